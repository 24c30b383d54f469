/*
 * Runs two startup requests on the shared LiteHttp client. init fetches category data and stores a
 * version and a new-category flag in MyPrefs. islogin reads the launch reply and then opens the
 * profile, home or login screen, finishing the calling activity. After that it registers the JPush
 * alias and tags. The fields read MyApplication when the object is built, so it must be created
 * after the application's onCreate has run.
 */
package com.bradatra.app.ymt.connect;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.litesuits.http.HttpConfig;
import com.litesuits.http.LiteHttp;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.JsonRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.bradatra.app.ymt.Utils.AccessTokenKeeper;
import com.bradatra.app.ymt.base.QLog;
import com.bradatra.app.ymt.bean.InitBean;
import com.bradatra.app.ymt.bean.LaunchBean;
import com.bradatra.app.ymt.common.MyApplication;
import com.bradatra.app.ymt.login.RegAndLoginActivity;
import com.bradatra.app.ymt.login.RegisterActivity;
import com.bradatra.app.ymt.main.MainActivity;
import com.bradatra.app.ymt.prefs.MyPrefs;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 处理初始化和判断是否已经登陆过
 */
public class NetUtils {


	private HttpConfig config;
	/**
	 * If getInstance were still null here, the next line would throw while the object is being
	 * built.
	 */
	private MyApplication instance = MyApplication.getInstance();
	private LiteHttp liteHttp = instance.getLiteHttp();
	private AccessTokenKeeper mTokenKeeper = new AccessTokenKeeper(instance);

	/**
	 * A null or empty category_ver is left off the request altogether.
	 */
	public void init(String category_ver) {
		JsonRequest<InitBean> request = new JsonRequest<InitBean>(NetConfig.INIT, InitBean.class);

		if (!TextUtils.isEmpty(category_ver)) {
			request.addUrlParam("category_ver", category_ver);
		}

		request.setMethod(HttpMethods.Get);
		request.setHttpListener(new HttpListener<InitBean>() {
			@Override
			public void onSuccess(InitBean data, Response<InitBean> response) {

				super.onSuccess(data, response);
				QLog.info(String.valueOf(data));
				if (data != null) {
					// When the reply has no version, that null is stored and new_category is
					// forced to true; otherwise the server's version and flag are stored as given.
					if (data.getCategory_ver() == null) {

						MyPrefs.setCategoryVer(instance, data.getCategory_ver());
						MyPrefs.setNew_category(instance, true);
					} else {
						MyPrefs.setCategoryVer(instance, data.getCategory_ver());
						MyPrefs.setNew_category(instance, data.isNew_category());
					}
				}

			}


			@Override
			public void onFailure(HttpException e, Response<InitBean> response) {
				super.onFailure(e, response);
			}
		});
		liteHttp.executeAsync(request);
	}

	/**
	 * The reply is handled as follows: no error, valid_login true and tutorial 0 opens
	 * RegisterActivity; the same with tutorial 1 opens MainActivity; a non-null error or
	 * valid_login false opens RegAndLoginActivity.
	 */
	public void islogin(final Activity context) {

		String url = NetConfig.APP_START;

		JsonRequest<LaunchBean> request = new JsonRequest<LaunchBean>(url, LaunchBean.class);
		request.setMethod(HttpMethods.Get);
		request.setHttpListener(new HttpListener<LaunchBean>() {
			@Override
			public void onSuccess(LaunchBean launchBean, Response<LaunchBean> response) {
				// 判断launchBean.getError
				if (launchBean.getError() == null) {
					// Logged at error level under the tag WelcomeActivity.
					Log.e("WelcomeActivity", "去完善资料：launchBean.getTutorial()=" + launchBean.getTutorial());
					boolean islogin = launchBean.isValid_login();

					if (islogin) {
						if (launchBean.getTutorial() == 0) {
							goRegActivity(context);// 去完善资料
						} else {
							goHomeActivity(context);
						}
					} else {
						goLoginActivity(context);
					}
				} else {
					goLoginActivity(context);
				}

				// Runs after navigation for every successful reply, including error replies. The
				// tag array is turned into a set, which merges duplicate tags, and a null array is
				// passed on as null.
				if (launchBean.getJpush_tags() != null) {
					Set<String> set = new HashSet<String>(Arrays.asList(launchBean.getJpush_tags()));
					JPushInterface.setAliasAndTags(instance, launchBean.getAlias(), set);
				} else {
					JPushInterface.setAliasAndTags(instance, launchBean.getAlias(), null);
				}
			}

			@Override
			public void onFailure(HttpException e, Response<LaunchBean> response) {
				// Any failed request opens the login screen, and the JPush alias and tags are not
				// updated.
				goLoginActivity(context);
			}
		});
		liteHttp.executeAsync(request);
	}

	/**
	 * Each go method finishes the calling activity, so pressing back does not return to it.
	 */
	private void goHomeActivity(Activity context) {
		Intent intent = new Intent(context, MainActivity.class);
		context.startActivity(intent);
		context.finish();
	}

	private void goLoginActivity(Activity context) {
		Intent intent = new Intent(context, RegAndLoginActivity.class);
		context.startActivity(intent);
		context.finish();
	}

	private void goRegActivity(Activity context) {
		Intent intent = new Intent(context, RegisterActivity.class);
		context.startActivity(intent);
		context.finish();
	}
}
