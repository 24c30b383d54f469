/*
 * Recovers a forgotten password in two phases that reuse the same two input fields and button.
 * First the user enters a phone number and requests a code. checkIsSend starts a 60-second
 * countdown on the request label, and the code is then submitted to checkAuthCode. On success,
 * changeResetPassword stores the verified number and code and turns the fields into password and
 * repeat fields. The button then calls resetPassword, whose success chains into LoginHttp; that
 * stores the credentials and token and opens MainActivity. Text watchers set isOK1 and isOK2, and
 * isPrePare combines them into isOK, which gates the button.
 */
package com.bradatra.app.ymt.login;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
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
import com.bradatra.app.ymt.Utils.PhoneNumberUtils;
import com.bradatra.app.ymt.Utils.SharedUtils;
import com.bradatra.app.ymt.Utils.ViewAnimatorUtils;
import com.bradatra.app.ymt.base.BaseActivity;
import com.bradatra.app.ymt.bean.RegisterPhonebean;
import com.bradatra.app.ymt.bean.ResetPasswordBean;
import com.bradatra.app.ymt.bean.TimeleftBean;
import com.bradatra.app.ymt.common.MyApplication;
import com.bradatra.app.ymt.connect.AuthClient;
import com.bradatra.app.ymt.connect.NetConfig;
import com.bradatra.app.ymt.main.MainActivity;

