package com.bradatra.app.ymt.doctor;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bradatra.app.ymt.TestSupport;
import com.bradatra.app.ymt.bean.FileMetas;
import com.google.gson.Gson;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

/** The image viewer opens at the image tapped and swipes through the full images it is given. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LookImageTest {

	/** The colour in the middle of the current page's picture, or 0 while it loads. */
	static int colour(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			ImageView page = (ImageView) pager.getChildAt(i);
			if (page.getLeft() == pager.getCurrentItem() * pager.getWidth() && page.getDrawable() instanceof BitmapDrawable) {
				Bitmap b = ((BitmapDrawable) page.getDrawable()).getBitmap();
				return b.getPixel(b.getWidth() / 2, b.getHeight() / 2) & 0xFFFFFF;
			}
		}
		return 0;
	}

	@Test
	public void swipesThroughTheGivenImages() throws Exception {
		// three doctors' pictures, each of its own colour, as a post's file metas
		JsonArray doctors = TestSupport.call("GET", "/hsh/api/v1/doctors", null).getAsJsonArray("list");
		ArrayList<FileMetas> images = new ArrayList<FileMetas>();
		for (int i = 0; i < 3; i++) {
			images.add(new Gson().fromJson(doctors.get(i).getAsJsonObject().get("avatar_file_meta"), FileMetas.class));
		}
		Intent it = new Intent().putExtra("list", images).putExtra("position", 1);
		LookImageActivity viewer = Robolectric.buildActivity(LookImageActivity.class, it).setup().get();
		final ViewPager pager = (ViewPager) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(3, pager.getAdapter().getCount());
		TestSupport.await("the tapped image", () -> colour(pager) == 0x50B87A);

		// a swipe to the left brings the next image
		long t = SystemClock.uptimeMillis();
		int w = pager.getWidth(), y = pager.getHeight() / 2;
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
		for (int i = 1; i <= 8; i++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w * (0.9f - i * 0.1f), y, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
		assertEquals(2, pager.getCurrentItem());
		TestSupport.await("the next image", () -> colour(pager) == 0xE0A030);
	}
}
