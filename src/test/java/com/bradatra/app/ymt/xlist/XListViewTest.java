package com.bradatra.app.ymt.xlist;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bradatra.app.ymt.R;
import com.bradatra.app.ymt.TestSupport;
import com.bradatra.app.ymt.main.fragments.SchoolFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** XListView's pull gestures as the lesson list (25 lessons, 20 a page) answers them. */
@RunWith(RobolectricTestRunner.class)
public class XListViewTest {

	private FragmentActivity host;
	private XListView list;

	private void open() {
		host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SchoolFragment()).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		list = (XListView) host.findViewById(R.id.listview);
		// rows: the header, the lessons and the footer
		TestSupport.await("the first lessons", () -> list.getCount() == 22);
	}

	private void touch(int action, float y) {
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 100, y, 0));
	}

	/** Puts a finger down and moves it 1 px an event, as a slow drag reports itself. */
	private void drag(float from, float to) {
		touch(MotionEvent.ACTION_DOWN, from);
		for (float y = from; y != to; ) {
			y += Math.signum(to - from);
			touch(MotionEvent.ACTION_MOVE, y);
		}
	}

	private String text(int id) {
		return ((TextView) host.findViewById(id)).getText().toString();
	}

	private int headerHeight() {
		return host.findViewById(R.id.xlistview_header_content).getLayoutParams().height;
	}

	@Test
	public void pullingTheHeaderPastItsHeightRefreshesAndAShortPullDoesNot() {
		open();
		// the header follows the finger at 1/1.8 of its pace: 100 px opens less than the header's 60
		drag(100, 200);
		assertEquals("下拉刷新", text(R.id.xlistview_header_hint_textview));
		touch(MotionEvent.ACTION_UP, 200);
		assertEquals(0, headerHeight());
		assertEquals("下拉刷新", text(R.id.xlistview_header_hint_textview));

		drag(100, 250);
		assertEquals("松开刷新数据", text(R.id.xlistview_header_hint_textview));
		touch(MotionEvent.ACTION_UP, 250);
		assertEquals(60, headerHeight());
		assertEquals("正在加载...", text(R.id.xlistview_header_hint_textview));
		TestSupport.await("the refreshed lessons", () -> headerHeight() == 0);
		assertEquals("下拉刷新", text(R.id.xlistview_header_hint_textview));
		assertEquals(22, list.getCount());
	}

	@Test
	public void pullingUpAtTheEndLoadsMoreUntilAllAreLoaded() {
		open();
		list.setSelection(list.getCount() - 2);
		TestSupport.await("the end of the list", () -> list.getLastVisiblePosition() == list.getCount() - 1);
		assertEquals("查看更多", text(R.id.xlistview_footer_hint_textview));
		drag(400, 250);
		assertEquals("松开载入更多", text(R.id.xlistview_footer_hint_textview));
		touch(MotionEvent.ACTION_UP, 250);
		assertEquals(View.VISIBLE, host.findViewById(R.id.xlistview_footer_progressbar).getVisibility());
		TestSupport.await("the last lessons", () -> list.getCount() == 27);
		assertEquals("已全部加载", text(R.id.xlistview_footer_hint_textview));

		// a tap on the footer asks again; with everything loaded the list stays as it is
		((View) host.findViewById(R.id.xlistview_footer_content).getParent()).performClick();
		assertEquals(View.GONE, host.findViewById(R.id.xlistview_footer_progressbar).getVisibility());
		assertEquals(27, list.getCount());
		assertEquals("已全部加载", text(R.id.xlistview_footer_hint_textview));
	}
}
