/*
 * Checks the screens under this package against their own views, without a signed-in user or the
 * server. DoctorFragment is added to a bare FragmentActivity to check which rows start a screen;
 * PushSettingActivity, FeedBackActivity and AreaActivity are each built alone and checked for
 * their title bar, toggles, toasts and layout.
 */
package com.bradatra.app.ymt.moremodular;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bradatra.app.ymt.R;
import com.bradatra.app.ymt.main.fragments.DoctorFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The more list and the push settings, area and feedback screens. */
@RunWith(RobolectricTestRunner.class)
public class MoreScreensTest {

	@Test
	public void moreListOpensPushSettingsFromItsFirstRowOnly() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// Added to the activity's content view so the fragment's rows can be found from the host.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DoctorFragment()).commit();
		// Commits are otherwise run later; executing them now makes the rows exist before the
		// clicks below.
		host.getSupportFragmentManager().executePendingTransactions();

		host.findViewById(R.id.rel_7).performClick();
		host.findViewById(R.id.rel_8).performClick();
		// Taps on rel_7 and rel_8 start nothing.
		assertNull(shadowOf(host).getNextStartedActivity());
		host.findViewById(R.id.rel_0).performClick();
		// Only rel_0 starts a screen, the push settings.
		assertEquals(PushSettingActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pushSettingsShowsThreeTogglesAndGoesBack() {
		PushSettingActivity screen = Robolectric.buildActivity(PushSettingActivity.class).setup().get();
		// The push settings screen's title reads 关于我们, and that is what is checked.
		assertEquals("关于我们", ((TextView) screen.findViewById(R.id.title)).getText().toString());
		for (int id : new int[] { R.id.tg_bt1, R.id.tg_bt2, R.id.tg_bt3 }) {
			ToggleButton toggle = (ToggleButton) screen.findViewById(id);
			// Every toggle starts off and shows 开 after one tap.
			assertFalse(toggle.isChecked());
			toggle.performClick();
			assertEquals("开", toggle.getText().toString());
		}
		// The back text on the left is visible, and tapping the left area finishes the screen.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.left_text).getVisibility());
		screen.findViewById(R.id.left).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void feedbackSubmitAndFieldAnswerWithTheirToasts() {
		FeedBackActivity screen = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		assertEquals("意见反馈", ((TextView) screen.findViewById(R.id.title)).getText().toString());
		TextView submit = (TextView) screen.findViewById(R.id.right);
		assertEquals(View.VISIBLE, submit.getVisibility());
		assertEquals("提交", submit.getText().toString());
		submit.performClick();
		// Submitting only shows a toast; nothing is sent or checked.
		assertEquals("点击提交按钮", ShadowToast.getTextOfLatestToast());
		screen.findViewById(R.id.ce).performClick();
		// The field with id ce answers a tap with a fixed toast.
		assertEquals("dsvsdv", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void areaScreenShowsItsLayoutUnderTheTitleBar() {
		AreaActivity screen = Robolectric.buildActivity(AreaActivity.class).setup().get();
		LinearLayout content = (LinearLayout) screen.findViewById(R.id.content);
		// The content layout holds exactly one child, the screen's own layout, with the title bar
		// found beside it.
		assertEquals(1, content.getChildCount());
		assertNotNull(screen.findViewById(R.id.title));
	}
}
