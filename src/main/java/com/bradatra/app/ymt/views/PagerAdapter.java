package com.bradatra.app.ymt.views;

/**
 * Adapter for {@link ViewPager}: the support PagerAdapter.
 */
public abstract class PagerAdapter extends android.support.v4.view.PagerAdapter {
}
