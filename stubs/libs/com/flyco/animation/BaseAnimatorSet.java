// Stand-in for FlycoAnimation (com.flyco.animation): an enter or exit animation handed to a dialog; this stand-in plays none.
package com.flyco.animation;

public abstract class BaseAnimatorSet {
}
