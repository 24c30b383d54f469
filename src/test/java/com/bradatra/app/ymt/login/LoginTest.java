package com.bradatra.app.ymt.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.bradatra.app.ymt.R;
import com.bradatra.app.ymt.TestSupport;
import com.bradatra.app.ymt.Utils.AccessTokenKeeper;
import com.bradatra.app.ymt.Utils.SharedUtils;
import com.bradatra.app.ymt.main.MainActivity;
import com.bradatra.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/** Password login, code login (and its hand-over to registering), the standalone login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/** Registers an account with a complete baby profile on the server (the app stays signed out). */
	static String account(String password) throws IOException {
		String phone = TestSupport.newPhone();
		String code = TestSupport.call("POST", "/api/v2/phone_confirm/confirm", null, "phone", phone, "type", "register")
				.get("confirm_code").getAsString();
		String token = TestSupport.call("POST", "/api/v2/register/phone", null, "phone", phone, "confirm_code", code,
				"password", password, "display_name", "妈妈").get("access_token").getAsString();
		TestSupport.call("POST", "/xym/api/v1/profile", token, "baby_name", "小宝", "birthday", "1700000000");
		return phone;
	}

	/** The view of the login (0) or register (1) tab. */
	static View page(RegAndLoginActivity a, int i) {
		return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + i).getView();
	}

	/** Types as a keyboard does, key by key through the field's input type; text that no key makes (Chinese) is set whole. */
	static void type(View root, int id, String text) {
		TextView field = (TextView) root.findViewById(id);
		field.setText("");
		if (!text.chars().allMatch(c -> c < 128)) {
			field.setText(text);
			return;
		}
		for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())) {
			field.dispatchKeyEvent(key);
		}
	}

	static void click(View root, int id) {
		root.findViewById(id).performClick();
	}

	/** Waits for the code that the app shows from the server's confirm_code. */
	static String awaitCode() {
		TestSupport.await("the code", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).matches("\\d{6}"));
		return ShadowToast.getTextOfLatestToast();
	}

	static String awaitNext(Activity a) {
		final Intent[] next = new Intent[1];
		TestSupport.await("the next screen", () -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		return next[0].getComponent().getClassName();
	}

	/** On the code-login tab: asks a code for the phone and logs in with the one shown. */
	static void logInWithCode(View login, String phone) {
		type(login, R.id.tv_phone, phone);
		click(login, R.id.tv_get_auth_code);
		type(login, R.id.et_password, awaitCode());
		click(login, R.id.login);
	}

	/** The register tab's second step: password, its confirmation and a name; the account is made and signed in. */
	static void finishRegistering(RegAndLoginActivity a, View reg) {
		type(reg, R.id.et_phone, "secret1");
		type(reg, R.id.et_auth_code, "secret1");
		type(reg, R.id.et_display_name, "妈妈");
		click(reg, R.id.enter);
		assertEquals(RegisterActivity.class.getName(), awaitNext(a));
		assertSignedIn(a);
	}

	/** The stored token is one the server accepts. */
	static void assertSignedIn(Context c) {
		assertNotNull(StubServer.actorOf(AccessTokenKeeper.getaccess_token(c)));
	}

	@Test
	public void passwordLoginLandsOnHomeWithTheToken() throws Exception {
		String phone = account("secret1");
		RegAndLoginActivity a = Robolectric.buildActivity(RegAndLoginActivity.class).setup().get();
		View login = page(a, 0);
		TestSupport.assertBelowStatusBar(a);
		type(login, R.id.tv_phone, phone);
		type(login, R.id.et_password, "secret1");
		click(login, R.id.login);
		assertEquals(MainActivity.class.getName(), awaitNext(a));
		assertSignedIn(a);
		assertEquals("", SharedUtils.getInstance().getUserPassword()); // the password is not kept
	}

	@Test
	public void codeLoginWithTheShownCode() throws Exception {
		String phone = account("secret1");
		RegAndLoginActivity a = Robolectric.buildActivity(RegAndLoginActivity.class).setup().get();
		View login = page(a, 0);
		click(login, R.id.tv_quick_login);
		assertEquals(View.VISIBLE, login.findViewById(R.id.tv_get_auth_code).getVisibility());
		// a failed code request leaves the button working
		StubServer.failNext("/api/v2/phone_confirm/confirm");
		type(login, R.id.tv_phone, phone);
		click(login, R.id.tv_get_auth_code);
		TestSupport.await("the failure", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("HTTP 500"));
		logInWithCode(login, phone);
		assertEquals(MainActivity.class.getName(), awaitNext(a));
		assertSignedIn(a);
	}

	@Test
	public void codeLoginOfAnUnregisteredPhoneMovesToRegisteringWithPhoneAndCode() {
		String phone = TestSupport.newPhone();
		RegAndLoginActivity a = Robolectric.buildActivity(RegAndLoginActivity.class).setup().get();
		View login = page(a, 0);
		click(login, R.id.tv_quick_login);
		logInWithCode(login, phone);
		ViewPager pager = (ViewPager) a.findViewById(R.id.view_pager);
		TestSupport.await("the register tab", () -> pager.getCurrentItem() == 1);
		assertEquals("账号不存在，请注册", ShadowToast.getTextOfLatestToast());
		// the register tab now asks only for password and name: it registers with the phone and code it was given
		View reg = page(a, 1);
		assertEquals(View.VISIBLE, reg.findViewById(R.id.rl_display_name_hide).getVisibility());
		finishRegistering(a, reg);
	}

	@Test
	public void loginChecksAndTheServersErrorText() throws Exception {
		String phone = account("secret1");
		RegAndLoginActivity a = Robolectric.buildActivity(RegAndLoginActivity.class).setup().get();
		View login = page(a, 0);
		click(login, R.id.login);
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		type(login, R.id.tv_phone, phone.substring(1));
		click(login, R.id.login);
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		type(login, R.id.tv_phone, phone);
		type(login, R.id.et_password, "12345");
		click(login, R.id.login);
		assertEquals("请输入6~16位的密码", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_password, "secret2");
		click(login, R.id.login);
		TestSupport.await("the server's answer", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(a).getNextStartedActivity());

		shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		type(login, R.id.et_password, "secret1");
		click(login, R.id.login);
		assertEquals("网络连接不畅，请检查网络设置", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void standaloneLoginScreenLogsInWithTheKeyboardsDone() throws Exception {
		String phone = account("secret1");
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(a.getWindow().getDecorView(), R.id.tv_phone, phone);
		TextView password = (TextView) a.findViewById(R.id.tv_password);
		password.setText("secret1");
		password.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals(MainActivity.class.getName(), awaitNext(a));
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertSignedIn(a);
		assertEquals("", a.getSharedPreferences("config", 0).getString("sh_password", ""));
	}
}
