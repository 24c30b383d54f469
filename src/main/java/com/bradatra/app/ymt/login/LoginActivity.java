/*
 * Runs the phone-and-password sign-in screen: it prefills the fields from stored preferences,
 * toggles password visibility and posts the credentials asynchronously through LiteHttp. The
 * keyboard's Done action calls login(), which checks the inputs in a fixed order and shows the
 * loading indicator before calling LoginHttp(). On a success response without an error,
 * LoginHttp() stores the phone, blanks the stored password, keeps the token, syncs the
 * application, resumes push, opens MainActivity and finishes. The on-screen login button opens
 * RegAndLoginActivity rather than calling login(). The isPasswordShown flag is shared by the
 * initial icon setup and the toggle listener.
 */
package com.bradatra.app.ymt.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.androidquery.AQuery;
import com.litesuits.http.LiteHttp;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.JsonRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.bradatra.app.ymt.R;
import com.bradatra.app.ymt.Utils.AccessTokenKeeper;
import com.bradatra.app.ymt.base.BaseActivity;
import com.bradatra.app.ymt.bean.RegisterPhonebean;
import com.bradatra.app.ymt.common.MyApplication;
import com.bradatra.app.ymt.connect.NetConfig;
import com.bradatra.app.ymt.main.MainActivity;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity {
	/**
	 * Cast from getApplication() in onCreate; after a successful login its syncAccessToken() is
	 * called so the application picks up the newly kept token.
	 */
	private MyApplication application;

	private SharedPreferences sp;
	private LiteHttp client;

	/**
	 * Both values are read in initView and have isEmpty() called on them directly.
	 */
	private String savedPhone;
	private String savedPassword;
	private AQuery mAQ;
	private AccessTokenKeeper mAccessTokenKeeper;
	/** 密码是否以明文显示 */
	private boolean isPasswordShown = false;

	/**
	 * 上下文
	 */
	protected Context mContext;

	/**
	 * The layout must be set before AQuery and initView look up views by id.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetContentLayout(R.layout.activity_login);
		changeSystemBarToWhite();
		setLeftShowOrHidden(false);		
		mAQ = new AQuery(this);
		application=(MyApplication)getApplication();
		initView();
	}

	private void initView() {
		// The extra defaults to false when absent; when it is true the saved password is not put
		// back into the field.
		boolean  isExist = getIntent().getBooleanExtra("isExist",false);
		mAccessTokenKeeper = new AccessTokenKeeper(LoginActivity.this);
		sp = getSharedPreferences();
		client = MyApplication.getInstance().getLiteHttp();

		savedPhone = getSharedPreferencesValue("sh_phone");
		savedPassword = getSharedPreferencesValue("sh_password");

		if (!savedPhone.isEmpty()) {
			mAQ.id(R.id.tv_phone).getEditText().setText(savedPhone);
		}
		if (!savedPassword.isEmpty()&&!isExist) {
			mAQ.id(R.id.tv_password).getEditText().setText(savedPassword);
		}
		// Because isPasswordShown starts false, the icon starts as login_hide; the field's
		// transformation is not set here, so the initial masking comes from the layout.
		if (isPasswordShown) {
			mAQ.id(R.id.iv_Express).getImageView()
					.setBackgroundResource(R.drawable.login_display);
		} else {
			mAQ.id(R.id.iv_Express).getImageView()
					.setBackgroundResource(R.drawable.login_hide);
		}
		mAQ.id(R.id.iv_Express).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the flag and swaps both the icon and the transformation:
				// HideReturnsTransformationMethod shows the text plainly, and
				// PasswordTransformationMethod masks it.
				if (!isPasswordShown) {
					isPasswordShown = true;
					mAQ.id(R.id.iv_Express)
							.getImageView()
							.setBackgroundResource(R.drawable.login_display);
					mAQ.id(R.id.tv_password)
							.getEditText()
							.setTransformationMethod(
									HideReturnsTransformationMethod
											.getInstance());
				} else {
					isPasswordShown = false;
					mAQ.id(R.id.iv_Express)
							.getImageView()
							.setBackgroundResource(R.drawable.login_hide);
					mAQ.id(R.id.tv_password)
							.getEditText()
							.setTransformationMethod(
									PasswordTransformationMethod.getInstance());
				}
			}
		});
		EditText passwordInput = (EditText)findViewById(R.id.tv_password);
		passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the Done action hides the keyboard and starts login(); true is returned for
				// every action, so all editor actions are consumed.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
					imm.hideSoftInputFromWindow(mAQ.id(R.id.tv_password).getEditText().getWindowToken(), 0);
					login();
				}
				return true;
			}
		});
		/** 忘记密码 */
		mAQ.id(R.id.tv_forget_pwd).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing removes this screen, so back from the forgot-password screen does not
				// return here.
				startActivity(LoginActivity.this, ForgetPwdActivity.class);
				finish();
			}
		});

		/** 登录 */
		mAQ.id(R.id.login)
				.clicked(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// This activity is not finished, so back from RegAndLoginActivity returns
						// to this screen.
						Intent intent = new Intent(LoginActivity.this,RegAndLoginActivity.class);
						startActivity(intent);
					}
				});

	}
	
    /** 登录解析 */
	public void LoginHttp() {
		// Expected to run after login() has validated the fields and turned on the loading
		// indicator; both callbacks turn it off.
		String url = NetConfig.LOGIN;
		JsonRequest<RegisterPhonebean> request = new JsonRequest<RegisterPhonebean>(
				url, RegisterPhonebean.class);

		// All fields, including the credentials, go as URL parameters on a POST with grant_type
		// "password".
		request
				.addUrlParam("client_id", "YOUR_CLIENT_ID");
		request
				.addUrlParam("client_secret",
						"YOUR_CLIENT_SECRET");
		request.addUrlParam("identity", mAQ.id(R.id.tv_phone).getText()
				.toString());
		request.addUrlParam("password", mAQ.id(R.id.tv_password).getText()
				.toString());
		request.addUrlParam("grant_type", "password");
		request.setMethod(HttpMethods.Post);

		request
				.setHttpListener(new HttpListener<RegisterPhonebean>() {
					@Override
					public void onSuccess(RegisterPhonebean result,
							Response<RegisterPhonebean> response) {
						setIsShowLoad(false);
						// A non-null error in the parsed body counts as failure even on HTTP
						// success, and its description is shown.
						if (result.getError() != null) {
							Toast.makeText(LoginActivity.this.getApplication(), result.getDesc(), Toast.LENGTH_LONG).show();
						} else {
							//保存信息
							saveSharedPreferencesValue("sh_phone", mAQ.id(R.id.tv_phone).getText()
									.toString());
							// The password is stored as empty, so the next initView finds it empty
							// and leaves the field blank.
							saveSharedPreferencesValue("sh_password", "");
							
							// The token is kept before syncAccessToken() so the application reads
							// the new value.
							AccessTokenKeeper.keepAccessToken(LoginActivity.this, result);
							//更新 Application 中的 信息
							application.syncAccessToken();
							JPushInterface.resumePush(LoginActivity.this);
							//跳转其他页面
							startActivity(LoginActivity.this, MainActivity.class);
							Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_LONG).show();
							finish();
						}
					}

					@Override
					public void onFailure(HttpException e,
							Response<RegisterPhonebean> response) {
						//登录失败
						setIsShowLoad(false);
						// Transport or parse failures show the exception text briefly.
						Toast.makeText(LoginActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
					}
				});
		client.executeAsync(request);
	}

	// 登陆验证
	public void login() {
		// Checks stop at the first failure: empty phone, phone length not exactly 11, empty
		// password, password shorter than 6, then no connection. For example, a 10-character phone
		// gets the "correct number" toast and no request is sent.
		if (mAQ.id(R.id.tv_phone).getText().toString().isEmpty()) {
			Toast.makeText(getApplicationContext(), "请输入手机号", Toast.LENGTH_SHORT)
					.show();
		} else if (mAQ.id(R.id.tv_phone).getText().toString().length() != 11) {
			Toast.makeText(getApplicationContext(), "请输入正确的手机号码",
					Toast.LENGTH_SHORT).show();
		} else if (mAQ.id(R.id.tv_password).getText().toString().isEmpty()) {
			Toast.makeText(getApplicationContext(), "请输入密码",
					Toast.LENGTH_SHORT).show();
		} else if (mAQ.id(R.id.tv_password).getText().toString().length() < 6) {
			Toast.makeText(getApplicationContext(), "请输入不少于6位的密码",
					Toast.LENGTH_SHORT).show();
		} else if (!isConnectInternet()) {
			Toast.makeText(getApplicationContext(), "网络连接不畅，请检查网络设置", Toast.LENGTH_SHORT).show();
		} else {
			// Loading is shown before the asynchronous request so the user sees progress until a
			// callback hides it.
			setIsShowLoad(true);
			LoginHttp();
		}
	}

}
