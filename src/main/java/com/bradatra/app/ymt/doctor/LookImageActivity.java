/*
 * Shows a full-screen, swipeable pager of the images passed as the serializable "list" extra,
 * opening at the "position" extra. Each page is a PhotoView that loads the image's origin download
 * URL through BitmapUtils. Tapping the pager finishes the activity.
 */
package com.bradatra.app.ymt.doctor;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.BitmapUtils;
import com.bradatra.app.ymt.base.BaseActivity;
import com.bradatra.app.ymt.bean.FileMetas;
import com.bradatra.app.ymt.view.HackyViewPager;
import com.bradatra.app.ymt.view.PhotoView;

import java.util.ArrayList;

public class LookImageActivity extends BaseActivity {

	private BitmapUtils bitmapUtil;
	private ViewPager mViewPager;
	private ArrayList<FileMetas> image_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		bitmapUtil = new BitmapUtils(this);

		image_list = (ArrayList<FileMetas>) getIntent().getSerializableExtra(
				"list");
		// Defaults to the first image when the extra is absent.
		int position = getIntent().getIntExtra("position", 0);

		mViewPager = new HackyViewPager(this);
		mViewPager.setAdapter(new SamplePagerAdapter());
		// Called after setAdapter so the pager can check the index against the adapter's count.
		mViewPager.setCurrentItem(position);

		setContentView(mViewPager);

		mViewPager.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private class SamplePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Returns zero when the "list" extra is missing, so the pager shows no pages.
			return image_list != null ? image_list.size() : 0;
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			// A new view is created for each page. destroyItem removes it again, and
			// isViewFromObject matches by identity because the view itself is the returned key.
			PhotoView photoView = new PhotoView(container.getContext());

			String url = image_list.get(position).getDownload_urls()
					.getOrigin().getUrl();

			bitmapUtil.display(photoView, url);

			// Now just add PhotoView to ViewPager and return it
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);

			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}
}