public class ForgetPwdActivity extends BaseActivity{
	private AuthClient mAuthClient;
	private AQuery mAQ;
	 private TextView mGetAuthCode;
	 private Drawable mGrayDrawable;
	 private Drawable mBlueDrawable;
	 private PhoneNumberUtils mContentUtils;
	 private ValueAnimator animator;
	 /**
	  * The number the current code was requested for; the phone watcher compares the field against
	  * it to stop or resume the countdown. It differs from phoneNumber, which is set only after
	  * the code is verified and is used by the reset and login requests.
	  */
	 private String mPhoneNumber;
	 private LiteHttp client;
	 private String phoneNumber;
	 private String mPassword;//新密碼
	private String verifyCode;
	 /**
	  * True from a successful code request until the countdown animator ends, whether it finishes
	  * or is cancelled; while true, taps on the request label do nothing.
	  */
	 private boolean isSend = false;
	 /**
	  * isOK gates the button. isSetPassword marks the second phase and switches what each watcher
	  * validates. isOK1 and isOK2 hold the latest check of the first and second field.
	  */
	 private boolean isOK = false;
	 private boolean isSetPassword = false;
	 private boolean isOK1 = false;
	 private boolean isOK2 = false;
	 /**
	  * Seconds left on the countdown; 0 means none is in progress, so startAnimator begins a fresh
	  * 60.
	  */
	 private int mTimes = 0;
	private EditText mEtPhone;
	private EditText mEtAuth;
	private Drawable mUserDrawable;
	/**
	 * Wall-clock stamps of the last animator start and end, -1 when unset; onAnimationEnd derives
	 * the remaining seconds from their difference.
	 */
	private long animatorStartTime = -1;// 记录animator开始时间
	private long animatorEndTime = -1;// 记录animator结束时间

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		SetContentLayout(R.layout.activity_forget);
		initTitle("忘记密码");
		changeSystemBarToWhite();
		setLeftShowOrHidden(true);
		mAQ = new AQuery(this);
		initView();
	}
	private void initView()
	{
		mAuthClient = new AuthClient(this);
		client = MyApplication.getInstance().getLiteHttp();
		mContentUtils = new PhoneNumberUtils(this);
		mGrayDrawable = getResources().getDrawable(R.drawable.gray_line);
		mBlueDrawable = getResources().getDrawable(R.drawable.blue_line);
		mUserDrawable = getResources().getDrawable(R.drawable.user_password);
		mEtPhone = (EditText)findViewById(R.id.et_phone);
		mEtAuth =  (EditText)findViewById(R.id.et_auth_code);
	  mAQ.id(R.id.enter).clicked(new View.OnClickListener() {
		
		@Override
		public void onClick(View v)
		{
			// In the second phase the first field holds the new password, so the stored verified
			// number is sent instead, and code here is the repeated password.
			if(isOK){
				String code = mAQ.id(R.id.et_auth_code).getText().toString();
				String phone = mAQ.id(R.id.et_phone).getText().toString();
				showLoading();
				if(isSetPassword){
					resetPassword(phoneNumber,code);
				}else{
					checkAuthCode(phone,code);
				}
			}

		}
	});
	mGetAuthCode = mAQ.id(R.id.tv_get_auth_code).clicked(new View.OnClickListener() {

		@Override
		public void onClick(View v)
		{
			String phone = mAQ.id(R.id.et_phone).getText().toString();
		      // A code is requested only when no countdown is running and the number passes
		      // isExist.
		      if(!isSend)
		      {
                 if(mContentUtils.isExist(phone)){
                	 showLoading();
                	 checkIsSend(phone);
                 }
		    	  
		      }
		}
	}).getTextView();
	addTextWatcher();
	}
	private void checkIsSend(final String phone) {
		mAuthClient.checkIsSend("password",new AuthClient.onClientListener() {
			
			@Override
			public void onSuccess(TimeleftBean result, Response<TimeleftBean> response)
			{
				// A null error means the code was sent, so the countdown starts and the number is
				// remembered for matching later edits.
				if(result.getError() == null)
				{
					Log.i("LoginFragment", "Time_left = "+result.getTime_left());
					startAnimator();
					mPhoneNumber = phone;
					isSend = true;
					
				}else  if(result.getError().equals("20503")){
					Toast.makeText(mContext, "该账号已注册", Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(mContext, result.getDesc(), Toast.LENGTH_LONG).show();
				}
				// A confirm code in the response, when present, is shown directly in a short
				// toast.
				if(!TextUtils.isEmpty(result.getConfirm_code())){
					Toast.makeText(mContext, result.getConfirm_code(), Toast.LENGTH_SHORT).show();
				}
				hiddenLoading();
			}
			
			@Override
			public void onFailure(HttpException e, Response<TimeleftBean> response)
			{
				hiddenLoading();
				// Clearing isSend lets the user request again at once.
				isSend = false;
				Toast.makeText(mContext,e.toString(), Toast.LENGTH_LONG).show();
			}
		}, phone);
	}
	/**
	 * 倒计时开启
	 */
	private void startAnimator()
	{
		// A leftover mTimes above zero resumes a countdown instead of restarting it; for example,
		// 35 gives a 35-second run from 35 down to 0.
		if(mTimes == 0)
		{
			mTimes = 60;
		}
		mGetAuthCode.setTextColor(getResources().getColor(R.color.gray_auth_code_color)) ;
		mGrayDrawable.setBounds(0, 0, mGrayDrawable.getMinimumWidth(), mGrayDrawable.getMinimumHeight());
		mGetAuthCode.setCompoundDrawables(null, null, null, mGrayDrawable);
		animator = ValueAnimator.ofInt(mTimes,0);
		// One animated unit per second, so under the linear interpolator the label ticks down once
		// per second.
		animator.setDuration(mTimes*1000);
		animator.setInterpolator(new LinearInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				int number = (Integer)animation.getAnimatedValue();
				// The remaining seconds are kept in mTimes on every frame, so a cancelled
				// countdown can resume from where it stopped.
				mTimes = number;
				mGetAuthCode.setText(number+"秒后重新发送");
			}
		});
		animator.addListener(new Animator.AnimatorListener()
		{
			@Override
			public void onAnimationStart(Animator animation)
			{
				animatorStartTime = System.currentTimeMillis();
				
			}
			
			@Override
			public void onAnimationRepeat(Animator animation)
			{
				
			}
			
			@Override
			public void onAnimationEnd(Animator animation)
			{
				// ValueAnimator also calls this after cancel(), so both a finished and a cancelled
				// countdown land here and clear isSend.
				isSend = false;
				animatorEndTime = System.currentTimeMillis();
				// Elapsed milliseconds are truncated to whole seconds and subtracted from 60; for
				// example, 25400 ms gives 25, leaving 35.
				int times = (int)(animatorEndTime-animatorStartTime);
				times = times/1000;
				times = 60 - times;
				// An mTimes at or below 0 means the countdown ran out, so the label offers a
				// resend. Otherwise it was cancelled: the label resets and ViewAnimatorUtils
				// receives the remaining seconds.
				if(mTimes <= 0 )
				{
				changeStatus(false);
				}else
				{
					changeStatus(true);
					startTime(times);
				}
				
			}
			
			@Override
			public void onAnimationCancel(Animator animation)
			{
			
			}
		});
		animator.start();
	}
	private void endAnimator()
	{
		// Only a running countdown is cancelled; cancelling fires onAnimationEnd, which clears
		// isSend and hands off the remaining time.
		if(animator.isRunning())
		{
		animator.cancel();
		changeStatus(true);
		}
		
	}
	 /**
	  * Restores the blue underline and colour of the request label; true shows the initial "get
	  * code" text, false the resend text.
	  */
	 public void changeStatus(boolean status){
		 mGetAuthCode.setTextColor(mContext.getResources().getColor(R.color.base_title_blue));
	     mBlueDrawable.setBounds(0, 0, mBlueDrawable.getMinimumWidth(), mBlueDrawable.getMinimumHeight());
	     mGetAuthCode.setCompoundDrawables(null, null, null, mBlueDrawable);
	     if(status){
	    	 mGetAuthCode.setText("获取验证码");
	    	}else{
	    	 mGetAuthCode.setText("重新发送");
	   	}
	}
	 /**
	  * When both fields pass, isOK is set and the button gets the active background if its label
	  * is either phase's caption. Otherwise the other background is set and isOK is cleared.
	  */
	 private void isPrePare(boolean isOK1, boolean isOK2){
			if(isOK1&&isOK2){
				isOK = true;
				if(mAQ.id(R.id.enter).getText().toString().equals("下一步")){
					mAQ.id(R.id.enter).background(R.drawable.login_button_shape);
				}else if(mAQ.id(R.id.enter).getText().toString().equals("完成")){
					mAQ.id(R.id.enter).background(R.drawable.login_button_shape);
				}
			}else{
				mAQ.id(R.id.enter).background(R.drawable.login_button_blue_shape);
				isOK = false;
			}
		}
		private void addTextWatcher(){
			mAQ.id(R.id.et_phone).getEditText().addTextChangedListener(new TextWatcher() {
			    @Override
			    public void onTextChanged(CharSequence s, int start, int before, int count) {
			    	String phoneText = mAQ.id(R.id.et_phone).getText().toString();
			    	// In the second phase this field holds the new password and is checked with
			    	// isOkForPassword; otherwise it must pass isExists as a phone number.
			    	if(isSetPassword){
                		 if(mContentUtils.isOkForPassword(phoneText)){
    			    			isOK1 = true;
    			    		isPrePare(isOK1, isOK2);	
    			    		}else{
    			    			isOK1 = false;
    			    		isPrePare(isOK1, isOK2);
    			    		}
                	 }else{
                		    if(mContentUtils.isExists(phoneText)){
    			    			isOK1 = true;
    			    		isPrePare(isOK1, isOK2);	
    			    		}else{
    			    			isOK1 = false;
    			    		isPrePare(isOK1, isOK2);
    			    		} 
                	 }
        		    // Editing the number away from the one the code was sent to cancels the
        		    // running countdown, which keeps the remaining seconds in mTimes.
        		    if(isSend){
        		    	if(TextUtils.isEmpty(phoneText) || TextUtils.isEmpty(mPhoneNumber) || !mContentUtils.isExists(phoneText) || !phoneText.equals(mPhoneNumber)){
        		    		endAnimator();
        		    	}
    		    	}
        		    // Typing that same number back calls startAnimator, which continues from the
        		    // seconds kept in mTimes.
        		    if(!TextUtils.isEmpty(phoneText) && !TextUtils.isEmpty(mPhoneNumber) && mContentUtils.isExists(phoneText) 
        		    		&& phoneText.equals(mPhoneNumber)){
        		    	startAnimator();
        		    }
			    }
			    public void beforeTextChanged(CharSequence s, int start, int count,
			            int after) { }

			    public void afterTextChanged(Editable s) {
			    	
			    }
			});
			mAQ.id(R.id.et_auth_code).getEditText().addTextChangedListener(new TextWatcher() {
			    @Override
			    public void onTextChanged(CharSequence s, int start, int before, int count) {
			    	String authCodeText = mAQ.id(R.id.et_auth_code).getText().toString();
			    	String phoneText = mAQ.id(R.id.et_phone).getText().toString();
			    	// In the second phase this field holds the repeated password, and both fields
			    	// go to isCorrect; in the first phase any non-empty code is enough. Only
			    	// changes to this field re-run this check.
			    	if(isSetPassword){
                		 if(mContentUtils.isCorrect(authCodeText,phoneText,false)){
    			    			isOK2 = true;
    			    		isPrePare(isOK1, isOK2);	
    			    		}else{
    			    			isOK2 = false;
    			    		isPrePare(isOK1, isOK2);
    			    		}
                	 }else{
                		    if(!TextUtils.isEmpty(authCodeText)){
    			    			isOK2 = true;
    			    		isPrePare(isOK1, isOK2);	
    			    		}else{
    			    			isOK2 = false;
    			    		isPrePare(isOK1, isOK2);
    			    		} 
                	 }
			    }
			    public void beforeTextChanged(CharSequence s, int start, int count,
			            int after) { }
			    public void afterTextChanged(Editable s) {
			    	
			    }
			});
	}
		public void LoginHttp()
		  {
				// Password-grant login with the verified number as identity and the new password.
				// It runs after a successful reset, which left the loading indicator showing.
				String url = NetConfig.LOGIN;
		        JsonRequest<RegisterPhonebean> request = new JsonRequest<RegisterPhonebean>(url, RegisterPhonebean.class);
		        request.addUrlParam("client_id","YOUR_CLIENT_ID");
		        request.addUrlParam("client_secret","YOUR_CLIENT_SECRET");
		        request.addUrlParam("identity", phoneNumber);
		        request.addUrlParam("password", mPassword);
		        request.addUrlParam("grant_type","password");
		        request.setMethod(HttpMethods.Post);
		        request.setHttpListener(new HttpListener<RegisterPhonebean>()
		        {
		        	@Override
				    public void onSuccess(RegisterPhonebean result, Response<RegisterPhonebean> response)
				    {
						hiddenLoading();
						if(result.getError()!=null){
							Toast.makeText(mContext, result.getDesc(), Toast.LENGTH_LONG).show();
						}else{
							Toast.makeText(mContext, "成功", Toast.LENGTH_LONG).show();
							// On success the credentials and access token are stored and push is
							// resumed before MainActivity replaces this screen.
							SharedUtils.getInstance().saveUserInfo(phoneNumber,mPassword);
							new AccessTokenKeeper(mContext);
				        	AccessTokenKeeper.keepAccessToken(mContext,result);
				        	JPushInterface.resumePush(mContext);
							Intent intent = new Intent(ForgetPwdActivity.this,MainActivity.class);
							startActivity(intent);
							finish();
						  }
				    }
				    @Override
				    public void onFailure(HttpException e, Response<RegisterPhonebean> response)
				    {
		               hiddenLoading();
		               Toast.makeText(mContext, e.toString(), Toast.LENGTH_LONG).show();
				    }
		        });
		        client.executeAsync(request);
		  }
	private void checkAuthCode(final String phone, final String code)
	{
		mAuthClient.checkIsLegal(phone,code,new AuthClient.onClientTestListener()
		{
			@Override
			public void onSuccess(ResetPasswordBean bean, Response<ResetPasswordBean> response)
			{
				hiddenLoading();
				// The error field takes precedence over status; only status 0 with no error moves
				// on to the password phase.
				if(bean.getError() != null)
				{
					if(bean.getError().equals("20503")) {
						Toast.makeText(mContext,"该账号已注册",Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(mContext,bean.getDesc(),Toast.LENGTH_LONG).show();
					}
				}else if(bean.getStatus() == 0){
					Toast.makeText(mContext,"成功",Toast.LENGTH_LONG).show();
					changeResetPassword(code,phone);
				}else{
					Toast.makeText(mContext,bean.getDesc(),Toast.LENGTH_LONG).show();
					// verifyCode is cleared on a rejected status and on failure, so a later reset
					// would carry no code.
					verifyCode = null;
				}
			}
			@Override
			public void onFailure(HttpException e, Response<ResetPasswordBean> response)
			{
				hiddenLoading();
				verifyCode = null;
			}
		});
	}
	private void resetPassword(String phone,final String password)
	{
			// Sends the code verified in the first phase with the new password, which is the
			// repeat field's text.
			String url = NetConfig.RESET_PASSWORD;
			   JsonRequest<ResetPasswordBean> request = new JsonRequest<ResetPasswordBean>(url,ResetPasswordBean.class);
				request.addUrlParam("confirm_code",verifyCode);
				request.addUrlParam("password", password);
				request.addUrlParam("phone",phone);
				request.setMethod(HttpMethods.Post);
				request.setHttpListener(new HttpListener<ResetPasswordBean>(){
					@Override
					public void onSuccess(ResetPasswordBean bean,
							Response<ResetPasswordBean> response)
					{
						super.onSuccess(bean, response);
						if(bean.getError() != null )
						{
							Toast.makeText(mContext,"失败"+bean.getDesc(),Toast.LENGTH_LONG).show();
							hiddenLoading();
						}else
						{
							// Status 0 stores the password and chains into LoginHttp, leaving the
							// loading indicator for it to hide; every other outcome hides it here.
							if(bean.getStatus() == 0)
							{
								mPassword = password;
								LoginHttp();
								
							}else
							{
								Toast.makeText(mContext,"失败"+bean.getStatus(),Toast.LENGTH_LONG).show();
								hiddenLoading();
							}
						}
					}
					@Override
					public void onFailure(HttpException e,
							Response<ResetPasswordBean> response)
					{
						super.onFailure(e, response);
						hiddenLoading();
					}
				});
				client.executeAsync(request);
	}
	/**
	 * Stores the verified code and number, then repurposes the phone and code fields as password
	 * and repeat fields, hides the request label and renames the button.
	 */
	private void changeResetPassword(String code, String phone)
	{
		verifyCode = code;
		phoneNumber = phone;
		mEtPhone.setHint(R.string.input_password);
		mEtAuth.setHint(R.string.input_password_again);
		// isSetPassword is set only at the end, so the watchers fired by clearing these fields
		// still run their first-phase checks. isOK is then forced false, so the button waits for
		// fresh input.
		mEtPhone.setText("");
		mEtAuth.setText("");
		initTitle("重置密码");
		mUserDrawable.setBounds(0, 0, mUserDrawable.getMinimumWidth(), mUserDrawable.getMinimumHeight());
		mEtPhone.setCompoundDrawables(mUserDrawable, null, null, null);
		mAQ.id(R.id.tv_get_auth_code).visibility(View.GONE);
		mAQ.id(R.id.enter).text("完成");
		// The 16-character cap applies only to the first password field.
		InputFilter[] filters = {new InputFilter.LengthFilter(16)};
		mEtPhone.setFilters(filters);
		hiddenLoading();
		isOK = false;
		isSetPassword = true;
	}
	/**
	 * Sets the header with a back control that closes the screen.
	 */
	private void initTitle(String title){
		setTopTitle(title,0,R.drawable.back_bg,new View.OnClickListener(){

			@Override
			public void onClick(View v)
			{
				finish();
			}
		},0,0,null,0);
		setLeftShowOrHidden(true, false);
	}
     private void startTime(int time)
     {
    	 // Keeps mTimes updated from ViewAnimatorUtils. When it ends, the countdown state and
    	 // remembered number are reset, so the next request starts a fresh 60.
    	 ViewAnimatorUtils.startTime(time,new ViewAnimatorUtils.onEndTimeListener()
		{
			@Override
			public void onUpdateListener(int times)
			{
				mTimes = times;
			}
			
			@Override
			public void onEndTimeListener()
			{
				mTimes = 0;
				mPhoneNumber = null;
				animatorStartTime = -1;
				animatorEndTime = -1;
			}
		});
     }
}
