/*
 * Abstract activity that shows one WebView inside the shared base layout and leaves the intent
 * parsing, the title setup, the URL to load and link interception to subclasses. onCreate runs in
 * a fixed order: it reads intent data, inflates the layout, configures the WebView and shows the
 * loading indicator, installs the clients, and only then calls onCreateAfter, which sets the title
 * and starts the load. The indicator is hidden when a page finishes or fails. When the network
 * comes back the page reloads through startLoadUrl. Back walks the WebView history before leaving,
 * and the title bar buttons lead to doShare or finish.
 */
package com.bradatra.app.ymt.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bradatra.app.ymt.R;

/**
 * 浏览器
 */
public abstract class WebViewActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	/** 浏览器 */
	public WebView webView;

	private String title_string = "";
	private Activity activity;

	private Boolean isfirst = true;

	public void setIsfirst(Boolean isfirst) {
		this.isfirst = isfirst;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		changeSystemBarToWhite();
		// This runs before the layout is set and before webView is assigned, so an implementation
		// must only read the intent and must not touch the view.
		getIntentData();

		SetContentLayout(R.layout.webview_activity);
		activity = this;
		webView = (WebView) findViewById(R.id.webivew);
		setLeftListener(this);
		setRightListener(this);

		// This is shown before any load starts and is cleared only by onPageFinished or
		// onReceivedError below.
		showLoading();
		// The page starts at 25 percent zoom. Wide viewport and overview mode then lay the page
		// out at its own width and fit it to the screen.
		webView.setInitialScale(25);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		// This client does nothing. setTitle replaces it with one that copies page titles into the
		// title bar.
		webView.setWebChromeClient(new WebChromeClient() {
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideKeyEvent(WebView view,
					android.view.KeyEvent event) {
				return super.shouldOverrideKeyEvent(view, event);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView wv, String url) {
				// The subclass decides what happens to each link. Returning true stops the WebView
				// from loading that URL itself.
				return overrideUrlLoading(wv, url);
			}

			/** 数据错误时页面 */
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// The indicator is hidden on errors too, so it does not stay up after a failed
				// load.
				hiddenLoading();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				hiddenLoading();
			}
		});
		// This comes after both clients are installed, so the first load already reports finish
		// and error events.
		onCreateAfter();

		// 网络恢复连接后重新加载页面
		setmConnectListener(new BaseFragment.onNetWorkNoConnectListener() {
			@Override
			public void onConnect(boolean isConnect) {
				if (isConnect) {
					// A reload happens only when the listener reports a connection, not when it
					// reports a loss.
					startLoadUrl();
				}
			}
		});
	}

	private Boolean isShowTtitle = true;

	/** 不显示头部 */
	public void noShowTitle() {
		isShowTtitle = false;
	}
	/** 隐藏右标题栏按钮 */
	public void goneButton() {
		setRightShowOrHidden(false);
	}
	/** 显示右标题栏按钮 */
	public void showButton() {
		setRightShowOrHidden(true);
	}

	/**
	 * This replaces the activity as the right button's listener, so after the call onClick no
	 * longer runs doShare for that button.
	 */
	public void setRightbt(int res, View.OnClickListener listener) {
		setRightBackground(res);
		setRightListener(listener);
	}

	/**
	 * Default order is title first, then load. A subclass that overrides this without calling
	 * super must start the load itself.
	 */
	protected void onCreateAfter() {
		setWapTitle();
		startLoadUrl();
	}

	/** 加载地址 */
	protected abstract void startLoadUrl();

	/** 获取webview的intent参数 */
	protected abstract void getIntentData();

	/** 设置标题和是否隐藏按钮 */
	protected abstract void setWapTitle();

	protected abstract boolean overrideUrlLoading(WebView wv, String url);

	/** 设置title */
	public void setTitle() {
		// webView must already exist, so call this after onCreate. Each title the page reports is
		// stored and shown in the title bar.
		WebChromeClient wvcc = new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				title_string = title;
		
				setTitle(title_string);
			}
		};

		webView.setWebChromeClient(wvcc);

	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back steps through page history while there is any. Once the history is empty, the key
		// falls through to the base activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			flag = true; // Consume The key event
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/** 用于点击效果 */
	@Override
	public void onClick(View v) {
		// Clicks reach this only from the left and right title buttons registered in onCreate,
		// unless setRightbt has replaced the right one.
		switch (v.getId()) {
		case R.id.right:
			doShare();
			break;
		case R.id.left:
			finish();
			break;
		default:
			break;
		}
	}
	
	
	/** 对子类暴露的接口 */
	public void doShare() {
		

	}

}
