/*
 * Base screen that wraps each subclass page in a shared layout with a top bar, a content
 * container, an error view and a loading dialog. onCreate must run before any other helper: it
 * sets base_activity, looks up the bar views, builds the AQuery helper and the dialog, registers
 * with EventBus and checks the network, showing the error view when offline. Subclasses add their
 * page with SetContentLayout and configure the bar through the setTopNav and setTopTitle
 * overloads. EventBus then delivers EndEvent, which closes the page, and NetWorkStateBean, which
 * restores the content on reconnect. onDestroy unregisters and dismisses the dialog.
 */
package com.bradatra.app.ymt.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.bradatra.app.ymt.R;
import com.bradatra.app.ymt.Utils.SystemBarTintManager;
import com.bradatra.app.ymt.base.BaseFragment.onNetWorkNoConnectListener;
import com.bradatra.app.ymt.bean.EndEvent;
import com.bradatra.app.ymt.bean.NetWorkStateBean;
import com.bradatra.app.ymt.view.CustomProgressDialog;

import de.greenrobot.event.EventBus;

public abstract class BaseActivity extends Activity {

	/**
	 * 应用的上下文
	 */
	protected Context mContext;
	/**
	 * These are looked up in onCreate from base_activity, so they are null until then, and every
	 * bar setter below needs onCreate to have run.
	 */
	protected Button mLeft;
	protected Button mRight;
	protected TextView mTitle;
	protected TextView remind;
	public RelativeLayout set_downbut; // 操作顶部导航布局的控件(父级:获取到引用后直接操作)
	protected TextView left_text;
	/**
	 * Created in onCreate and dismissed in onDestroy; showLoading and hiddenLoading reuse this one
	 * instance.
	 */
	private CustomProgressDialog dialog;
	public AQuery mAQ;

	/**
	 * Set by setmConnectListener and notified only for events that report a connection.
	 */
	private onNetWorkNoConnectListener mConnectListener;

