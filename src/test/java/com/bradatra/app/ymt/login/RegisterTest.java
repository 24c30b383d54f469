/*
 * Covers phone registration, completing the baby profile and resetting a password, all against the
 * server's answers. The registering test switches to the register tab and checks the agreement
 * link and the checkbox gate. It then gets a code, sets a password and a name, and fills in the
 * profile form through its date dialog. It ends by reading the stored profile back from the
 * server. The refusal test submits the form while signed out. The reset test gives a new password
 * and checks that the old one is then rejected.
 */
package com.bradatra.app.ymt.login;

import static com.bradatra.app.ymt.login.LoginTest.assertSignedIn;
import static com.bradatra.app.ymt.login.LoginTest.awaitCode;
import static com.bradatra.app.ymt.login.LoginTest.awaitNext;
import static com.bradatra.app.ymt.login.LoginTest.finishRegistering;
import static com.bradatra.app.ymt.login.LoginTest.click;
import static com.bradatra.app.ymt.login.LoginTest.page;
import static com.bradatra.app.ymt.login.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bradatra.app.ymt.R;
import com.bradatra.app.ymt.TestSupport;
import com.bradatra.app.ymt.Utils.AccessTokenKeeper;
import com.bradatra.app.ymt.base.AboutusActivity;
import com.bradatra.app.ymt.connect.NetConfig;
import com.bradatra.app.ymt.main.MainActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Register a phone account, complete the baby profile, reset a forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	/**
	 * Runs registration through to the home screen and then checks the profile as the server
	 * stored it.
	 */
	@Test
	public void registerThenCompleteProfileLandsOnHome() throws Exception {
		RegAndLoginActivity a = Robolectric.buildActivity(RegAndLoginActivity.class).setup().get();
		// Clicking the tag switches the pager to the register tab, which page(a, 1) then reads.
		click(a.getWindow().getDecorView(), R.id.regist_tag);
		View reg = page(a, 1);
		click(reg, R.id.tv_deal);
		Intent deal = shadowOf(a).getNextStartedActivity();
		AboutusActivity agreement = Robolectric.buildActivity(AboutusActivity.class, deal).setup().get();
		// The agreement screen must load the address in NetConfig.USER_DEAL into its web view.
		assertEquals(NetConfig.USER_DEAL, shadowOf(agreement.webView).getLastLoadedUrl());

		type(reg, R.id.et_phone, TestSupport.newPhone());
		// The checkbox starts checked: this first click unchecks it, and the code request is then
		// refused with the agreement toast.
		click(reg, R.id.cb_agree);
		click(reg, R.id.tv_get_auth_code);
		assertEquals("是否同意用户协议", ShadowToast.getTextOfLatestToast());
		// The second click checks the box again, so the next request goes through.
		click(reg, R.id.cb_agree);
		click(reg, R.id.tv_get_auth_code);
		// The code is read from the toast that shows it.
		type(reg, R.id.et_auth_code, awaitCode());
		click(reg, R.id.enter);
		// The password step reuses the same fields, so it is seen only as the name row becoming
		// visible.
		TestSupport.await("the password step", () -> reg.findViewById(R.id.rl_display_name_hide).getVisibility() == View.VISIBLE);
		// finishRegistering types the password and its confirmation into the et_phone and
		// et_auth_code fields, which this step reuses.
		finishRegistering(a, reg);

		RegisterActivity profile = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		View root = profile.getWindow().getDecorView();
		// On the profile form the et_auth_code field takes the baby name.
		type(root, R.id.et_auth_code, "小宝");
		click(root, R.id.et_birthday);
		Dialog dates = ShadowDialog.getLatestDialog();
		NumberPicker year = (NumberPicker) dates.findViewById(R.id.wv_date_of_year);
		// One year before the year the picker starts on, then month 3, day 15, gives a date that
		// is sure to lie in the past.
		year.setValue(year.getValue() - 1);
		((NumberPicker) dates.findViewById(R.id.wv_date_of_month)).setValue(3);
		((NumberPicker) dates.findViewById(R.id.wv_date_of_day)).setValue(15);
		// The dialog's title-bar button confirms the chosen date.
		click(dates.getWindow().getDecorView(), R.id.tv_dialog_title_next_text);
		// The month is padded with a zero, so 3 is shown as 03.
		assertEquals(year.getValue() + "年03月15日", ((TextView) profile.findViewById(R.id.et_birthday)).getText().toString());
		click(root, R.id.enter);
		assertEquals(MainActivity.class.getName(), awaitNext(profile));
		// The profile is fetched with the token that registration stored.
		JsonObject user = TestSupport.call("GET", "/xym/api/v1/profile", AccessTokenKeeper.getaccess_token(profile));
		assertEquals("小宝", user.get("baby_name").getAsString());
		// The birthday is stored in seconds: it is multiplied by 1000 into milliseconds and
		// formatted in the default time zone.
		assertEquals(year.getValue() + "-03-15",
				new SimpleDateFormat("yyyy-MM-dd").format(new Date(user.get("birthday").getAsLong() * 1000)));
	}

	@Test
	public void profileThatTheServerRefusesStaysOnTheForm() {
		RegisterActivity profile = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		View root = profile.getWindow().getDecorView();
		type(root, R.id.et_auth_code, "小宝");
		click(root, R.id.et_birthday);
		// The dialog is confirmed with the date it opens on.
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_dialog_title_next_text);
		click(root, R.id.enter); // signed out: the server answers with an error
		TestSupport.await("the error", () -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		// The refused form does not finish, so the user can try again.
		assertFalse(profile.isFinishing());
	}

	@Test
	public void forgottenPasswordIsResetAndLogsIn() throws Exception {
		String phone = LoginTest.account("secret1");
		RegAndLoginActivity a = Robolectric.buildActivity(RegAndLoginActivity.class).setup().get();
		click(page(a, 0), R.id.tv_forget_pwd);
		// Only the started intent is checked; the reset screen is built separately below.
		assertEquals(ForgetPwdActivity.class.getName(), awaitNext(a));

		// Built with no intent extras; the phone is typed into it afresh.
		ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
		View root = forget.getWindow().getDecorView();
		type(root, R.id.et_phone, phone);
		click(root, R.id.tv_get_auth_code);
		type(root, R.id.et_auth_code, awaitCode());
		click(root, R.id.enter);
		// The code button is gone at the new-password step, where et_phone and et_auth_code take
		// the new password and its confirmation.
		TestSupport.await("the new password step", () -> forget.findViewById(R.id.tv_get_auth_code).getVisibility() == View.GONE);
		// The new password is typed twice so that the confirmation matches.
		type(root, R.id.et_phone, "secret2");
		type(root, R.id.et_auth_code, "secret2");
		click(root, R.id.enter);
		assertEquals(MainActivity.class.getName(), awaitNext(forget));
		assertSignedIn(forget);
		// Tries a password grant with the old password, straight against the server.
		JsonObject old = TestSupport.call("POST", "/api/v2/oauth2/access_token", null, "grant_type", "password",
				"identity", phone, "password", "secret1");
		// An "error" key in the answer shows that the old password no longer works.
		assertTrue(old.has("error"));
	}
}
