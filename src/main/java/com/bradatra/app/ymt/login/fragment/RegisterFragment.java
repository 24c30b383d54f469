/*
 * Runs a two-stage phone sign-up or password-reset form whose mode comes from setType, with the
 * same two inputs reused in both stages. In stage one the user enters a phone and a code: the
 * get-code link asks AuthClient to send a code and starts a countdown, and the enter button
 * verifies the code through checkAuthCode. A verified code calls changeResetPassword, which stores
 * the code and phone, relabels the inputs as password and confirmation, and sets isResetPassword.
 * In stage two the enter button registers with a display name, or resets the password and then
 * logs in through LoginHttp. Text watchers set the isOK1/isOK2/isOK3 flags, and isPrePare combines
 * them into isOK, which gates the enter button.
 */
package com.bradatra.app.ymt.login.fragment;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CompoundButton;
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
import com.bradatra.app.ymt.Utils.NetUtils;
import com.bradatra.app.ymt.Utils.PhoneNumberUtils;
import com.bradatra.app.ymt.Utils.SharedUtils;
import com.bradatra.app.ymt.Utils.ViewAnimatorUtils;
import com.bradatra.app.ymt.base.AboutusActivity;
import com.bradatra.app.ymt.base.BaseFragment;
import com.bradatra.app.ymt.bean.RegisterPhonebean;
import com.bradatra.app.ymt.bean.ResetPasswordBean;
import com.bradatra.app.ymt.bean.TimeleftBean;
import com.bradatra.app.ymt.common.MyApplication;
import com.bradatra.app.ymt.connect.AuthClient;
import com.bradatra.app.ymt.connect.NetConfig;
import com.bradatra.app.ymt.login.RegAndLoginActivity;
import com.bradatra.app.ymt.login.RegisterActivity;
import com.bradatra.app.ymt.main.MainActivity;

/**
 * 注册页面
 */
public class RegisterFragment extends BaseFragment {

	private AuthClient mAuthClient;
	private View mConvertView;
	/**
	 * Countdown for the get-code link; created by startAnimator, cancelled by endAnimator.
	 */
	private ValueAnimator animator;
	private PhoneNumberUtils mContentUtils;
	private Context mContext;
	private AQuery mAq;
	private EditText mETPhone,mETAuthCode;
	private TextView mPhone,mAuthCode;
	private TextView mTVAuthCode;
	private Button mLogin;
	private LiteHttp mLiteClient;
	/**
	 * False in stage one; changeResetPassword sets it, after which et_phone holds the password,
	 * et_auth_code the confirmation, and the enter button routes to ALTER_PASSWORD.
	 */
	private boolean isResetPassword = false;
	/**
	 * Action codes accepted by login; any other value makes login return false.
	 */
	private static final int ALTER_PASSWORD = 1;
	private static final int GET_AUTH_CODE = 2;
	private static final int TEST_AUTH_CODE = 3;
	private RegAndLoginActivity activity;
	/**
	 * Code the server confirmed, stored by changeResetPassword and sent as confirm_code by
	 * register and resetPassword; cleared when a check fails.
	 */
	private String verifyCode = null;
	/**
	 * mPhoneNumber is the number the running countdown belongs to (set on a successful send,
	 * cleared when startTime's timer ends); phoneNumber is the verified number used in stage two.
	 */
	private String mPhoneNumber,phoneNumber =null;
	/**
	 * "register" for sign-up; setType switches it, and "password" selects reset mode.
	 */
	private String type = "register";
	private boolean isAgreeDeal = true;
	/**
	 * True while a countdown runs after a successful send; both the link handler and login refuse
	 * to request another code while it is set.
	 */
	private boolean isSend = false;
	/**
	 * Seconds left on the countdown; 0 makes startAnimator begin a fresh 60-second run, any other
	 * value resumes from it.
	 */
	private int mTimes = 0;
	private ViewAnimatorUtils mTimeUtils;
	private Drawable mGrayDrawable,mPassworDrawable,mBlueDrawable,mPhoneDrawable;
	private boolean  isloading = false;
	/**
	 * isOK1 comes from the et_auth_code watcher, isOK2 from the et_phone watcher, isOK3 from the
	 * display-name watcher.
	 */
	private boolean isOK1= false,isOK2 = false ,isOK3 = false;
	private boolean  isOK = false;
	private String mPassword;
	/**
	 * Wall-clock bounds of one countdown run, used to work out how much time is left after a
	 * cancel; -1 means unset.
	 */
	private long animatorStartTime = -1 , animatorEndTime = -1;
	
