/*
 * Runs the login screen in two modes, password login and phone-plus-confirmation-code login, which
 * share one phone field and one secret field. Clicks arrive in onClick, which validates through
 * login(), switches modes with quickLogin(boolean), or requests a code through checkIsSend.
 * login() checks the input and the network, shows the loading state, and sends one POST through
 * LiteHttp: LoginHttp for a password, quickLogin(String, String) for a code. Each success stores
 * the token with AccessTokenKeeper and calls NetUtils.islogin. Server errors appear as toasts, and
 * an unregistered phone in code mode moves to the registration fragment.
 */
package com.bradatra.app.ymt.login.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.bradatra.app.ymt.base.BaseFragment;
import com.bradatra.app.ymt.bean.RegisterPhonebean;
import com.bradatra.app.ymt.bean.TimeleftBean;
import com.bradatra.app.ymt.common.MyApplication;
import com.bradatra.app.ymt.connect.AuthClient;
import com.bradatra.app.ymt.connect.NetConfig;
import com.bradatra.app.ymt.connect.NetUtils;
import com.bradatra.app.ymt.login.RegAndLoginActivity;

/**登录模块具体执行的fragement*/
public class LoginFragment extends BaseFragment implements View.OnClickListener {
  protected Context mContext;
  /**
   * Underline drawables for the code button: gray while the resend countdown runs, blue once it
   * ends.
   */
  private Drawable mGrayDrawable,mBlueDrawable;
  private AQuery mAQ;
  private View mConvertView;
  private AuthClient mAuthClient;
  private AccessTokenKeeper mAccessTokenKeeper;
  private TextView mTVAuthCode;
  private TextView mForget, mQuickLogin;
  private Button   mLogin;
  private PhoneNumberUtils mContentUtils;
  private SharedPreferences sp;
  private boolean isPasswordShown = false;
  /**
   * True while the screen is in password mode; quickLogin(boolean) clears it for code mode, and
   * login() picks the request by it.
   */
  private boolean isQuickLogin = true;
  /**
   * Set when a code request starts so repeated taps do nothing; cleared when that request returns
   * or fails, and again when the countdown ends.
   */
  private boolean isSend = false;

  private RegAndLoginActivity activity;
  private RelativeLayout mRelative;
  
  

  @Override
  protected void onNewCreateView(View view) {
	setCenterView(R.layout.fragment_login);
	mConvertView = view;
	mAQ = new AQuery(view);
	mContext = getActivity();
    activity = (RegAndLoginActivity) getActivity ();
    initView();
  }

  @Override
  protected void tryAgain() {

  }

