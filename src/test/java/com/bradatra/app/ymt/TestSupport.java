package com.bradatra.app.ymt;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradatra.app.ymt.Utils.AccessTokenKeeper;
import com.bradatra.app.ymt.Utils.SharedUtils;
import com.bradatra.app.ymt.bean.RegisterPhonebean;
import com.bradatra.stubserver.StubServer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.litesuits.http.LiteHttp;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.time.Instant;
import java.util.concurrent.ThreadPoolExecutor;

import java.util.function.BooleanSupplier;

/**
 * Joins the tests to the stand-in server and to the app's asynchronous HTTP: requests run on a
 * background thread and answer on the main looper, which Robolectric runs only when idled.
 */
public final class TestSupport {

	private TestSupport() {
	}

	/** The stand-in server's URL (TestMyApplication has started it and pointed NetConfig at it). */
	public static String server() {
		return StubServer.start();
	}

	private static int phones;

	/** A phone number that no account of this run has. */
	public static String newPhone() {
		return String.format("138%08d", ++phones);
	}

	/** Calls the stand-in server directly (not through the app) and parses its JSON answer. */
	public static JsonObject call(String method, String path, String token, String... params) throws IOException {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < params.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		boolean get = method.equals("GET");
		HttpURLConnection c = (HttpURLConnection) new URL(server() + path + (get ? "?" + body : "")).openConnection();
		c.setRequestMethod(method);
		if (token != null) {
			c.setRequestProperty("access_token", token);
		}
		if (!get) {
			c.setDoOutput(true);
			c.getOutputStream().write(body.toString().getBytes("UTF-8"));
		}
		try (InputStreamReader in = new InputStreamReader(c.getInputStream(), "UTF-8")) {
			return JsonParser.parseReader(in).getAsJsonObject();
		}
	}

	/**
	 * Registers a new account on the server and signs the app in with its token, as a login does;
	 * with a baby name the profile is completed too (birthday: the given days before today).
	 */
	public static RegisterPhonebean signIn(String babyName, int babyDays) throws IOException {
		String phone = newPhone();
		String code = call("POST", "/api/v2/phone_confirm/confirm", null, "phone", phone, "type", "register")
				.get("confirm_code").getAsString();
		JsonObject token = call("POST", "/api/v2/register/phone", null, "phone", phone, "confirm_code", code,
				"password", "secret1", "display_name", "妈妈" + phones);
		if (babyName != null) {
			long birthday = Instant.now().getEpochSecond() - babyDays * 86400L;
			call("POST", "/xym/api/v1/profile", token.get("access_token").getAsString(), "baby_name", babyName,
					"birthday", String.valueOf(birthday));
		}
		RegisterPhonebean bean = new Gson().fromJson(token, RegisterPhonebean.class);
		AccessTokenKeeper.keepAccessToken(RuntimeEnvironment.getApplication(), bean);
		SharedUtils.getInstance().saveUserInfo(phone, "secret1");
		return bean;
	}

	/** The text a view shows. */
	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** The back key, pressed and let go. */
	public static void back(Activity screen) {
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** The system reports a connectivity change; MyApplication's receiver posts NetWorkStateBean. */
	public static void network(NetworkInfo active) {
		ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		shadowOf(connectivity).setActiveNetworkInfo(active);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		await("the broadcast", () -> true);
	}

	/** The screen's layout starts below the status bar that the screen tints. */
	public static void assertBelowStatusBar(Activity screen) {
		View layout = ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		int[] at = new int[2];
		layout.getLocationInWindow(at);
		Resources res = screen.getResources();
		int bar = res.getDimensionPixelSize(res.getIdentifier("status_bar_height", "dimen", "android"));
		assertTrue(at[1] + " < " + bar, bar > 0 && at[1] >= bar);
	}

	/** Lets the requests in flight answer: LiteHttp's pool and the main looper found idle twice. */
	public static void settle() throws ReflectiveOperationException {
		Field pool = LiteHttp.class.getDeclaredField("EXECUTOR");
		pool.setAccessible(true);
		ThreadPoolExecutor http = (ThreadPoolExecutor) pool.get(null);
		int[] quiet = new int[1];
		await("the requests in flight", () -> http.getCompletedTaskCount() == http.getTaskCount()
				&& shadowOf(Looper.getMainLooper()).isIdle() && ++quiet[0] == 2);
	}

	/** Idles the main looper until the condition holds, failing after ten seconds. */
	public static void await(String what, BooleanSupplier condition) {
		// Robolectric's clock moves only as the looper is idled: each round moves it 50 ms.
		for (int round = 0;; round++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean()) {
				return;
			}
			if (round == 500) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