	private SystemBarTintManager mTintManager;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.base_activity);
		// The application context outlives this activity, so holding it here keeps no reference to
		// the activity.
		mContext = this.getApplicationContext();
		mLeft = (Button) this.findViewById(R.id.left);
		mRight = (Button) this.findViewById(R.id.right);
		mTitle = (TextView) this.findViewById(R.id.title);
		remind = (TextView) this.findViewById(R.id.remind);

		left_text = (TextView) this.findViewById(R.id.left_text);

		set_downbut = (RelativeLayout) this.findViewById(R.id.set_downbut);

		mAQ = new AQuery(this);

		// The dialog has an empty message and uses the frame animation, and its window background
		// is made transparent.
		dialog = new CustomProgressDialog(this, "", R.anim.frame,
				R.style.Custom_Progress);
		dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);

		// Default back behaviour; setLeftListener and the setTopNav and setTopTitle overloads
		// replace this listener when given one.
		mAQ.id(R.id.left).clicked(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Subscribes the two public onEventMainThread handlers below, and is paired with
		// unregister in onDestroy.
		EventBus.getDefault().register(this);
		// Called after setContentView because, when offline, it toggles error_view and content
		// from base_activity; the returned value is ignored here.
		isConnectInternet();

	}

	/**
	 * 隐藏左按钮
	 */
	public final void setLeftGon() {
		mLeft.setVisibility(View.GONE);
		left_text.setVisibility(View.GONE);
	}

	/**
	 * 设置标题
	 * 
	 */
	public final void setTopNav(String title) {
		mTitle.setText(title);
	}

	/**
	 * 设置标题
	 * 
	 */

	public final void setTopNav(int titleId, int iLeft,
			android.view.View.OnClickListener onLeft, int iRight,
			android.view.View.OnClickListener onRight) {
		// 设置标题栏
		this.mTitle.setText(titleId);
		// iLeft is a string resource id. A null listener hides the button with INVISIBLE, which
		// keeps its space in the layout.
		if (onLeft != null) {
			this.mLeft.setText(iLeft);
			this.mLeft.setOnClickListener(onLeft);
			this.mLeft.setVisibility(View.VISIBLE);
		} else {
			this.mLeft.setVisibility(View.INVISIBLE);
		}
		if (onRight != null) {
			this.mRight.setText(iRight);
			this.mRight.setOnClickListener(onRight);
			this.mRight.setVisibility(View.VISIBLE);
		} else {
			this.mRight.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * '设置标题
	 * 
	 */
	public final void setTopTitle(int titleId, int iLeft, int setBackGroundLeft,
			android.view.View.OnClickListener onLeft, int iRight,
			int setBackGroundRight, android.view.View.OnClickListener onRight,
			int setbackgroud) {
		// 设置顶部导航背景
		if (setbackgroud != 0) {
			// Only reached for a nonzero id; callers pass 0 to keep the layout's own background.
			set_downbut.setBackgroundResource(setbackgroud);

		}
		left_text.setVisibility(View.VISIBLE);

		// 设置标题栏
		this.mTitle.setText(titleId);
		if (onLeft != null) {
			if (setBackGroundLeft != 0) {
				this.mLeft.setBackgroundResource(setBackGroundLeft);
			}

			this.mLeft.setOnClickListener(onLeft);
			this.mLeft.setOnClickListener(onLeft);

			this.mLeft.setVisibility(View.VISIBLE);
		} else {
			this.mLeft.setVisibility(View.INVISIBLE);
		}
		if (onRight != null) {
			// 0 is never a valid resource id, so it is used to mean "no text" and clears the
			// button label.
			if (iRight != 0) {
				this.mRight.setText(iRight);
			} else {
				this.mRight.setText(null);
			}
			if (setBackGroundRight != 0) {
				this.mRight.setBackgroundResource(setBackGroundRight);
			}

			this.mRight.setOnClickListener(onRight);
			this.mRight.setVisibility(View.VISIBLE);
		} else {
			this.mRight.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * '设置标题
	 * 
	 */
	public final void setTopTitle(String title, int iLeft, int left,
			android.view.View.OnClickListener onLeft, int iRight, int right,
			android.view.View.OnClickListener onRight, int bg) {
		// 设置顶部导航背景
		if (bg != 0) {
			set_downbut.setBackgroundResource(bg);

		}
		left_text.setVisibility(View.VISIBLE);

		// 设置标题栏
		this.mTitle.setText(title);
		// Example: setTopTitle(title, 0, R.drawable.back_bg, listener, 0, 0, null, 0) keeps the
		// bar background, sets back_bg on the left button, wires the listener to both the left
		// button and left_text, and hides the right button.
		if (onLeft != null) {
			if (left != 0) {
				this.mLeft.setBackgroundResource(left);
			}

			// left_text gets the same listener, so a tap on the text acts like a tap on the
			// button.
			this.left_text.setOnClickListener(onLeft);

			this.mLeft.setOnClickListener(onLeft);

			this.mLeft.setVisibility(View.VISIBLE);
		} else {
			this.mLeft.setVisibility(View.INVISIBLE);
		}
		if (onRight != null) {
			if (iRight != 0) {
				this.mRight.setText(iRight);
			} else {
				this.mRight.setText(null);
			}
			if (right != 0) {
				this.mRight.setBackgroundResource(right);
			}

			this.left_text.setOnClickListener(onLeft);
			
			this.mRight.setOnClickListener(onRight);
			this.mRight.setVisibility(View.VISIBLE);
		} else {
			this.mRight.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 设置标题
	 * 
	 */
	public final void setTopTitle(String title, int iLeft, int left,
			android.view.View.OnClickListener onLeft, int iRight, int right,
			android.view.View.OnClickListener onRight, int bg, boolean type) {
		// 设置顶部导航背景
		if (bg != 0) {
			set_downbut.setBackgroundResource(bg);

		}

		// 设置标题栏
		this.mTitle.setText(title);
		left_text.setVisibility(View.VISIBLE);
		if (onLeft != null) {
			if (left != 0) {
				this.mLeft.setBackgroundResource(left);
			}

			this.mLeft.setOnClickListener(onLeft);
			this.left_text.setOnClickListener(onLeft);
			this.mLeft.setVisibility(View.VISIBLE);
		} else {
			this.mLeft.setVisibility(View.INVISIBLE);
		}
		if (onRight != null) {
			if (iRight != 0) {
				this.mRight.setText(iRight);
			} else {
				this.mRight.setText(null);
			}
			if (right != 0) {
				this.mRight.setBackgroundResource(right);
			}

			this.mRight.setOnClickListener(onRight);
			this.mRight.setVisibility(View.VISIBLE);
		} else {
			this.mRight.setVisibility(View.INVISIBLE);
		}
		// false leaves remind untouched rather than hiding it, so a remind shown by an earlier
		// call stays visible.
		if (type) {
			remind.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 把状态栏更改为指定颜色
	 */
	public void changeSystemBar() {
		// FLAG_TRANSLUCENT_STATUS exists only from KITKAT. On older versions the window flag is
		// skipped but the tint manager is still set up.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintColor(getResources().getColor(
				R.color.base_title_blue));
	}
	
	/**
	 * 把状态栏更改为指定颜色
	 */
	public void changeSystemBarToWhite() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintColor(getResources().getColor(
				R.color.base_title_blue));
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			// Flags are edited on the copy from getAttributes and only take effect once passed
			// back through setAttributes.
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	/**
	 * 设置title
	 * 
	 * @param title
	 */
	public void setTitle(String title) {
		// A String argument picks this overload over Activity.setTitle(CharSequence). It hides
		// both bar buttons, and an empty or null title leaves the old text in place.
		mLeft.setVisibility(View.GONE);
		mRight.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(title))
			mAQ.id(R.id.title).text(title);
	}

	/**
	 * 设置右边按钮的监听事件
	 * 
	 * @param listener
	 */
	public void setRightListener(OnClickListener listener) {
		// Replaces any listener set by the setTopNav or setTopTitle overloads.
		mAQ.id(R.id.right).clicked(listener);
	}

	/**
	 * 设置左边按钮的监听事件
	 * 
	 * @param listener
	 */
	public void setLeftListener(OnClickListener listener) {
		// Replaces the default finish listener from onCreate.
		mAQ.id(R.id.left).clicked(listener);
	}

	/**
	 * 设置右边按钮是否显示
	 * 
	 * @param isShow
	 */
	public void setRightShowOrHidden(boolean isShow) {
		if (isShow) {
			mAQ.id(R.id.right).visibility(View.VISIBLE);
		} else {
			mAQ.id(R.id.right).visibility(View.GONE);
		}
	}

	/**
	 * 设置左边按钮是否显示
	 * 
	 * @param isShow
	 */
	public void setLeftShowOrHidden(boolean isShow) {
		if (isShow) {
			mAQ.id(R.id.left).visibility(View.VISIBLE);
		} else {
			mAQ.id(R.id.left).visibility(View.GONE);
		}
	}

	/**
	 * 设置左边按钮是否显示
	 * 
	 * @param isShow
	 */
	public void setLeftShowOrHidden(boolean isShow, boolean textShow) {
		// Unlike the one-argument version, hiding uses INVISIBLE, so the button and left_text keep
		// their space.
		if (isShow) {
			mAQ.id(R.id.left).visibility(View.VISIBLE);
		} else {
			mAQ.id(R.id.left).visibility(View.INVISIBLE);
		}
		if (textShow) {
			mAQ.id(R.id.left_text).visibility(View.VISIBLE);
		} else {
			mAQ.id(R.id.left_text).visibility(View.INVISIBLE);
		}
	}

	/**
	 * 设置右边按钮的背景
	 */
	public void setRightBackground(int drawableId) {
		mAQ.id(R.id.right).background(drawableId);
	}

	/**
	 * 设置右边按钮的文字
	 */
	public void setRightText(String text) {
		mAQ.id(R.id.right).text(text);
	}

	/**
	 * 设置主要的内容页面
	 * 
	 * @param layoutResId
	 */
	public void SetContentLayout(int layoutResId) {
		// The layout is inflated without a parent, so its own root layout params are dropped and
		// MATCH_PARENT params are supplied. Each call appends another child to content rather than
		// replacing the previous one.
		LinearLayout llContent = (LinearLayout) findViewById(R.id.content);
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		View v = inflater.inflate(layoutResId, null);
		if (v != null) {
			llContent.addView(v, params);
		}

	}

	/**
	 * 第四个参数表示是否finish当前activity
	 */
	protected void startActivity(Activity from, Class<?> to, Bundle bundle,
			boolean isFinish) {
		// A null bundle starts the target with no extras. isFinish finishes from, which need not
		// be this activity.
		Intent intent = new Intent();
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		intent.setClass(from, to);
		startActivity(intent);
		if (isFinish)
			from.finish();
	}

	/**
	 * 第五个参数表示是否finish当前activity
	 */
	protected void startActivity(Activity from, Class<?> to, Intent intent,
			int requestCode, boolean isFinish) {
		// intent must not be null; its target is overwritten with to while its extras are kept.
		intent.setClass(from, to);
		startActivityForResult(intent, requestCode);
		if (isFinish)
			from.finish();
	}

	/**
	 * 跳转到下一个Activity
	 * 
	 * @param from
	 * @param to
	 */
	protected void startActivity(Activity from, Class<?> to) {
		Intent intent = new Intent();
		intent.setClass(from, to);
		// The "from" extra carries the caller's toString(), not a class reference.
		intent.putExtra("from", from.toString());
		startActivity(intent);
	}

	/**
	 * 第四个参数表示是否finish当前activity
	 */
	protected void startActivity(Activity from, Class<?> to, int requestCode,
			boolean isFinish) {
		Intent intent = new Intent();
		intent.setClass(from, to);
		startActivityForResult(intent, requestCode);
		if (isFinish)
			from.finish();
	}

	/**
	 * 页面跳转
	 * 
	 * @param goPage
	 */
	public void go(Class<?> goPage) {
		Intent intent = new Intent(BaseActivity.this, goPage);
		ComponentName cn = intent.getComponent();
		String activityName = cn.getClassName();

		// Opening a class whose name contains "IaskMainActivity" first broadcasts the "exit"
		// action, so receivers registered for it can react before the new page starts.
		if (activityName.indexOf("IaskMainActivity") != -1) {
			// 发送exit广播
			Intent iExit = new Intent("exit");
			sendBroadcast(iExit);
		}
		startActivity(intent);
	}

	protected void restartApplication() {
		Intent i = getBaseContext().getPackageManager()
				.getLaunchIntentForPackage(getBaseContext().getPackageName());
		// With CLEAR_TOP, if the launch activity is already in the task, the activities above it
		// are finished and it is brought to the front.
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}

	protected SharedPreferences getSharedPreferences() {
		// Most preference helpers below use this private "config" file, and reads return "" or
		// false for a missing key.
		return this.getSharedPreferences("config", MODE_PRIVATE);
	}

	protected String getSharedPreferencesValue(String key) {
		SharedPreferences sp = this.getSharedPreferences("config",
				MODE_PRIVATE);
		return sp.getString(key, "");
	}

	protected String getSharedPreferencesValue(String _config, String key) {
		SharedPreferences sp = this.getSharedPreferences(_config, MODE_PRIVATE);
		return sp.getString(key, "");
	}

	protected boolean getSharedPreferencesBoolean(String key) {
		SharedPreferences sp = this.getSharedPreferences("config",
				MODE_PRIVATE);
		return sp.getBoolean(key, false);
	}

	protected void saveSharedPreferencesValue(String key, String value) {
		SharedPreferences sp = this.getSharedPreferences("config",
				MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putString(key, value);
		// commit writes synchronously on the calling thread, and its success result is ignored.
		edit.commit();
	}

	protected void saveSharedPreferencesValue(String key, Boolean value) {
		SharedPreferences sp = this.getSharedPreferences("config",
				MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putBoolean(key, value);
		edit.commit();
	}

	protected void saveSharedPreferencesValue(String _config, String key,
			String value) {
		SharedPreferences sp = this.getSharedPreferences(_config, MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putString(key, value);
		edit.commit();
	}

	protected void clearSharedPreferencesValue(String key) {
		SharedPreferences sp = this.getSharedPreferences("config",
				MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.remove(key);
		edit.commit();
	}

	/**
	 * 
	 * 获得字符串形式的文本内容
	 * 
	 * @param textView
	 * 
	 * @return
	 */

	protected String getString(TextView textView) {

		// Returns trimmed text, or null for a null view, so callers must check for null.
		return textView == null ? null : textView.getText().toString().trim();

	}

	/**
	 * 摘要:隐藏提示控件
	 */
	protected void hidErrorTipOn() {

		// errtip_div is a separate tip area from error_view. hidErrorTipOn and showErrorTipOn
		// toggle only errtip_div and leave content visible.
		findViewById(R.id.errtip_div).setVisibility(View.GONE);
	}

	protected void showErrorTipOn(String text, String text2) {
		findViewById(R.id.errtip_div).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.tv_error_text)).setText(text);
		((TextView) findViewById(R.id.tv_error_text2)).setText(text2);

	}

	protected void showErrorTip(String text, String text2) {
		// Swaps content out for error_view and puts the message in tv_error_text.
		mAQ.id(R.id.error_view).visibility(View.VISIBLE);
		mAQ.id(R.id.content).visibility(View.GONE);
		mAQ.id(R.id.tv_error_text).text(text);

	}

	protected void hidErrorTip() {
		mAQ.id(R.id.error_view).visibility(View.GONE);
		mAQ.id(R.id.content).visibility(View.VISIBLE);

	}

	protected void showLoading() {

		// Skips showing when the dialog or the window is missing, since a dialog needs a live
		// window to attach to.
		if (dialog != null && getWindow() != null) {
			dialog.show();
		}

	}

	protected void hiddenLoading() {
		dialog.dismiss();
	}

	protected void setIsShowLoad(boolean isShow) {
		if (isShow) {
			mAQ.id(R.id.loading).visibility(View.VISIBLE);
		} else {
			mAQ.id(R.id.loading).visibility(View.GONE);
		}
	}

	protected void showContent() {
		mAQ.id(R.id.content).visibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		// Dismissing before super.onDestroy keeps the dialog from outliving its activity window.
		dialog.dismiss();
		super.onDestroy();
	}

	/**
	 * 
	 * @param event
	 * 
	 *            描述：收到结束事件时关闭页面
	 */

	public void onEventMainThread(EndEvent event) {
		// Any non-null EndEvent closes every registered BaseActivity, since each instance
		// registered in onCreate receives the posted event.
		if(event!=null){
			finish();
		}
	}

	/**
	 * Starts true and is cleared by isConnectInternet when offline. The network handler uses it to
	 * decide whether the error view needs hiding on reconnect.
	 */
	private boolean isConnect = true;

	/**
	 * 
	 * 描述：判断有无网络连接
	 */
	public boolean isConnectInternet() {

		boolean connected = false;
		ConnectivityManager conManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
			// getActiveNetworkInfo returns null when no network is active, which leaves connected
			// false.
			NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
			if (networkInfo != null) {
				connected = networkInfo.isAvailable();
			}
		if (!connected) {
			// Replaces content with error_view through showErrorTip.
			showErrorTip("都什么年代了，居然没有网！", null);
			isConnect = false;
		}
		return connected;
	}

	/**
	 * 
	 * @param event
	 * 
	 *            描述：网络变化处理
	 */
	public void onEventMainThread(NetWorkStateBean event) {

		// Restores content only if an earlier check showed the offline error; a disconnect event
		// changes nothing here.
		if (event != null && event.isConnect() && !isConnect) {
			hidErrorTip();
		}
		if (mConnectListener != null && event.isConnect())
			mConnectListener.onConnect(event.isConnect());
	}

	public void setmConnectListener(onNetWorkNoConnectListener mConnectListener) {
		this.mConnectListener = mConnectListener;
	}

	public void hideKeyBorad(EditText editbox) {
		// The window token comes from editbox, so the box must be attached to a window; flag 0
		// means no extra hide options.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editbox.getWindowToken(), 0);

	}

	public void showKeyBorad(EditText editbox) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// SHOW_FORCED keeps the keyboard open until it is hidden explicitly, for example by
		// hideKeyBorad.
		imm.showSoftInput(editbox, InputMethodManager.SHOW_FORCED);

	}

}
