/*
 * Shows a web page chosen by the integer extra "gowhere". getIntentData reads the extras, creates
 * the token keeper and sets up the title bar. startLoadUrl then builds the URL, appending the
 * access token as a query parameter for cases 0, 1 and 10, and loads it into the inherited
 * webView. startLoadUrl relies on getIntentData having run first, since mTokenKeeper is created
 * there.
 */
package com.bradatra.app.ymt.base;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.bradatra.app.ymt.R;
import com.bradatra.app.ymt.Utils.AccessTokenKeeper;
import com.bradatra.app.ymt.connect.NetConfig;

public class AboutusActivity extends WebViewActivity {
	private String title;
	String url = null;
	private static AccessTokenKeeper mTokenKeeper;
	private int gowhere;// 跳转页面区别,0,关于我们,1,接种点详情,2,用户服务协议,10,关于我们,11,外部网站,
	private String Vaccine_id;// 幼儿园

	@Override
	protected void getIntentData() {
		// The default 999 matches no case in startLoadUrl, so url stays null.
		gowhere = getIntent().getIntExtra("gowhere", 999);
		Vaccine_id = getIntent().getStringExtra("Vaccine_id");
		mTokenKeeper = new AccessTokenKeeper(getApplicationContext());

		title = getIntent().getStringExtra("Title");
		initTitle();
	}

	@Override
	protected void setWapTitle() {
		if (TextUtils.isEmpty(title)) {

		}
	}

	@Override
	protected boolean overrideUrlLoading(WebView view, String url) {

		return false;
	}

	@Override
	protected void startLoadUrl() {
		// Cases 0 and 1 join the token with "&", case 10 with "?". For case 1 with Vaccine_id "5",
		// url is SCHOOL_DETAIL + "5&" + token title + "=" + token.
		switch (gowhere) {
		case 0:
			url = NetConfig.ABOUTUS + "&"
					+ mTokenKeeper.getmAccessTokenTitle() + "="
					+ mTokenKeeper.getmAccessToken();
			break;
		case 1:
			url = NetConfig.SCHOOL_DETAIL + Vaccine_id + "&"
					+ mTokenKeeper.getmAccessTokenTitle() + "="
					+ mTokenKeeper.getmAccessToken();
			break;
		case 2:
			url = NetConfig.USER_DEAL;
			break;
		case 10:
			url = NetConfig.ABOUT_US + "?"
					+ mTokenKeeper.getmAccessTokenTitle() + "="
					+ mTokenKeeper.getmAccessToken();
			break;
		case 11:
			url = "http://www.mother-baby.example/";
			break;

		}
		webView.loadUrl(url);
	}

	private void initTitle() {

		setTopTitle(title, 0, R.drawable.back_bg,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				}, 0, 0, null, 0);
	}

}
