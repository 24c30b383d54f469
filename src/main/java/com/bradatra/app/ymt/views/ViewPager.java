package com.bradatra.app.ymt.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pager of the welcome guide (welcomeactivity_xml); it pages like the support ViewPager.
 */
public class ViewPager extends android.support.v4.view.ViewPager {

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
