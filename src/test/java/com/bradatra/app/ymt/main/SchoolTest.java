/*
 * Starts MainActivity with FROMJUPTH set to 11 and takes the XListView with id listview, then
 * checks lesson paging, pull-down refresh, the lesson page URL, the empty message and the retry on
 * a connectivity broadcast. Rows are counted with StationChoiceTest.rows, which leaves out the
 * list's header and footer. StubServer's published lesson count is static state; the @After method
 * sets it back to Integer.MAX_VALUE so every lesson shows again.
 */
package com.bradatra.app.ymt.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.bradatra.app.ymt.R;
import com.bradatra.app.ymt.TestSupport;
import com.bradatra.app.ymt.base.AboutusActivity;
import com.bradatra.app.ymt.xlist.XListView;
import com.bradatra.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The vaccine school tab's paged lessons, refresh, lesson page, empty message and retry when the network comes back. */
@RunWith(RobolectricTestRunner.class)
public class SchoolTest {

	@After
	public void publishAllLessons() {
		// Needed because the empty-list test sets the count to 0.
		StubServer.setPublishedLessons(Integer.MAX_VALUE);
	}

	/**
	 * Set by schoolList and read when checking the activity the lesson tap starts.
	 */
	private MainActivity main;

	private XListView schoolList() {
		main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("FROMJUPTH", 11)).setup().get();
		return (XListView) main.findViewById(R.id.listview);
	}

	/** Taps the footer ("查看更多") and returns its hint once the lessons number the given count. */
	private static String loadMore(final XListView list, final int count) {
		ListAdapter adapter = list.getAdapter();
		// The footer is the adapter's last item; for a header and footer adapter getView returns
		// the footer view itself, so clicking it clicks the footer in the list.
		View footer = adapter.getView(adapter.getCount() - 1, null, list);
		footer.performClick();
		TestSupport.await(count + " lessons", () -> StationChoiceTest.rows(list) == count);
		// The hint is read only after the rows reach the count, so it shows the footer's state
		// after that page: 20 plus 5 makes 25, every lesson, hence 已全部加载.
		return ((TextView) footer.findViewById(R.id.xlistview_footer_hint_textview)).getText().toString();
	}

	private static void touch(XListView list, int action, float y) {
		long now = SystemClock.uptimeMillis();
		// Both times are now and x is fixed at 20, so only the action and the y position differ
		// between the three events.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 20, y, 0));
	}

	@Test
	public void lessonsPageToTheEndRefreshAndATapOpensTheLessonPage() throws Exception {
		String token = TestSupport.signIn("小宝", 100).getAccess_token();
		final XListView list = schoolList();
		// the stand-in holds 25 lessons; the app asks 20 at a time
		TestSupport.await("the first page", () -> StationChoiceTest.rows(list) == 20);
		// Pins the order of the first page by the title on the list's child 1.
		assertEquals("宝宝感冒发烧还能打疫苗吗？", ((TextView) list.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());
		assertEquals("已全部加载", loadMore(list, 25));

		// pulled down and let go: the first page again, and more can be loaded again
		touch(list, MotionEvent.ACTION_DOWN, 10);
		touch(list, MotionEvent.ACTION_MOVE, 200);
		touch(list, MotionEvent.ACTION_UP, 200);
		// Back to 20 rows shows the list was reloaded from its first page, not added to.
		TestSupport.await("the refreshed page", () -> StationChoiceTest.rows(list) == 20);
		// Loading more still works after the refresh and again ends at 25.
		assertEquals("已全部加载", loadMore(list, 25));

		list.performItemClick(list.getChildAt(2), 2, 0);
		Intent lesson = shadowOf(main).getNextStartedActivity();
		assertEquals(AboutusActivity.class.getName(), lesson.getComponent().getClassName());
		AboutusActivity web = Robolectric.buildActivity(AboutusActivity.class, lesson).setup().get();
		// The lesson page URL carries the lesson id and the signed-in token after the server base,
		// here lesson 2 for the item at position 2.
		assertEquals(TestSupport.server() + "/xym/api/v1/vaccine_lesson/info?vaccine_lesson_id=2&access_token=" + token,
				shadowOf(web.webView).getLastLoadedUrl());
	}

	@Test
	public void anEmptyListShowsTheMessageAndTheNetworkComingBackRetries() throws Exception {
		// No lessons published, so the first load comes back empty.
		StubServer.setPublishedLessons(0);
		TestSupport.signIn("小宝", 100);
		final XListView list = schoolList();
		// The error view sits two levels above the list, so it is looked up from the list's
		// grandparent.
		final View page = (View) list.getParent().getParent();
		TestSupport.await("the empty message", () -> page.findViewById(R.id.error_view).getVisibility() == View.VISIBLE);
		assertEquals("暂时没有数据！", ((TextView) page.findViewById(R.id.tv_error_text)).getText().toString());

		// MyApplication's connectivity receiver posts NetWorkStateBean; the page hides its message and asks again
		StubServer.setPublishedLessons(Integer.MAX_VALUE);
		main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		TestSupport.await("the lessons", () -> StationChoiceTest.rows(list) == 20);
		// Once rows arrive the message is gone and the list is shown again.
		assertEquals(View.GONE, page.findViewById(R.id.error_view).getVisibility());
		assertEquals(View.VISIBLE, list.getVisibility());
	}
}
