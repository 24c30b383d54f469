/*
 * Screen width in pixels from the system resources, read once when the class loads.
 */
package com.bradatra.app.ymt.Utils;

import android.content.res.Resources;

/**
 * 屏幕尺寸（像素）
 */
public class ScreenUtilsProvider {

	public static float screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
}