  @SuppressLint("NewApi")
	@Override
  public void onClick(View v) {
	switch (v.getId()) {
	case R.id.tv_get_auth_code:
	  String phone = mAQ.id(R.id.tv_phone).getText ().toString ().trim ();
	  // A tap is ignored while a request is pending; otherwise the request goes out only when
	  // PhoneNumberUtils.isExists(true, phone) returns true.
	  if (! isSend) if(mContentUtils .isExists (true , phone)){
		  isSend = true;
		  setIsShowLoad(true);
		checkIsSend(mAQ.id(R.id.tv_phone).getText().toString().trim());
	  }
	  break;
	case R.id.tv_forget_pwd:
	  activity.resetPassword ();
	  break;
	case R.id.login :
                   ViewAnimatorUtils.startAnimator (mLogin);
		   login ();//执行登录
		  break;
	case R.id.tv_quick_login:
          quickLogin(false);
	  break;

	}

  }
  /**
   * 执行初始化代码
   */
   private void initView() {
	 mContentUtils = new PhoneNumberUtils (mContext);
	 mAuthClient = new AuthClient (mContext);
	 mGrayDrawable = getResources().getDrawable(R.drawable.gray_line);
	 mBlueDrawable = getResources().getDrawable(R.drawable.blue_line);
	 mAccessTokenKeeper = new AccessTokenKeeper (mContext);
		sharedUtils = SharedUtils.getInstance();

		application = MyApplication.getInstance();
		client = application.getLiteHttp();
		 savedPhone = sharedUtils.getUserName();
		 savedPassword = sharedUtils.getUserPassword();
		 // Fills the fields from the credentials saved after the last successful password login,
		 // so a returning user can log in with one tap.
		 if (! savedPhone.isEmpty ()){
		 mAQ.id (R.id.tv_phone ).text (savedPhone);
		 }
		 if (! savedPassword.isEmpty ())
		 mAQ.id (R.id.et_password ).text (savedPassword);//设置账号与密码
	 mForget = (TextView)mAQ.id (R.id.tv_forget_pwd ).clicked (this ).getView ();
	 mLogin = mAQ.id (R.id.login ).clicked (this ).getButton ();
	 mTVAuthCode = (TextView) mAQ.id(R.id.tv_get_auth_code).clicked(this).getView();
	 mQuickLogin = (TextView)mAQ.id (R.id.tv_quick_login ).clicked (this ).getView ();
	 mRelative = (RelativeLayout) mAQ .id (R.id.rl_show_description ).getView ();
  }
   /** 生成http请求*/
   public void LoginHttp(){
       // Sends the phone field as identity along with the password and the password grant;
       // RegisterPhonebean carries either the token or error and desc.
       String url = NetConfig.LOGIN;
	JsonRequest<RegisterPhonebean> request =
			   new JsonRequest<RegisterPhonebean> (url, RegisterPhonebean.class );
	  request.addUrlParam("client_id", "YOUR_CLIENT_ID");
	  request.addUrlParam("client_secret", "YOUR_CLIENT_SECRET");
	  request.addUrlParam("identity", mAQ.id (R.id.tv_phone ).getText ().toString ());
	  request.addUrlParam("password", mAQ.id (R.id.et_password ).getText ().toString ());
	  request.addUrlParam("grant_type", "password");
	  request.setMethod(HttpMethods.Post);
	  request.setHttpListener(new HttpListener<RegisterPhonebean> () {
		@Override
		public void onSuccess(RegisterPhonebean result, Response<RegisterPhonebean> response) {
			   setIsShowLoad (false );
		   // A non-null error means the server refused the login; only then is desc shown, and
		   // nothing is stored.
		   if (result.getError () != null){
			 Toast.makeText (mContext, result.getDesc (), Toast.LENGTH_LONG ).show ();
		   } else {
			 // On success the trimmed phone and password are saved for the next launch, the token
			 // is stored, and then push is resumed and NetUtils.islogin is called with the
			 // activity.
			 sharedUtils.saveUserInfo (mAQ.id (R.id.tv_phone ).getText ().toString ().trim (),mAQ.id (R.id.et_password ).getText ().toString ().trim ());//本地保存用户账号
				AccessTokenKeeper.keepAccessToken(mContext, result);
				JPushInterface.resumePush(mContext);
				new NetUtils().islogin(activity);
			 setIsShowLoad (false );
		   }

		}

		@Override
		public void onFailure(HttpException e, Response<RegisterPhonebean> response) {
                   setIsShowLoad (false );
                   Toast.makeText (mContext, e.toString (), Toast.LENGTH_SHORT ).show ();

		}
	  });
	client.executeAsync(request);
	 }

