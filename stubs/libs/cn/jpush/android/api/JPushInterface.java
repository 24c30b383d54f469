// Stand-in for the JPush SDK (cn.jpush.android.api): there is no push server here, so it only keeps the alias and tags it is given.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.Set;

public class JPushInterface {
	private static final String TAG = "JPushInterface";
	private static boolean debugMode;
	private static String alias;
	private static Set<String> tags;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void init(Context context) {
		log("init");
	}

	public static void setAliasAndTags(Context context, String newAlias, Set<String> newTags) {
		alias = newAlias;
		tags = newTags;
		log("alias " + alias + ", tags " + tags);
	}

	public static void resumePush(Context context) {
		log("resumePush");
	}

	public static void onResume(Context context) {
		log("onResume " + context);
	}

	public static void onPause(Context context) {
		log("onPause " + context);
	}

	private static void log(String message) {
		if (debugMode) {
			Log.d(TAG, message);
		}
	}
}
