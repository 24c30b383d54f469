/*
 * Reads this app's version code and name from the PackageManager and the device's ANDROID_ID, all
 * through the MyApplication instance.
 */
package com.bradatra.app.ymt.Utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.bradatra.app.ymt.common.MyApplication;

/**
 * 本机信息：应用版本和设备号
 */
public class MobileUtils {

	/**
	 * Looks up the app's own package; NameNotFoundException is rethrown as an unchecked
	 * IllegalStateException.
	 */
	private static PackageInfo getPackageInfo() {
		Context context = MyApplication.getInstance();
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 版本号 versionCode
	 */
	public static int getVersion() {
		return getPackageInfo().versionCode;
	}

	/**
	 * 版本名 versionName，如 1.0
	 */
	public static String getStringVersion() {
		return getPackageInfo().versionName;
	}

	/**
	 * 设备号（ANDROID_ID），取不到时为空串
	 */
	public static String getDeviceID() {
		String id = Settings.Secure.getString(MyApplication.getInstance().getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// A null ANDROID_ID becomes an empty string, so callers never receive null.
		return id == null ? "" : id;
	}
}
