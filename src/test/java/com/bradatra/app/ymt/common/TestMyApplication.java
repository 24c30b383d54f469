package com.bradatra.app.ymt.common;

import com.bradatra.stubserver.StubServer;

/**
 * Robolectric's test application (found by its name): starts the stand-in server before the app,
 * so that NetConfig's hosts always point at it.
 */
public class TestMyApplication extends MyApplication {

	@Override
	public void onCreate() {
		StubServer.start();
		super.onCreate();
	}
}
