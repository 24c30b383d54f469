/*
 * Signs in through TestSupport, starts MainActivity under Robolectric and taps the me tab, then
 * checks the shown profile against the server's profile JSON, the intent each entry starts, the
 * two-choice logout dialog and the update check with its download. The field main is set by openMe
 * and replaced when the update test restarts the app; text and open read it, so openMe must run
 * before either. StubServer's latest version is static state shared by every test, and the @After
 * method puts it back to 1.0.
 */
package com.bradatra.app.ymt.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradatra.app.ymt.R;
import com.bradatra.app.ymt.TestSupport;
import com.bradatra.app.ymt.Utils.AccessTokenKeeper;
import com.bradatra.app.ymt.Utils.DownloadAPK;
import com.bradatra.app.ymt.Utils.SharedUtils;
import com.bradatra.app.ymt.base.AboutusActivity;
import com.bradatra.app.ymt.bean.UserBean;
import com.bradatra.app.ymt.doctor.AskDoctorMainActivity;
import com.bradatra.app.ymt.login.RegAndLoginActivity;
import com.bradatra.app.ymt.perscenter.EditDataActivity;
import com.bradatra.app.ymt.perscenter.MyVaccineActivity;
import com.bradatra.stubserver.StubServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The me tab, logging out, the version check and the download. */
@RunWith(RobolectricTestRunner.class)
public class MeTest {

	/**
	 * Shared by the logout checks, which read the saved token, and by the update test, which
	 * registers the download service's binder on it.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private MainActivity main;

	@After
	public void serverVersionBackToCurrent() {
		// Runs even when a test fails part way, so a raised version such as 2.0 never makes a
		// later test meet an update dialog at start.
		StubServer.setLatestVersion(1.0f, false);
	}

	/**
	 * Reads from whichever MainActivity main holds at the time, so after the restart in the update
	 * test it reads the new one.
	 */
	private String text(int id) {
		return TestSupport.text(main, id);
	}

	/** Opens the app's home and taps the me tab. */
	private JsonObject openMe() throws Exception {
		// The token is kept only to query the profile below.
		String token = TestSupport.signIn("小宝", 100).getAccess_token();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.bt_me).performClick();
		// Fetched straight from the server, so the test can compare what the tab shows with the
		// server's own values.
		return TestSupport.call("GET", "/xym/api/v1/profile", token);
	}

	/**
	 * getNextStartedActivity takes the intent off Robolectric's queue, so each call returns the
	 * one started by this click, or null if the click started nothing.
	 */
	private Intent open(int entry) {
		main.findViewById(entry).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	/** Taps the view showing the text in the latest dialog. */
	private static boolean tap(View v, String text) {
		// A match counts only if performClick reports a click listener ran, so a label with the
		// right text but no listener is not a hit.
		boolean hit = v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.performClick();
		// Depth first, and the loop stops at the first hit, so only one view is ever clicked; with
		// no match at all the result is false and the caller's assertTrue fails.
		for (int i = 0; !hit && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			hit = tap(((ViewGroup) v).getChildAt(i), text);
		}
		return hit;
	}

	@Test
	public void meTabShowsTheProfileAndEachEntryOpensItsScreen() throws Exception {
		final JsonObject profile = openMe();
		// Waits because the profile arrives after the tab is shown; the birthday check after it
		// needs no wait once the name is there.
		TestSupport.await("the profile", () -> profile.get("display_name").getAsString().equals(text(R.id.real_name)));
		assertEquals(profile.get("birthday_str").getAsString(), text(R.id.user_age));

		Intent edit = open(R.id.rel_0);
		assertEquals(EditDataActivity.class.getName(), edit.getComponent().getClassName());
		// The editor is handed the profile as a serializable UserBean under the key UserBean.
		assertEquals("小宝", ((UserBean) edit.getSerializableExtra("UserBean")).getBaby_name());
		assertEquals(MyVaccineActivity.class.getName(), open(R.id.rel_1).getComponent().getClassName());
		assertEquals(AskDoctorMainActivity.class.getName(), open(R.id.rel_2).getComponent().getClassName());
		Intent about = open(R.id.rel_5);
		assertEquals(AboutusActivity.class.getName(), about.getComponent().getClassName());
		// rel_5 and downLoad_lmyr both go through the gowhere extra, 10 and 11 here; for the
		// second only the extra is checked, not the class.
		assertEquals(10, about.getIntExtra("gowhere", 0));
		assertEquals(11, open(R.id.downLoad_lmyr).getIntExtra("gowhere", 0));
	}

	@Test
	public void logOutAfterTheConfirmClearsAccountAndTokensAndOpensLogin() throws Exception {
		openMe();
		main.findViewById(R.id.exit_sign).performClick();
		// The staying choice must leave the token in place and start nothing.
		assertTrue(tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续逛逛"));
		assertNotNull(AccessTokenKeeper.getaccess_token(app));
		assertNull(shadowOf(main).getNextStartedActivity());

		main.findViewById(R.id.exit_sign).performClick();
		// The leaving choice clears the saved token, empties the header token and user name,
		// starts the login screen and finishes the home screen.
		assertTrue(tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "残忍退出"));
		assertNull(AccessTokenKeeper.getaccess_token(app));
		assertEquals("", AccessTokenKeeper.getHTTPTITLE_TOKEN());
		assertEquals("", SharedUtils.getInstance().getUserName());
		assertEquals(RegAndLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	@Test
	public void aNewerVersionAtStartIsOfferedUntilPutOffAndTheManualCheckOffersTheDownloadOrSaysLatest() throws Exception {
		StubServer.setLatestVersion(2.0f, false);
		// Robolectric binds a service only to a binder it is given: the real service's
		DownloadAPK service = Robolectric.setupService(DownloadAPK.class);
		// The binder comes from the service instance built above, so the download runs in that
		// instance and lands in its own external files directory.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadAPK.class), service.onBind(null));
		openMe();
		// The version check at start is asynchronous, so the test waits for any alert dialog to
		// appear.
		TestSupport.await("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("检测到新版本,是否下载更新?", shadowOf(dialog).getMessage().toString());
		// A visible negative button means the user may put the update off.
		assertEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		// tv_new marks the me tab while the server reports a newer version.
		assertEquals(View.VISIBLE, main.findViewById(R.id.tv_new).getVisibility());

		// 暂不升级 puts the start check off: a restart asks nothing
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// A fresh MainActivity stands for a restart after 暂不升级.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.bt_me).performClick();
		TestSupport.settle();
		// The latest alert dialog is still the same object, so no new dialog was shown at the
		// second start.
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
		// the manual check still asks, and 升级 downloads
		main.findViewById(R.id.rel_4).performClick();
		// The manual check first shows a ProgressDialog, so the wait skips it as well as the
		// earlier dialog until the new offer shows.
		TestSupport.await("the update dialog again", () -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
				&& ShadowAlertDialog.getLatestAlertDialog() != dialog);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		final File apk = new File(service.getExternalFilesDir(null), "ymt.apk");
		// The body is 11 ASCII characters, and so 11 bytes, so a length of 11 means the whole file
		// has arrived.
		TestSupport.await("the downloaded file", () -> apk.length() == "YMT APK 2.0".length());
		assertEquals("YMT APK 2.0", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));

		// With the server back at 1.0 the same manual check must now say the app is up to date.
		StubServer.setLatestVersion(1.0f, false);
		main.findViewById(R.id.rel_4).performClick();
		// The progress dialog shows at once on the tap, before the answer comes.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		TestSupport.await("the answer", () -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		// The answer closes the progress dialog and hides the new-version marker.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.tv_new).getVisibility());
	}
}
