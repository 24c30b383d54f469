/*
 * Tests shared view helpers on a plain Activity: the image dialog of ShareDialogCommon, the error
 * view of BaseFragments through the Page subclass, dp conversion at hdpi, and the frame delay of
 * Compat.postOnAnimation. Posted work runs only when the test idles Robolectric's main looper. The
 * network is switched with TestSupport.network, and the error view reacts to those changes.
 */
package com.bradatra.app.ymt.view;

import static com.bradatra.app.ymt.TestSupport.network;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.bradatra.app.ymt.R;
import com.bradatra.app.ymt.Utils.ScreenUtilsProvider;
import com.bradatra.app.ymt.base.BaseFragments;
import com.bradatra.app.ymt.views.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The share dialog, BaseFragments' error view, dp conversion and Compat's frame delay. */
@RunWith(RobolectricTestRunner.class)
public class ViewHelpersTest {

	/**
	 * JUnit creates a new test instance for each method, so every test gets a fresh activity.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/** A page built on BaseFragments that counts its retries. */
	public static class Page extends BaseFragments {
		/**
		 * Counts tryAgain calls, so the tests can tell when the error view really retried.
		 */
		int retries;

		@Override
		protected void onNewCreateView(View convertView) {
			// The feedback layout fills the center view; the test finds its ce view inside
			// baseCenterView.
			setCenterView(R.layout.activity_feedback);
		}

		@Override
		protected void tryAgain() {
			retries++;
		}

		void error(String text) {
			showErrorView(true, text);
		}
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void imageDialogSitsAtTheBottomAndHandsEachChoiceOnBeforeClosing() {
		final List<String> heard = new ArrayList<String>();
		ShareDialogCommon common = new ShareDialogCommon();
		// Runs once per button; the second argument each listener gets is the flag passed in,
		// which is why the expected list shows "拍照 true" and "相册 false".
		for (final boolean single : new boolean[] { true, false }) {
			common.showImageDiaog(activity, "", "", "", single, (v, s) -> heard.add("拍照 " + s),
					(v, s) -> heard.add("相册 " + s), d -> heard.add("closed"));
			Dialog dialog = ShadowDialog.getLatestDialog();
			WindowManager.LayoutParams window = dialog.getWindow().getAttributes();
			assertEquals(Gravity.BOTTOM, window.gravity);
			assertEquals((int) ScreenUtilsProvider.screenWidth, window.width);
			assertEquals("请选择照片", text(dialog, R.id.title));
			assertEquals("拍照", text(dialog, R.id.tv_common_goods));
			assertEquals("相册", text(dialog, R.id.tv_limit));
			dialog.findViewById(single ? R.id.tv_common_goods : R.id.tv_limit).performClick();
			// Dismissal and its listener run from the main looper, so it is idled before the
			// dialog's state is checked.
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(dialog.isShowing());
		}
		// With no click listeners, a cancel must still reach the dismiss listener.
		common.showImageDiaog(activity, "", "", "", true, null, null, d -> heard.add("cancelled"));
		ShadowDialog.getLatestDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("拍照 true", "closed", "相册 false", "closed", "cancelled"), heard);
	}

	@Test
	public void errorViewKeepsItsTextAndRetriesOnlyWithANetwork() {
		Page page = new Page();
		activity.getFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
		View error = activity.findViewById(R.id.error_view);
		View center = activity.findViewById(R.id.baseCenterView);
		assertNotNull(center.findViewById(R.id.ce));

		page.error("暂时没有数据！");
		// A null text keeps the earlier message, as the next asserts show.
		page.error(null);
		assertEquals(View.VISIBLE, error.getVisibility());
		assertEquals(View.GONE, center.getVisibility());
		assertEquals("暂时没有数据！", ((TextView) activity.findViewById(R.id.tv_error_text)).getText().toString());

		// The active network is saved before it is removed, so it can be restored later.
		NetworkInfo online = activity.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
		network(null);
		activity.findViewById(R.id.iv_error_pic).performClick();
		assertEquals("网络连接不畅，请检查网络设置", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, error.getVisibility());
		assertEquals(0, page.retries);

		// the network coming back reloads a page that shows its error, and only such a page; its
		// connect listener hears that the network is there
		final List<Boolean> heard = new ArrayList<Boolean>();
		page.setmConnectListener(heard::add);
		// Bringing the network back hides the error view, shows a dialog and retries once; a
		// second change finds no error showing, so the count stays at 1.
		network(online);
		assertEquals(List.of(true), heard);
		assertEquals(View.GONE, error.getVisibility());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, page.retries);
		network(online);
		assertEquals(1, page.retries);

		page.error(null);
		// With a network present, a tap on the error picture retries and shows the center view
		// again.
		activity.findViewById(R.id.iv_error_pic).performClick();
		assertEquals(View.GONE, error.getVisibility());
		assertEquals(View.VISIBLE, center.getVisibility());
		assertEquals(2, page.retries);
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void dpFollowTheDensityAndAnimationStepsWaitAFrame() {
		// At hdpi the factor is 1.5, so 3 dp is 4.5 px and comes out as 4: the fraction is
		// dropped. 48 dp is exactly 72.
		assertEquals(4, Util.dpToPx(activity.getResources(), 3));
		assertEquals(72, Util.dpToPx(activity.getResources(), 48));

		final List<String> ran = new ArrayList<String>();
		Compat.postOnAnimation(activity.findViewById(android.R.id.content), () -> ran.add("step"));
		// The step does not run after 15 ms of looper time and runs on the 16th, so it waits one
		// frame of about 16 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(15));
		assertTrue(ran.isEmpty());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertEquals(List.of("step"), ran);
	}
}
