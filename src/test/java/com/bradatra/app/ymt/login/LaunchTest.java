/*
 * Checks which screen the welcome screen leads to. On a first run it shows two guide pages, and a
 * tap on a page opens login and stores the app version. Later runs are simulated by
 * routeOfLaterRun, which stores that version itself, builds the welcome screen again and waits for
 * the screen it starts. The sign-in state left by TestSupport.signIn decides the route: no token,
 * a complete profile, or no baby name.
 */
package com.bradatra.app.ymt.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.bradatra.app.ymt.R;
import com.bradatra.app.ymt.TestSupport;
import com.bradatra.app.ymt.Utils.MobileUtils;
import com.bradatra.app.ymt.main.MainActivity;
import com.bradatra.app.ymt.prefs.MyPrefs;
import com.bradatra.app.ymt.views.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The first run's guide pages, then the launch check's three routes. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	/**
	 * Returns the class name of the screen that a non-first launch starts.
	 */
	private static String routeOfLaterRun() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// The first build only supplies a Context for writing the prefs. With the current version
		// stored, the second build takes the later-run path.
		MyPrefs.putisFirst(welcome, MobileUtils.getStringVersion());
		// A fresh build is needed because the prefs are read when the screen is set up.
		welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		final ShadowActivity shadow = shadowOf(welcome);
		final Intent[] next = new Intent[1];
		// A one-element array carries the intent out of the lambda, which can only capture
		// effectively final locals. The wait stops at the first intent that is not null.
		TestSupport.await("the launch check", () -> (next[0] = shadow.getNextStartedActivity()) != null);
		return next[0].getComponent().getClassName();
	}

	@Test
	public void firstRunShowsTwoGuidePagesAndATapOpensLogin() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		ViewPager pager = (ViewPager) welcome.findViewById(R.id.shownew);
		// On a first run there are exactly two guide pages.
		assertEquals(2, pager.getAdapter().getCount());
		// Nothing starts until a page is tapped.
		assertNull(shadowOf(welcome).getNextStartedActivity());

		View page = pager.getChildAt(0);
		// A tap on the first page is enough to leave the guide.
		page.performClick();
		assertEquals(RegAndLoginActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		// The tap stores the version, and that stored version is what makes the next launch a
		// later run.
		assertEquals(MobileUtils.getStringVersion(), MyPrefs.getisFirst(welcome));
	}

	@Test
	public void laterRunWithoutTokenOpensLogin() {
		assertEquals(RegAndLoginActivity.class.getName(), routeOfLaterRun());
	}

	@Test
	public void laterRunWithCompleteProfileOpensHome() throws Exception {
		// Signing in with a baby name and an age gives the complete profile that leads to home.
		TestSupport.signIn("小宝", 100);
		assertEquals(MainActivity.class.getName(), routeOfLaterRun());
	}

	@Test
	public void laterRunWithoutProfileOpensProfileCompletion() throws Exception {
		// A token without a baby name leads to the screen that completes the profile.
		TestSupport.signIn(null, 0);
		assertEquals(RegisterActivity.class.getName(), routeOfLaterRun());
	}
}
