/*
 * Walks the ask-doctor home against the server: questions are posted through TestSupport.call, the
 * screen is built, and TestSupport.settle or await wait for its loads before the list and the tag
 * strip are read. The list has a header row at position 0 and a footer at its end, which is why
 * rows() subtracts two and row(list, 1) is the first question. Touches are sent as raw
 * MotionEvents, so the screen's own gesture handling runs.
 */
package com.bradatra.app.ymt.doctor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bradatra.app.ymt.R;
import com.bradatra.app.ymt.TestSupport;
import com.bradatra.app.ymt.bean.AskDoctorBean;
import com.bradatra.app.ymt.views.MyGallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The ask-doctor home's tag strip, its question lists with paging, and its links onward. */
@RunWith(RobolectricTestRunner.class)
public class AskDoctorHomeTest {

	/** The question text shown in the list's row at the given adapter position (1 is the first row). */
	static String row(ListView list, int position) {
		// getView with no convertView builds a fresh row, so the text comes from the adapter's
		// data and not from a recycled view.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.item_question_content)).getText().toString();
	}

	/** Taps the tag at the given position of the strip. */
	static void tap(MyGallery tags, int position) {
		// Only visible items have child views, so the adapter position is turned into a child
		// index by subtracting the first visible position; a tag off screen gives no child.
		View tag = tags.getChildAt(position - tags.getFirstVisiblePosition());
		// The touch lands on the tag's centre, using the tag's left and right edges within the
		// strip.
		float x = (tag.getLeft() + tag.getRight()) / 2f, y = tag.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		tags.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// DOWN, then UP 50 ms later at the same point, reads as a tap and not as a drag.
		tags.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	static int rows(ListView list) {
		// With no adapter there are no rows; otherwise the header and footer are left out of the
		// count.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - 2;
	}

	@Test
	public void tagsFilterTheListsWhichPageAndLeadOn() throws Exception {
		String token = TestSupport.signIn("小宝", 100).getAccess_token();
		// Thirty-one questions is one more than a page of 30, so the second page holds exactly
		// one.
		for (int i = 1; i <= 31; i++) {
			TestSupport.call("POST", "/hsh/api/v1/clinic/2/topics", token, "message", "我的问题" + i);
		}
		ActivityController<AskDoctorMainActivity> screen = Robolectric.buildActivity(AskDoctorMainActivity.class).setup();
		AskDoctorMainActivity home = screen.get();
		MyGallery tags = (MyGallery) home.findViewById(R.id.ask_doctor_tag);
		ListView list = (ListView) home.findViewById(R.id.ask_doctor_list);
		// two loads at start (create, resume), each of the first page
		TestSupport.settle();
		// The strip holds eight tags once loaded.
		assertEquals(8, tags.getAdapter().getCount());

		// pulling the list down starts again from the first page
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		// The touch moves from y=10 to 450 in steps of 40, a drag of 440 pixels, with event times
		// spaced to match.
		for (int y = 50; y <= 450; y += 40) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 450, 0));
		TestSupport.settle();
		assertEquals(30, rows(list));
		// Newest first: the last question posted heads the list.
		assertEquals("我的问题31", row(list, 1));

		// the footer at the list's end adds the next page after this one, and stops loading
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		((View) list.findViewById(R.id.xlistview_footer_content).getParent()).performClick();
		TestSupport.await("the next page", () -> rows(list) == 31);
		assertEquals("我的问题31", row(list, 1));
		// The second page is added below the first, so the first question posted is row 31.
		assertEquals("我的问题1", row(list, 31));
		// The footer's progress bar is hidden once the page has arrived.
		assertEquals(View.GONE, list.findViewById(R.id.xlistview_footer_progressbar).getVisibility());
		// coming back to the screen shows the first page again
		screen.pause().resume();
		TestSupport.settle();
		assertEquals(30, rows(list));

		// a tag left of the strip's selection, as after a swipe
		tags.setSelection(4);
		shadowOf(Looper.getMainLooper()).idle();
		tap(tags, 1);
		TestSupport.await("the latest answered questions", () -> rows(list) == 5);
		assertEquals("宝宝腹泻两天了，还能按时口服轮状病毒疫苗吗？", row(list, 1));
		View answered = list.getAdapter().getView(1, null, list);
		assertEquals("补充一点：推迟几天接种不影响免疫效果，好转后到接种点说明情况即可。", TestSupport.text(answered, R.id.item_answer_content));
		assertEquals("主任医师", TestSupport.text(answered, R.id.doctor_position));
		tap(tags, 4);
		TestSupport.await("the questions tagged 湿疹", () -> rows(list) == 1);
		assertEquals("孩子脸上长了湿疹，反反复复，这种情况还可以打疫苗吗？", row(list, 1));

		// Position 1 is the first question, and clicking it opens the detail screen with the topic
		// id as a string extra.
		list.performItemClick(null, 1, 1);
		Intent detail = shadowOf(home).getNextStartedActivity();
		assertEquals(ProblemDetailsAcivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("102", detail.getStringExtra("doctor_topici_dd"));
		assertEquals("102", ((AskDoctorBean) list.getItemAtPosition(1)).getTopic_id() + "");
		// The title's right button opens the doctor list, and the ask button opens the question
		// form.
		home.findViewById(R.id.right).performClick();
		assertEquals(DoctorListAcivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.ask_thedoctor).performClick();
		assertEquals(ToAskDoctorActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aNewAccountsEmptyListGivesWayToATip() throws Exception {
		TestSupport.signIn("小宝", 100);
		AskDoctorMainActivity home = Robolectric.buildActivity(AskDoctorMainActivity.class).setup().get();
		ListView list = (ListView) home.findViewById(R.id.ask_doctor_list);
		View tip = home.findViewById(R.id.errtip_div);
		MyGallery tags = (MyGallery) home.findViewById(R.id.ask_doctor_tag);
		TestSupport.settle();
		// With no questions of its own, the list is hidden and the tip is shown in its place.
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(View.VISIBLE, tip.getVisibility());
		assertEquals("暂无数据", ((TextView) tip.findViewById(R.id.tv_error_text)).getText().toString());
		tap(tags, 1);
		TestSupport.await("the latest questions", () -> list.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, tip.getVisibility());
	}
}
