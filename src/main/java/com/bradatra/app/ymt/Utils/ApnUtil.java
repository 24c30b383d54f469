/*
 * Classifies the current network as WIFI, WAP or NET from the preferred APN's proxy column,
 * reports whether any network is connected, and builds an HTTP proxy host for mobile connections.
 * Every method asks system services directly and keeps no state between calls. getHttpHost uses
 * the application instance's context rather than a caller's.
 */
package com.bradatra.app.ymt.Utils;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.net.wifi.WifiManager;

import com.bradatra.app.ymt.common.MyApplication;

import org.apache.http.HttpHost;

public class ApnUtil {

	private static Uri PREFERRED_APN_URI = Uri
			.parse("content://telephony/carriers/preferapn");

	public static String getApnType(Context context) {
		String apntype = APN.WIFI;
		// Any failure, including a null cursor or a refused query, falls into the empty catch and
		// leaves the WIFI default.
		try (Cursor c = context.getContentResolver().query(PREFERRED_APN_URI,
					null, null, null, null)) {
			if (c.moveToFirst()) {
				int index = c.getColumnIndex("proxy");
				if (index != -1) {
					String proxy = c.getString(index);
					// Wifi is tested first, so an enabled wifi radio gives WIFI even when the APN
					// has a WAP proxy.
					if (isWifi(context)) {
						apntype = APN.WIFI;
					} else if (proxy != null
							&& (proxy.equals(APN.CMPROXY) || proxy
									.equals(APN.CTPROXY))) {
						apntype = APN.WAP;
					} else {
						apntype = APN.NET;
					}
				}
			}
		} catch (Exception e) {
		}
		return apntype;
	}

	public static boolean isWifi(Context context) {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		// Only checks that the wifi radio is enabled, not that it is connected.
		if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
			return true;
		}
		return false;
	}

	public static HttpHost getHttpHost() {
		ConnectivityManager manager = (ConnectivityManager) MyApplication
				.getInstance().getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		if (networkInfo == null) {
			return null;
		}
		if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
			// For example, with no proxy for the context and no default host, host stays null and
			// the method returns null, meaning connect directly.
			String host = Proxy.getHost(MyApplication.getInstance().getApplicationContext());
			if (host == null) {
				host = Proxy.getDefaultHost();
			}
			int port = Proxy.getPort(MyApplication.getInstance().getApplicationContext());
			if (port == -1) {
				port = Proxy.getDefaultPort();
			}
			if (host == null || port <= -1) {
				return null;
			} else {
				return new HttpHost(host, port);
			}
		} else
			return null;
	}
	/**
	 * 判断是否有网络
	 * @param context
	 * @return
	 */
	public static boolean isActivityApnConnected(Context context) {
		boolean isConnected = false;
		ConnectivityManager conMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = conMgr.getActiveNetworkInfo();
		// No active network counts as not connected.
		if (activeNetInfo != null) {
			isConnected = activeNetInfo.isConnected();
		}
		return isConnected;
	}
}
