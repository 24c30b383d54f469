/*
 * FragmentPagerAdapter backed by a fixed list of fragments. Page n is fragments.get(n), and the
 * page count is the list size.
 */
package com.bradatra.app.ymt.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager 的页面就是给定的 fragment 列表
 */
public class MyPagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragments;

	public MyPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
