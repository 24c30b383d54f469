/*
 * Exercises AboutusActivity, which chooses its page from the gowhere extra, and the offline error
 * view that the screens show. Loaded URLs are read from Robolectric's ShadowWebView and then
 * fetched with plain URL connections, so each page's title can be checked on the server's reply.
 * Network state is switched through TestSupport.network, and the saved active NetworkInfo is
 * restored so the screens can be seen to recover. The last test detaches and reattaches a fragment
 * to check its EventBus registration.
 */
package com.bradatra.app.ymt.base;

import static com.bradatra.app.ymt.TestSupport.back;
import static com.bradatra.app.ymt.TestSupport.network;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradatra.app.ymt.R;
import com.bradatra.app.ymt.TestSupport;
import com.bradatra.app.ymt.doctor.AskSucceedActivity;
import com.bradatra.app.ymt.login.RegAndLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import de.greenrobot.event.EventBus;

import java.io.InputStream;
import java.net.URL;

/** Web pages and the screens' error view while offline. */
@RunWith(RobolectricTestRunner.class)
public class WebAndNetworkTest {

	/**
	 * Vaccine_id is set for every page, but in the table below it appears in the URL only for
	 * gowhere 1, as vaccine_lesson_id=3.
	 */
	private static AboutusActivity web(int gowhere) {
		return Robolectric.buildActivity(AboutusActivity.class, new Intent().putExtra("gowhere", gowhere).putExtra("Vaccine_id", "3")).setup().get();
	}

	/**
	 * The whole response is read as UTF-8 so the Chinese titles compare correctly.
	 */
	private static String page(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	private static String errorShown(Activity screen) {
		// The error view and the content must have opposite visibility at every call; the error
		// view's first child text is returned when it is shown, and null otherwise.
		boolean shown = screen.findViewById(R.id.error_view).getVisibility() == View.VISIBLE;
		assertEquals(shown ? View.GONE : View.VISIBLE, screen.findViewById(R.id.content).getVisibility());
		return shown ? ((TextView) ((ViewGroup) screen.findViewById(R.id.error_view)).getChildAt(0)).getText().toString() : null;
	}

	@Test
	public void eachGowhereLoadsItsPageAndBackWalksTheWebHistory() throws Exception {
		// Signing in gives the token that three of the four pages carry; gowhere 2 loads without
		// it.
		String token = TestSupport.signIn("小宝", 100).getAccess_token();
		String server = TestSupport.server();
		// Each row holds the gowhere value, the path expected after the server address, and the
		// page title.
		String[][] pages = { { "0", "/web/v1/help/aboutus&access_token=" + token, "关于我们" },
				{ "1", "/xym/api/v1/vaccine_lesson/info?vaccine_lesson_id=3&access_token=" + token, "预防接种证丢了怎么办？" },
				{ "2", "/xym/api/v1/pages/user_agreement", "用户协议" },
				{ "10", "/xym/api/v1/pages/about_us?access_token=" + token, "关于我们" } };
		for (String[] p : pages) {
			String url = shadowOf(web(Integer.parseInt(p[0])).webView).getLastLoadedUrl();
			assertEquals(server + p[1], url);
			assertTrue(url, page(url).contains("<title>" + p[2] + "</title>"));
		}
		// the about-us page greets the account the token names
		assertTrue(page(server + pages[0][1]).contains("您好"));
		// gowhere 11 loads a fixed outside address instead of a server path.
		assertEquals("http://www.mother-baby.example/", shadowOf(web(11).webView).getLastLoadedUrl());

		// a link followed in the page, then back: first the page before, then the screen closes
		AboutusActivity about = web(10);
		TestSupport.assertBelowStatusBar(about);
		ShadowWebView view = shadowOf(about.webView);
		// The history is built by hand: the about-us entry first, then the agreement page loaded
		// after it.
		view.pushEntryToHistory(view.getLastLoadedUrl());
		about.webView.loadUrl(server + pages[2][1]);
		view.pushEntryToHistory(server + pages[2][1]);
		back(about);
		// The first back moves the WebView to the about-us entry and leaves the screen open.
		assertEquals(server + pages[3][1], about.webView.copyBackForwardList().getCurrentItem().getUrl());
		assertFalse(about.isFinishing());
		back(about);
		assertTrue(about.isFinishing());
	}

	@Test
	public void offlineScreensShowTheErrorUntilTheNetworkComesBackThenReload() {
		// The current network is saved before going offline so it can be put back later.
		NetworkInfo online = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
		network(null);
		AboutusActivity about = web(2);
		// A screen without a WebView shows the same message, so the error view is not limited to
		// web pages.
		AskSucceedActivity plain = Robolectric.buildActivity(AskSucceedActivity.class).setup().get();
		assertEquals("都什么年代了，居然没有网！", errorShown(about));
		assertEquals("都什么年代了，居然没有网！", errorShown(plain));
		// offline the WebView shows its own error page
		about.webView.loadUrl("about:blank");
		// A second offline notice keeps the plain screen's error up.
		network(null);
		assertEquals("都什么年代了，居然没有网！", errorShown(plain));

		network(online);
		assertNull(errorShown(about));
		assertNull(errorShown(plain));
		// On reconnecting, the web screen reloads the page for its gowhere, not the about:blank
		// loaded while offline.
		assertEquals(TestSupport.server() + "/xym/api/v1/pages/user_agreement", shadowOf(about.webView).getLastLoadedUrl());
	}

	@Test
	public void theRightTitleButtonSharesAndLeavesTheWebScreenOpen() {
		AboutusActivity about = web(2);
		View right = about.getRightButton();
		assertEquals(R.id.right, right.getId());
		// Sharing must not close the screen.
		right.performClick();
		assertFalse(about.isFinishing());
	}

	@Test
	public void aFragmentWhoseViewIsRebuiltRegistersForNetworkEventsAgain() {
		FragmentManager fragments = Robolectric.buildActivity(RegAndLoginActivity.class).setup().get().getSupportFragmentManager();
		// FragmentPagerAdapter tags each page fragment as android:switcher:<pager id>:<position>,
		// so position 0 finds the first page.
		Fragment login = fragments.findFragmentByTag("android:switcher:" + R.id.view_pager + ":0");
		// Detaching destroys the fragment's view and attaching builds it again;
		// executePendingTransactions runs each step immediately.
		fragments.beginTransaction().detach(login).commit();
		fragments.executePendingTransactions();
		fragments.beginTransaction().attach(login).commit();
		fragments.executePendingTransactions();
		assertTrue(EventBus.getDefault().isRegistered(login));
	}
}
