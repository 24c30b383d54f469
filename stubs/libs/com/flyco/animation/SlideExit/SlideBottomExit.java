// Stand-in for FlycoAnimation (com.flyco.animation): the slide-out-to-bottom exit animation (not played here).
package com.flyco.animation.SlideExit;

import com.flyco.animation.BaseAnimatorSet;

public class SlideBottomExit extends BaseAnimatorSet {
}