	/**
	 * The host activity must be a RegAndLoginActivity, or the cast below throws
	 * ClassCastException.
	 */
	@Override
	protected void onNewCreateView(View view) {
		setCenterView(R.layout.fragment_register);
		mAq = new AQuery(view);
		mConvertView = view;
		mContext = getActivity();
		activity = (RegAndLoginActivity) getActivity();
		// mAq and mContext must be assigned first, because initViews reads both.
		initViews();
	}

	private void initViews() {
		addTextChange();
		mContentUtils = new PhoneNumberUtils(mContext);
		mAuthClient = new AuthClient(mContext);
		mLiteClient = MyApplication.getInstance().getLiteHttp();
		mTimeUtils = new ViewAnimatorUtils();
		mGrayDrawable = getResources().getDrawable(R.drawable.gray_line);
		mBlueDrawable = getResources().getDrawable(R.drawable.blue_line);
		mPassworDrawable =  getResources().getDrawable(R.drawable.user_password);
		mPhoneDrawable = getResources().getDrawable(R.drawable.user_name);
		mPhone = mAq.id(R.id.tv_phone).getTextView();
		mAuthCode = mAq.id(R.id.tv_auth_code).getTextView();
		mETPhone = mAq.id(R.id.et_phone).getEditText();
		mETAuthCode = mAq.id(R.id.et_auth_code).getEditText();
		// Nothing happens until isOK is true; in stage two the button submits ALTER_PASSWORD, in
		// stage one TEST_AUTH_CODE, each only once the agreement box is checked.
		mLogin = mAq.id(R.id.enter).clicked(new View.OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				if(isOK){
					if(isAgreeDeal){
						ViewAnimatorUtils.startAnimator(mLogin);
					if(isResetPassword){
							login(ALTER_PASSWORD,true);
					}else
						login(TEST_AUTH_CODE,true);
					}else
						Toast.makeText(mContext, "是否同意用户协议", Toast.LENGTH_SHORT).show();
				}
			}
			
		}).getButton();
		
		// Clicks are ignored while a countdown runs (isSend), so a second code cannot be requested
		// early.
		mTVAuthCode = mAq.id(R.id.tv_get_auth_code).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!isSend){
					if(isAgreeDeal)
						login(GET_AUTH_CODE,true);
					else 
						Toast.makeText(mContext, "是否同意用户协议", Toast.LENGTH_SHORT).show();
				}
			}
		}).getTextView();
		
		// Opens the agreement page, passing gowhere = 2 and a title as extras.
		mAq.id(R.id.tv_deal).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,AboutusActivity.class);
				intent.putExtra("gowhere", 2);
				intent.putExtra("Title", "用户协议");
				startActivity(intent);
			}
		});
		
		// Keeps isAgreeDeal in step with the checkbox; it starts true, matching a checkbox that
		// starts checked.
		mAq.id(R.id.cb_agree).getCheckBox().setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isAgreeDeal = isChecked;
			}
		});
	}
	
	/**
	 * Left empty, so a retry does nothing on this page.
	 */
	@Override
	protected void tryAgain() {
	}


	/**
	 * 判断操作:获取验证码 停留该页面  进入密码界面
	 * @param action
	 * @param isShowLoad 
	 * @return
	 */
	public boolean login(int action, boolean isShowLoad) {
		// Returns whether the input passed validation, not the server result, which arrives later
		// in the request callbacks; isShowLoad true shows toasts and sends the request, false only
		// validates.
		boolean result = false;
		
		String input_phone = mAq.id(R.id.et_phone).getText()
				.toString().trim();
		
		String name = mAq.id(R.id.et_display_name).getText()
				.toString().trim();
		
		String input_authCode = mAq.id(R.id.et_auth_code).getText()
				.toString().trim();
		// The network check runs before any action, so offline clicks never reach validation.
		if (!NetUtils.isConnectInternet(mContext)) {
			Toast.makeText(mContext, "网络连接不畅，请检查网络设置",
					Toast.LENGTH_SHORT).show();
			return false;
		}
		switch (action) {
		case ALTER_PASSWORD:
			// A nickname is required only in register mode; with isShowLoad false an empty name is
			// not rejected here.
			if(this.type.equals("register") && TextUtils.isEmpty(name)){
				if(isShowLoad){
					Toast.makeText(mContext, "请输入昵称", Toast.LENGTH_SHORT).show();
					return false;
				}
			}
			// In stage two these two fields hold the password and its confirmation, so isCorrect
			// is checking the new password pair.
			result = mContentUtils.isCorrect(input_phone,
					input_authCode, isShowLoad);
			if(!result)
				return result;
			if(isShowLoad){
				setIsShowLoad(true);
				if(this.type.equals("register")){
					// The second field, the confirmation, is sent as the password; both paths read
					// verifyCode and phoneNumber stored by changeResetPassword.
					register(name,input_authCode);
				}else 
					resetPassword(phoneNumber,input_authCode);

				// After a request is sent the method reports false, so callers cannot read success
				// from the return value; the callbacks finish the flow.
				result = false;
			}else 
				result = true ;
			break;
		case GET_AUTH_CODE:
			result = mContentUtils.isExists(isShowLoad, input_phone);
			if(!result)
				return result;
			if(isShowLoad){
				setIsShowLoad(true);
				// Checked again here because login is public and can be called without going
				// through the link handler.
				if(!isSend){
					 checkIsSend(input_phone);
				}
			}
			// Returns true whenever the number passes isExists, even when no code was requested
			// because isShowLoad was false.
			result = true ;
			break;
		case TEST_AUTH_CODE:
			result = mContentUtils.isExists(isShowLoad, input_phone);
			if(!result)
				return result;
			
			// An empty code stops before any request and, when isShowLoad is true, asks for the
			// code.
			if (TextUtils.isEmpty(input_authCode)) {
				if (isShowLoad)
					Toast.makeText(mContext, "请输入验证码",
							Toast.LENGTH_SHORT).show();
				result = false ;
				break;
			}else if(isShowLoad){
				setIsShowLoad(true);
				checkAuthCode(input_phone,input_authCode);
				result = true ;
			}else
				result = true;
			
			break;
		default:
			result = false;
			break;
		}
		return result;
	}

	/**
	 * 获取验证码 是否能发送验证码(同一号码 60秒内不能重新获取)
	 * @param phone 
	 */
	private void checkIsSend(final String phone) {
		// On success with no error the countdown starts, the number is remembered and isSend is
		// set; on error 20503 a fixed message replaces the server description.
		mAuthClient.checkIsSend(type,  new  AuthClient.onClientListener() {
			
			@Override
			public void onSuccess(TimeleftBean result,
					Response<TimeleftBean> responseInfo) {
				if(result.getError() == null){
					Log.i("LoginFragment", "Time_left = "+result.getTime_left());
					startAnimator();
					mPhoneNumber = phone;
					isSend = true;
				}else{
					if(result.getError().equals("20503"))
						Toast.makeText(mContext,"该账号已注册",Toast.LENGTH_LONG).show();
					else 
						Toast.makeText(mContext, result.getDesc(), Toast.LENGTH_LONG).show();
				}
				
				// Any confirm_code returned in the response is shown in a short toast.
				if(!TextUtils.isEmpty(result.getConfirm_code()))
					Toast.makeText(mContext, result.getConfirm_code(), Toast.LENGTH_SHORT).show();
				setIsShowLoad(false);
			
			}
			
			@Override
			public void onFailure(HttpException error, Response<TimeleftBean> response) {
				setIsShowLoad(false);
				// A transport failure leaves isSend false, so the user can try again at once.
				isSend = false;
				Toast.makeText(mContext,error.toString(), Toast.LENGTH_LONG).show();
			}
		},phone);
		
	}

	/**
	 * 	匹配验证码
	 * @param input_phone
	 * @param input_authCode
	 */
	private void checkAuthCode(final String input_phone,final String input_authCode) {
		// Status 0 moves the form to stage two through changeResetPassword; any other status, or a
		// failure, clears verifyCode.
		mAuthClient.checkIsLegal(input_phone, input_authCode,  new  AuthClient.onClientTestListener() {
			
			@Override
			public void onSuccess(ResetPasswordBean bean,
					Response<ResetPasswordBean> response) {
				setIsShowLoad(false);
				if(bean.getError() != null){
					if(bean.getError().equals("20503"))
						Toast.makeText(mContext,"该账号已注册",Toast.LENGTH_LONG).show();
					else 
						Toast.makeText(mContext, bean.getDesc(), Toast.LENGTH_LONG).show();
				}else{
					if(bean.getStatus() == 0){
						Toast.makeText(mContext, "成功", Toast.LENGTH_LONG).show();
					changeResetPassword(input_authCode,input_phone);
					}else{
						Toast.makeText(mContext, bean.getDesc(), Toast.LENGTH_LONG).show();
						verifyCode = null;
					}
				}
					
			}
			
			@Override
			public void onFailure(HttpException error, Response<ResetPasswordBean> response) {
				setIsShowLoad(false);
				verifyCode = null;
			}
		});
		
	}

	/**
	 * 请求密码
	 * @param password
	 */
	private void resetPassword(String phone,final String password) {
		// Posts confirm_code, password and phone as URL parameters; on status 0 it keeps the
		// password and calls LoginHttp, leaving the loading view up until LoginHttp's callbacks
		// hide it.
		String url = NetConfig.RESET_PASSWORD ;
		JsonRequest<ResetPasswordBean> request = new JsonRequest<ResetPasswordBean>(url, ResetPasswordBean.class);
		request.addUrlParam("confirm_code",verifyCode);
		request.addUrlParam("password", password);
		request.addUrlParam("phone", phone);
		request.setMethod(HttpMethods.Post);
		request.setHttpListener(new HttpListener<ResetPasswordBean>() {

			@Override
			public void onSuccess(ResetPasswordBean bean,
					Response<ResetPasswordBean> response) {
				super.onSuccess(bean, response);
				if (bean.getError() != null) {
					Toast.makeText(mContext, "失败" + bean.getDesc(),
							Toast.LENGTH_LONG).show();
					setIsShowLoad(false);
				} else {
					if(bean.getStatus() == 0){
						mPassword = password;
						LoginHttp();
					}else{ 
						Toast.makeText(mContext, "失败" + bean.getStatus(),
								Toast.LENGTH_LONG).show();
						setIsShowLoad(false);
					}
				}


			}
			
			@Override
			public void onFailure(HttpException error,
					Response<ResetPasswordBean> response) {
				super.onFailure(error, response);
				setIsShowLoad(false);
			}
		});

		mLiteClient.executeAsync(request);
		
	}

	/**
	 * 开始计时
	 */
	private void startAnimator() {
		// A fresh run counts 60 to 0 over 60000 ms; if mTimes is 23 from an interrupted run, it
		// counts 23 to 0 over 23000 ms.
		if(mTimes == 0)
			mTimes = 60;
		mTVAuthCode.setTextColor(getResources().getColor(R.color.gray_auth_code_color));
		mGrayDrawable.setBounds(0, 0, mGrayDrawable.getMinimumWidth(), mGrayDrawable.getMinimumHeight());
		mTVAuthCode.setCompoundDrawables(null,null,null,mGrayDrawable);	
		animator = ValueAnimator.ofInt(mTimes, 0);  
		animator.setDuration(mTimes * 1000);  
		animator.setInterpolator(new LinearInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {  

			@Override  
			public void onAnimationUpdate(ValueAnimator animation) {  
				// Every frame writes the remaining seconds back to mTimes, so a cancel leaves the
				// time still to wait in mTimes.
				int number = (Integer) animation.getAnimatedValue();
				mTimes = number;
				mTVAuthCode.setText(number +"秒后重新发送");
			}  
		});  
		animator.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
				animatorStartTime = System.currentTimeMillis();
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
				
				
			}
			
			// ValueAnimator also calls this after cancel, so it handles both a finished run and
			// one stopped by endAnimator.
			@Override
			public void onAnimationEnd(Animator animation) {
				isSend = false;
				animatorEndTime = System.currentTimeMillis();
				// The cast applies to the millisecond difference before dividing; a cancel 20500
				// ms into a fresh run gives 20500 / 1000 = 20 and time = 40.
				int time = 60 - ((int)(animatorEndTime - animatorStartTime))/1000;
				// A run that reached 0 shows the resend label; a cancelled one restores the
				// get-code label and hands the remaining seconds to startTime so mTimes keeps
				// counting down in the background.
				if(mTimes <= 0)
					changeStatus(false);
				else{
					changeStatus(true);
					startTime(time);
				}
					
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				
				
			}
		});
		animator.start(); 
	}
	/**
	 * Cancels only a running countdown and resets the label; onAnimationEnd then fires and starts
	 * the background timer.
	 */
	private void endAnimator() {
		if(animator.isRunning()){
			animator.cancel();
			changeStatus(true);
		}
		
	}
	

	/**
	 * Restores the blue text and underline; true shows the get-code label, false the resend label
	 * used after a full countdown.
	 */
	public void changeStatus(boolean status){
		mTVAuthCode.setTextColor(mContext.getResources().getColor(R.color.base_title_blue));
		mBlueDrawable.setBounds(0, 0, mBlueDrawable.getMinimumWidth(), mBlueDrawable.getMinimumHeight());
		mTVAuthCode.setCompoundDrawables(null,null,null,mBlueDrawable);	
		if(status)
			mTVAuthCode.setText("获取验证码");
		else 
			mTVAuthCode.setText("重新发送");
	}

	/**
	 * isResetPassword is set before the fields are cleared, because clearing them fires their
	 * watchers, which must already judge the fields as password inputs.
	 */
	public void changeResetPassword(String verifyCode, String phoneNumber) {
		this.verifyCode = verifyCode;
		this.phoneNumber = phoneNumber;
		isResetPassword = true;
		mPhone.setText(getString(R.string.password));
		mAuthCode.setText(getString(R.string.enter_password));
		mETPhone.setHint(getString(R.string.input_password));
		mETAuthCode.setHint(getString(R.string.input_password_again));
		mAq.id(R.id.tv_get_auth_code).visibility(View.GONE);
		mAq.id(R.id.et_phone).text("");
		mAq.id(R.id.et_auth_code).text("");
		// Register mode shows the display-name row, labels the button "下一步" and resets isOK so all
		// three fields must pass again; other modes tell the activity and label it "完成".
		if(type.equals("register")){
			mAq.id(R.id.line5).margin(17f,0f,0f,0f);
			mAq.id(R.id.rl_display_name_hide).visibility(View.VISIBLE);
			mAq.id(R.id.ll_checkbox).visibility(View.GONE);
			mAq.id(R.id.enter).background(R.drawable.login_button_blue_shape).text("下一步");
			isOK = false;
		}else{
			activity.resetPasswordForAuthCode();
			mAq.id(R.id.ll_checkbox).visibility(View.GONE);
			mAq.id(R.id.enter).background(R.drawable.login_button_blue_shape).text("完成");
		}
	}

	/**
	 * Must run after the view is created, since it touches the inputs; "password" hides the labels
	 * and checkbox, and any other value restores the sign-up labels.
	 */
	public void setType(String type){
		this.type = type;
		if(type.equals("password")){
			mETPhone.setHint(getString(R.string.input_phone_number));
			mETAuthCode.setHint(getString(R.string.input_auth_code));
			mAq.id(R.id.ll_checkbox).visibility(View.GONE);
			mPhone.setVisibility(View.INVISIBLE);
			mAuthCode.setVisibility(View.INVISIBLE);
			mAq.id(R.id.tv_get_auth_code).visibility(View.VISIBLE);
		}else{
			mETPhone.setHint(getString(R.string.login_phone_hint));
			mETAuthCode.setHint(getString(R.string.login_yanzhengma_hint));
			mAq.id(R.id.ll_checkbox).visibility(View.VISIBLE);
			mPhone.setText(getString(R.string.phone));
			mAuthCode.setText(getString(R.string.auth_code));
			mPhone.setVisibility(View.VISIBLE);
			mAuthCode.setVisibility(View.VISIBLE);
			mAq.id(R.id.tv_get_auth_code).visibility(View.VISIBLE);
		}
	}
	/**
	 * 	确认注册密码
	 * @param password
	 */
	private void register(String name,final String password)
	{
		// Posts the display name, the verified phone, the password, the confirmed code and the
		// client and app identifiers; on success it stores the returned token, opens
		// RegisterActivity and finishes the host.
		String url = NetConfig.REGISTER_PHONE ;
		JsonRequest<RegisterPhonebean> request = new JsonRequest<RegisterPhonebean>(url, RegisterPhonebean.class);
		request.setMethod(HttpMethods.Post);
		request.addUrlParam("client_id","YOUR_CLIENT_ID");
		request.addUrlParam( "client_secret","YOUR_CLIENT_SECRET");
		request.addUrlParam("display_name",name);
		request.addUrlParam( "phone", phoneNumber);
		request.addUrlParam("password",password);
		request.addUrlParam("confirm_code", verifyCode);
		request.addUrlParam("app_key", "YOUR_APP_KEY");
		request.setHttpListener(new HttpListener<RegisterPhonebean>() {

			@Override
			public void onSuccess(RegisterPhonebean bean,
					Response<RegisterPhonebean> response) {
				super.onSuccess(bean, response);
				setIsShowLoad(false);
				
				if (bean.getError() == null) {
					Toast.makeText(mContext, "登录成功", Toast.LENGTH_LONG).show();
					AccessTokenKeeper.keepAccessToken(activity, bean);
					startActivity(RegisterActivity.class);
					activity.finish();
				} else {
					Toast.makeText(mContext, bean.getDesc(), Toast.LENGTH_LONG).show();
				}

			}
			
			@Override
			public void onFailure(HttpException error,
					Response<RegisterPhonebean> response) {
				super.onFailure(error, response);
				setIsShowLoad(false);
			}

		});

		mLiteClient.executeAsync(request);
	
	}
	
	/**
	 * 判断三个输入状态是否合法
	 * @param prepare1
	 * @param prepare2
	 * @param prepare3
	 */
	private void isPrePare(boolean prepare1,boolean prepare2,boolean prepare3){
		// The lighter button shape is used only when the label is "下一步" or "完成", so in stage one
		// isOK changes while the background stays as it was.
		if(prepare1 && prepare2 && prepare3){
			isOK = true;
			if(mAq.id(R.id.enter).getText().toString().equals("下一步")){
				mAq.id(R.id.enter).background(R.drawable.login_button_shape);
			}else if(mAq.id(R.id.enter).getText().toString().equals("完成")){
				mAq.id(R.id.enter).background(R.drawable.login_button_shape);
			}

		}else{
			mAq.id(R.id.enter).background(R.drawable.login_button_blue_shape);
			isOK = false;
		}
	}
	
	/**
	 * Two-field form of the check above, used in stage one and in reset mode, where there is no
	 * display name.
	 */
	private void isPrePare(boolean prepare1,boolean prepare2){
		if(prepare1 && prepare2){
			isOK = true;
			if(mAq.id(R.id.enter).getText().toString().equals("下一步")){
				mAq.id(R.id.enter).background(R.drawable.login_button_shape);
			}else if(mAq.id(R.id.enter).getText().toString().equals("完成")){
				mAq.id(R.id.enter).background(R.drawable.login_button_shape);
			}

		}else{
			mAq.id(R.id.enter).background(R.drawable.login_button_blue_shape);
			isOK = false;
		}
	}

	private void addTextChange() {
		// Only register mode needs a display name, so in other modes isOK3 is never updated.
		mAq.id(R.id.et_display_name).getEditText().addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(type.equals("register")){
						String display = mAq.id(R.id.et_display_name).getText().toString();
						if(mContentUtils.isOkForName(display)){
							isOK3 = true;
							isPrePare(isOK1,isOK2,isOK3);
						}else{
							isOK3 = false;
							isPrePare(isOK1,isOK2,isOK3);
						}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		mAq.id(R.id.et_auth_code).getEditText().addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String content = mAq.id(R.id.et_auth_code).getText().toString().trim();
				if(type.equals("register")){
					if(isResetPassword){
						// In stage two isCorrect gets the confirmation first and the password
						// second; register mode combines three flags, other modes two.
						if(mContentUtils.isCorrect(mAq.id(R.id.et_auth_code).getText().toString(),mAq.id(R.id.et_phone).getText().toString(), false)){
							isOK1 = true;
							isPrePare(isOK1,isOK2,isOK3);
						}else{
							isOK1 = false;
							isPrePare(isOK1,isOK2,isOK3);
						}
					}else{
						// In stage one a non-empty code is enough to mark this field ready.
						if(TextUtils.isEmpty(content)){
							isOK1 = false;
							isPrePare(isOK1,isOK2);
						}
						else {
							isOK1 = true;
							isPrePare(isOK1,isOK2);
						}
					}
				}else{
					if(isResetPassword){
						if(mContentUtils.isCorrect(mAq.id(R.id.et_auth_code).getText().toString(),mAq.id(R.id.et_phone).getText().toString(), false)){
							isOK1 = true;
							isPrePare(isOK1,isOK2);
						}else{
							isOK1 = false;
							isPrePare(isOK1,isOK2);
						}
					}else{
						if(TextUtils.isEmpty(content)){
							isOK1 = false;
							isPrePare(isOK1,isOK2);
						}
						else {
							isOK1 = true;
							isPrePare(isOK1,isOK2);
						}
					}
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		mAq.id(R.id.et_phone).getEditText().addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String content = mAq.id(R.id.et_phone).getText().toString().trim();
				if(type.equals("register")){
					if(isResetPassword){
						// In stage two this field holds the password and is checked with
						// isOkForPassword; in stage one it must pass isExists as a phone number.
						if(mContentUtils.isOkForPassword(content)){
							isOK2 = true;
							isPrePare(isOK1,isOK2,isOK3);
						}else{
							isOK2 = false;
							isPrePare(isOK1,isOK2,isOK3);
						}
					}else{
						if(mContentUtils.isExists(content)){
							isOK2 = true;
							isPrePare(isOK1,isOK2);
						}else{
							isOK2 = false;
							isPrePare(isOK1,isOK2);
						}
					}
				}else{
					if(isResetPassword){
						if(mContentUtils.isOkForPassword(content)){
							isOK2 = true;
							isPrePare(isOK1,isOK2);
						}else{
							isOK2 = false;
							isPrePare(isOK1,isOK2);
						}
					}else{
						if(mContentUtils.isExists(content)){
							isOK2 = true;
							isPrePare(isOK1,isOK2);
						}else{
							isOK2 = false;
							isPrePare(isOK1,isOK2);
						}
					}
				}
				// Editing the number away from the one the code was sent to stops the countdown;
				// typing the same number back restarts startAnimator from mTimes, which startTime
				// kept updating.
				if(isSend){
					if(TextUtils.isEmpty(content)
						|| TextUtils.isEmpty(mPhoneNumber)
						|| !mContentUtils.isExists(content)
						|| !content.equals(mPhoneNumber)){
						endAnimator();
					}
				}
				
				if(!TextUtils.isEmpty(content)
						&& !TextUtils.isEmpty(mPhoneNumber)
						&& mContentUtils.isExists(content)
						&& content.equals(mPhoneNumber)){
							startAnimator();
				}
				
				// With no remembered number the link always shows the get-code label.
				if(TextUtils.isEmpty(mPhoneNumber))
					changeStatus(true);
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
	}

	/**
	 * Logs in with the verified phone and the new password; on success it saves both through
	 * SharedUtils, stores the token, resumes JPush push, opens MainActivity and finishes the host.
	 */
	public void LoginHttp() {
		String url = NetConfig.LOGIN;
		JsonRequest<RegisterPhonebean> request = new JsonRequest<RegisterPhonebean>(url, RegisterPhonebean.class);
		request.addUrlParam("client_id", "YOUR_CLIENT_ID");
		request.addUrlParam("client_secret",
				"YOUR_CLIENT_SECRET");
		request.addUrlParam("identity", phoneNumber);
		request.addUrlParam("password", mPassword);
		request.addUrlParam("grant_type", "password");
		request.setMethod(HttpMethods.Post);
		request.setHttpListener(new HttpListener<RegisterPhonebean>() {

			@Override
			public void onSuccess(RegisterPhonebean result,
					Response<RegisterPhonebean> responseInfo) {
				setIsShowLoad(false);
				if (result.getError() != null) {
				Toast.makeText(mContext,result.getDesc(), Toast.LENGTH_LONG)
							.show();
				} else {
				Toast.makeText(mContext, "成功", Toast.LENGTH_LONG).show();
					SharedUtils.getInstance().saveUserInfo(phoneNumber,
							mPassword);
					new AccessTokenKeeper(mContext);
					AccessTokenKeeper.keepAccessToken(mContext, result);
					JPushInterface.resumePush(mContext);

				Intent intent = new Intent(activity, MainActivity.class);
					startActivity(intent);
					activity.finish();
				}
			}

			@Override
			public void onFailure(HttpException error,
					Response<RegisterPhonebean> response) {

			setIsShowLoad(false);
			}

		});
		mLiteClient.executeAsync(request);
	}
	
	/**
	 * Keeps mTimes counting while the link shows get-code; when it ends it clears mTimes,
	 * mPhoneNumber and both timestamps, so the next startAnimator runs a full 60 seconds and
	 * retyping the old number no longer resumes a countdown.
	 */
	private void startTime(int time) {
		Log.i(getTag(), "startTime="+time);
		ViewAnimatorUtils.startTime(time, new ViewAnimatorUtils.onEndTimeListener() {
			
			@Override
			public void onUpdateListener(int times) {
				mTimes = times;
				Log.i(getTag(), "mTimes="+mTimes);
			}
			
			@Override
			public void onEndTimeListener() {
				mTimes = 0;
				mPhoneNumber = null;
				animatorStartTime = -1;
				animatorEndTime = -1;
				Log.i(getTag(), "mTimes----end");
			}
		});
	}
   
}
