/*
 * Converts a whole dp value to pixels using the resources' display metrics, truncating any
 * fraction.
 */
package com.bradatra.app.ymt.views;

import android.content.res.Resources;
import android.util.TypedValue;

public class Util {

    public static int dpToPx(Resources resources, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }
}