  /**
   *执行登录模块
   */
   public  void login(){
	String phoneNmbr = mAQ.id (R.id.tv_phone ).getText ().toString ().trim ();//手机号码
	String password = mAQ.id (R.id.et_password ).getText ().toString ().trim ();//密码
	// The phone must be non-empty and exactly 11 characters after trimming; each failed check
	// shows its own toast and returns before any network work.
	if (TextUtils.isEmpty(phoneNmbr)) {
	  Toast.makeText(mContext, "请输入手机号", Toast.LENGTH_SHORT).show();
	  return;
	} else if (phoneNmbr.length() != 11) {
	  Toast.makeText(mContext, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
	  return;
	}else{//通过电话号码检查
	  // In password mode the secret must be 6 to 16 characters, so 5 fails and 16 passes; in code
	  // mode any non-empty code is accepted and sent as is.
	  if (isQuickLogin) {
		if (TextUtils.isEmpty(password)) {
		  Toast.makeText(mContext, "请输入密码", Toast.LENGTH_SHORT).show();
		  return;
		} else if (password.length() < 6 || password.length() > 16) {
		  Toast.makeText(mContext, "请输入6~16位的密码", Toast.LENGTH_SHORT).show();
		  return;
		}
	  } else {
		if (TextUtils.isEmpty(password)) {
		  Toast.makeText(mContext, "请输入验证码", Toast.LENGTH_SHORT).show();
		  return;
		}
	  }
	  // This is the Utils.NetUtils connectivity helper, a different class from the
	  // connect.NetUtils imported for islogin.
	  boolean isConnect = com.bradatra.app.ymt.Utils.NetUtils.isConnectInternet(mContext);//判断当前网络是否链接
	  if (!isConnect) {
		Toast.makeText(mContext, "网络连接不畅，请检查网络设置", Toast.LENGTH_SHORT).show();
		return;
	  }
	  setIsShowLoad (true );//进入加载模式
  	if (! isQuickLogin){
		quickLogin(phoneNmbr,password);
	}else {
	   LoginHttp();//发起正常登录的http请求
		}
	}
  }
  /**
   * 在验证码快速登录与密码登录之间切换
   * @return 是否发生了切换
   */
	public boolean quickLogin( boolean isActivity ){
	// Three cases: in password mode with isActivity false it switches to code mode and returns
	// true; in password mode with isActivity true it changes nothing and returns false; in code
	// mode it switches back to password mode, whatever isActivity is, and returns true.
	AnimatorSet animatorSet = new AnimatorSet();
		if (isQuickLogin && !isActivity) {
				mTVAuthCode.setVisibility(View.VISIBLE);
				isQuickLogin = false;
				animatorSet = new AnimatorSet();
				// All four animations play together for 400 ms: the forgot and quick-login links
				// fade out, the code button fades in, and the rl_show_description block moves up
				// 40 pixels.
				ObjectAnimator moveY = ObjectAnimator.ofFloat(
						mRelative, "translationY",
						0, -40);

				  ObjectAnimator forgetFade = ObjectAnimator.ofFloat(
						mForget, "alpha", 1f, 0f);

				  ObjectAnimator quickLoginFade = ObjectAnimator.ofFloat(
						mQuickLogin, "alpha", 1f, 0f);

				  ObjectAnimator authCodeFade = ObjectAnimator.ofFloat(
						mTVAuthCode, "alpha", 0f, 1f);

				animatorSet.play(forgetFade).with(quickLoginFade).with(authCodeFade).with(moveY);

				animatorSet.setDuration(400);
				animatorSet.start();
				//处理标题切换的问题
				activity .disposalTitle ();

				mAQ.id (R.id.et_password ).getEditText ().setHint ("请输入验证码");//切换hint
				mAQ.id (R.id.et_password ).getEditText ().setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				return true;//快速登陆模式

			} else if (isQuickLogin)  {
				return false;
			} else {
				//设置Change Animation
			//处理标题切换的问题
			activity .disposalTitle ();
			isQuickLogin = true;
				animatorSet = new AnimatorSet();
				ObjectAnimator moveY = ObjectAnimator.ofFloat(
						mRelative, "translationY",
						0, 40);

				  ObjectAnimator forgetFade = ObjectAnimator.ofFloat(
						mForget, "alpha", 0f, 1f);

				  ObjectAnimator quickLoginFade = ObjectAnimator.ofFloat(
						mQuickLogin, "alpha", 0f, 1f);

				  ObjectAnimator authCodeFade = ObjectAnimator.ofFloat(
						mTVAuthCode, "alpha", 1f, 0f);
				// The code button is hidden only when its fade ends, so it stays visible through
				// the 400 ms animation.
				authCodeFade.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						mTVAuthCode.setVisibility(View.GONE);
					}
				});
				animatorSet.play(forgetFade).with(quickLoginFade).with(authCodeFade).with(moveY);

				animatorSet.setDuration(400);
				animatorSet.start();
				mAQ.id (R.id.et_password ).getEditText ().setHint ("请输入密码");//切换hint
				mAQ.id (R.id.et_password ).getEditText ().setTransformationMethod(PasswordTransformationMethod.getInstance());

