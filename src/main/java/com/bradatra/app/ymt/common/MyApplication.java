/*
 * Sets up process-wide services when the app starts: preferences, one shared LiteHttp client,
 * JPush, and a connectivity listener. The client's common headers carry the stored access token,
 * platform, app version and device id on every request. Other classes reach the client through
 * getInstance().getLiteHttp(). syncAccessToken and clearAccessToken rebuild the header list on the
 * same config and replace the client, so a caller that cached the old client keeps sending the old
 * headers.
 */
package com.bradatra.app.ymt.common;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import cn.jpush.android.api.JPushInterface;

import com.litesuits.http.HttpConfig;
import com.litesuits.http.LiteHttp;
import com.litesuits.http.data.NameValuePair;
import com.bradatra.app.ymt.Utils.AccessTokenKeeper;
import com.bradatra.app.ymt.Utils.MobileUtils;
import com.bradatra.app.ymt.Utils.NetUtils;
import com.bradatra.app.ymt.bean.NetWorkStateBean;
import com.bradatra.app.ymt.prefs.MyPrefs;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {

	private HttpConfig config;

	/**
	 * Set only in onCreate, so getInstance returns null if called before the application has been
	 * created.
	 */
	private static MyApplication instance = null;

	/**
	 * Not read or written in this class, so it keeps its default of false unless other code sets
	 * it.
	 */
	public boolean mainDataChanged;// 主页数据是否改变
	private LiteHttp liteHttp;

	private AccessTokenKeeper mTokenKeeper;

	public static MyApplication getInstance() {
		return instance;
	}
	public LiteHttp getLiteHttp() {
		return liteHttp;
	}


	@Override
	public void onCreate() {
		// Must run first, because MyPrefs.init and initHttpUtil below both read instance.
		instance = this;
		MyPrefs.init(instance);
		initHttpUtil();
		initJPuth();
		initNetWorkState();

		super.onCreate();
	}


	/**
	 * Builds config once and reads the token at this moment; later token changes need
	 * syncAccessToken or clearAccessToken.
	 */
	public void initHttpUtil() {
		mTokenKeeper = new AccessTokenKeeper(instance);
		config = new HttpConfig(instance);

		config.setTimeOut(100000, 10000); // 设置全局超时时间  

		config.setUserAgent("Mozilla/5.0 (...)");

		// Both the header name and its value come from AccessTokenKeeper, so the token header's
		// name is stored alongside the token.
		NameValuePair header1 = new NameValuePair(mTokenKeeper.getmAccessTokenTitle(), mTokenKeeper.getmAccessToken());
		NameValuePair header2 = new NameValuePair("platform", "android");
		NameValuePair header3 = new NameValuePair("ver", MobileUtils.getVersion() + "");
		NameValuePair header4 = new NameValuePair("deviceid", MobileUtils.getDeviceID());

		List<NameValuePair> header = new ArrayList<NameValuePair>();
		header.add(header1);
		header.add(header2);
		header.add(header3);
		header.add(header4);

		config.setCommonHeaders(header);
		// Each request from the new client sends the header list set just above.
		liteHttp = LiteHttp.newApacheHttpClient(config);
		liteHttp.setDebugged(true);
	}

	/**
	 * Creates a fresh AccessTokenKeeper so the token is re-read from storage; call it after a new
	 * token has been saved.
	 */
	public void syncAccessToken() {
		AccessTokenKeeper tokenKeeper = new AccessTokenKeeper(instance);

		NameValuePair header0 = new NameValuePair(tokenKeeper.getmAccessTokenTitle(), tokenKeeper.getmAccessToken());
		NameValuePair header1 = new NameValuePair("platform", "android");
		NameValuePair header2 = new NameValuePair("ver", MobileUtils.getVersion() + "");
		NameValuePair header3 = new NameValuePair("deviceid", MobileUtils.getDeviceID());
		List<NameValuePair> header = new ArrayList<NameValuePair>();

		header.add(header0);
		header.add(header1);
		header.add(header2);
		header.add(header3);

		// Reuses the config from initHttpUtil, so this needs onCreate to have run first.
		config.setCommonHeaders(header);

		liteHttp = LiteHttp.newApacheHttpClient(config);
		liteHttp.setDebugged(true);
	}

	/**
	 * Sends the same platform, version and device headers but drops the token header, and builds
	 * the new client with debug off.
	 */
	public void clearAccessToken() {

		List<NameValuePair> header = new ArrayList<NameValuePair>();
		header.add(new NameValuePair("platform", "android"));
		header.add(new NameValuePair("ver", MobileUtils.getVersion() + ""));
		header.add(new NameValuePair("deviceid", MobileUtils.getDeviceID()));
		config.setCommonHeaders(header);

		liteHttp = LiteHttp.newApacheHttpClient(config);
		liteHttp.setDebugged(false);
	}

	/**
	 * 网络变化时在 EventBus 上发出 NetWorkStateBean
	 */
	private void initNetWorkState() {
		// Registered on the application itself and never unregistered, so it keeps firing for the
		// life of the process.
		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				EventBus.getDefault().post(new NetWorkStateBean(NetUtils.isConnectInternet(context)));
			}
		}, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/**
	 * Starts JPush with its debug logging turned off.
	 */
	private void initJPuth() {
		JPushInterface.init(instance);
		JPushInterface.setDebugMode(false);
	}


}
