// Stand-in for FlycoAnimation (com.flyco.animation): the bounce-in-from-top enter animation (not played here).
package com.flyco.animation.BounceEnter;

import com.flyco.animation.BaseAnimatorSet;

public class BounceTopEnter extends BaseAnimatorSet {
}