			  return true;
			}
	}
  /**
   * 检查是否正在发送验证码请求
   * @param number
   */
  private void checkIsSend(String number){
	// The fixed "common" argument and the phone number go to AuthClient; whichever callback runs
	// clears isSend and hides the loading state.
	mAuthClient .checkIsSend ("common", new AuthClient.onClientListener () {
	  @Override
	  public void onSuccess(TimeleftBean result, Response<TimeleftBean> response) {
		// With no error the countdown starts; a returned confirmation code, when present, is shown
		// as a toast whether or not there was an error.
		if (result.getError () == null){//当没有Error的时候,没有正在进行的请求
		  Log.i ("LoginFragment", "Time_left = "+result .getTime_left ());
		 startAnimator ();
		}
		if (! TextUtils.isEmpty(result.getConfirm_code ())){//显示返回值
		  Toast.makeText (mContext, result.getConfirm_code (), Toast.LENGTH_SHORT ).show ();
		}
		isSend = false;
		setIsShowLoad (false );
	  }

	  @Override
	  public void onFailure(HttpException e, Response<TimeleftBean> response) {
          setIsShowLoad (false );
		  isSend = false;
		  Toast.makeText (mContext, e.toString (), Toast.LENGTH_SHORT ).show ();
	  }
	},number);
   }
   /** 复合请求*/
   private void quickLogin( final String phone , final String authCode  ){
	   // Exchanges the phone and confirmation code for a token using the phone grant against
	   // NetConfig.GET_ACCESS_TOKEN.
	   String url = NetConfig.GET_ACCESS_TOKEN;
	JsonRequest<RegisterPhonebean> request =
			   new JsonRequest<RegisterPhonebean> (url, RegisterPhonebean.class );
	  request.addUrlParam("client_id", "YOUR_CLIENT_ID");
	  request.addUrlParam("client_secret", "YOUR_CLIENT_SECRET");
	  request.addUrlParam("phone", phone );
	  request.addUrlParam("confirm_code", authCode);
	  request.addUrlParam("grant_type", "phone");
	  request.setMethod(HttpMethods.Post);
	  request.setHttpListener(new HttpListener<RegisterPhonebean> () {
		@Override
		public void onSuccess(RegisterPhonebean data, Response<RegisterPhonebean> response) {
			setIsShowLoad (false );//关闭加载条

			// Here a non-empty desc marks failure, not a non-null error as in LoginHttp; error
			// 20501 passes the typed code and phone to the registration fragment through
			// selectFragment.
			if (! TextUtils.isEmpty (data.getDesc ())){//有错误信息
			  if (data .getError ().equals ("20501")){//账号尚未注册,把验证码和手机号码传递到注册界面
				activity .selectFragment (authCode , phone);
				Toast.makeText (mContext, "账号不存在，请注册", Toast.LENGTH_LONG ).show ();
			  } else {
				Toast.makeText (mContext, data .getDesc (), Toast.LENGTH_LONG ).show ();
			  }
			} else {
				AccessTokenKeeper.keepAccessToken(activity, data);
				mAQ.id (R.id.et_password ).getEditText ().setInputType (16);
				new NetUtils().islogin(activity);
			}
		}
		@Override
		public void onFailure(HttpException e, Response<RegisterPhonebean> response) {
				// The listener's default failure handling runs before loading is hidden; unlike
				// LoginHttp, no toast is added here.
				super .onFailure(e, response);
				setIsShowLoad (false );//关闭加载条
		}
	  });
	  client.executeAsync(request);
   }
    private LiteHttp client ;
	private String savedPhone;
	private String savedPassword;
	private SharedUtils sharedUtils;
	private MyApplication application;
    /**
     * Starts the 60-second resend countdown: the code button turns gray with a gray underline
     * while its text counts down, then turns blue with the resend text.
     */
    private void startAnimator() {  //验证码倒数计时
				
		mAQ .id (R.id.et_password ).getEditText ().setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		mTVAuthCode.setTextColor(getResources().getColor(R.color.gray_auth_code_color));
		// setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to its
		// minimum size first; without them it would not appear.
		mGrayDrawable.setBounds(0, 0, mGrayDrawable.getMinimumWidth(), mGrayDrawable.getMinimumHeight());
		mTVAuthCode.setCompoundDrawables(null, null,null, mGrayDrawable);
				// Counting linearly from 60 to 0 over 60000 ms gives one step per second: 30
				// seconds in, the text reads 30秒后重新发送.
				ValueAnimator animator = ValueAnimator.ofInt(60, 0);
				animator.setDuration(60000);
				animator.setInterpolator(new LinearInterpolator());
				animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int number = (Integer) animation.getAnimatedValue();
											mTVAuthCode.setText(number + "秒后重新发送");
				  } 
				});
				animator.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {

					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {
						isSend = false;
						mTVAuthCode.setTextColor(LoginFragment.this.mContext.getResources().getColor(R.color.base_title_blue));
						mBlueDrawable.setBounds(0, 0, mBlueDrawable.getMinimumWidth(), mBlueDrawable.getMinimumHeight());
						mTVAuthCode.setCompoundDrawables(null, null,null, mBlueDrawable);
						mTVAuthCode.setText("重新发送");
					}
					@Override
					public void onAnimationCancel(Animator animation) {
					}
				});
				animator.start();
			}

		private void AnimatorUtils(){
			ImageView imageView = (ImageView) mConvertView.findViewById(R.id.iv);


		}
  }
