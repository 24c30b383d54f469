package com.bradatra.app.ymt;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bradatra.stubserver.StubServer;

import java.util.function.BooleanSupplier;

/**
 * Joins the tests to the stand-in server and to the app's asynchronous HTTP: requests run on a
 * background thread and answer on the main looper, which Robolectric runs only when idled.
 */
public final class TestSupport {

	private TestSupport() {
	}

	/** Starts the stand-in server (once) and points NetConfig's hosts at it. */
	public static String server() {
		return StubServer.start();
	}

	/** Idles the main looper until the condition holds, failing after ten seconds. */
	public static void await(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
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
