/*
 * Hosts a two-page ViewPager with the login fragment at index 0 and the register fragment at index
 * 1, with two header tabs whose styling tracks the current page. Tab taps, swipes and
 * setSelectedID keep the pager and the tab styling in step. The header can also switch to password
 * reset or set-password titles, and the text of tv_register_and_login together with isPassword
 * decide how back and tab changes restore it. When isPassword is false, the back key and the back
 * button hand control to loginFragment.quickLogin(true), and the back key finishes the activity if
 * quickLogin returns false.
 */
package com.bradatra.app.ymt.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.androidquery.AQuery;
import com.bradatra.app.ymt.R;
import com.bradatra.app.ymt.base.BaseFragmentActivity;
import com.bradatra.app.ymt.base.MyPagerAdapter;
import com.bradatra.app.ymt.login.fragment.LoginFragment;
import com.bradatra.app.ymt.login.fragment.RegisterFragment;

import java.util.ArrayList;
import java.util.List;

public class RegAndLoginActivity extends BaseFragmentActivity implements View.OnClickListener {

	private ViewPager mViewPager;// viewPager组件
	private LoginFragment loginFragment;
	private RegisterFragment registerFragment;
	private AQuery mAq;
	/**
	 * Package-private; within this class it is only reset to false, and while it is true, back
	 * restores the header instead of delegating to the login fragment.
	 */
	boolean isPassword = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 键盘弹出时平移界面，而非被键盘挡住
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		SetContentLayout(R.layout.activity_regin_and_login);
		changeSystemBar();
		initViewPager();
	}
	
	private void initViewPager() {
		mAq = new AQuery(this);
		// Handled by this activity's onClick switch.
		mAq.id(R.id.login_tag).clicked(this);
		mAq.id(R.id.regist_tag).clicked(this);
		mAq.id(R.id.backs).clicked(this);
		
		setTitleHide();
		
		mAq = new AQuery(this);
		List<Fragment> fragmentsList = new ArrayList<Fragment>();
		loginFragment = new LoginFragment();
		registerFragment = new RegisterFragment();
		// The insertion order fixes the page indexes that setSelectedID and onClick rely on: 0 for
		// login and 1 for register.
		fragmentsList.add(loginFragment);
		fragmentsList.add(registerFragment);
		MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager(), fragmentsList);
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		mViewPager.setAdapter(adapter);
		mViewPager.setCurrentItem(0);
		//滑动viewpager改变状态
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Keeps the tab styling in step when the user swipes between pages.
				setSelectedID(position);
				
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		// With two pages, a limit of 1 keeps the off-screen fragment alive.
		mViewPager.setOffscreenPageLimit(1);
		
		mAq.id(R.id.left).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loginFragment.quickLogin(true);
				
			}
		});
	}

	/**
	 * Page 0 highlights the login tab and also calls resetStatus to leave any forgot-password
	 * title; page 1 highlights the register tab; any other value changes nothing.
	 */
	public void setSelectedID(int position){
		if(position == 0){
			mAq.id(R.id.login_tag).background(R.drawable.left_down);
			mAq.id(R.id.regist_tag).background(R.drawable.right_up);
			mAq.id(R.id.login_tag).textColor(getResources().getColor(R.color.viewpager_tab_text_color));
			mAq.id(R.id.regist_tag).textColor(Color.WHITE);
			
			resetStatus();
		}
		if(position == 1){
			mAq.id(R.id.login_tag).background(R.drawable.left_up);
			mAq.id(R.id.regist_tag).background(R.drawable.right_down);
			mAq.id(R.id.login_tag).textColor(Color.WHITE);
			mAq.id(R.id.regist_tag).textColor(getResources().getColor(R.color.viewpager_tab_text_color));
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// ViewPager fires onPageSelected only when the page actually changes, so the explicit
		// setSelectedID also restyles on a tap of the tab already shown.
		case R.id.login_tag:
			mViewPager.setCurrentItem(0);
			setSelectedID(0);
		
			break;
			
		case R.id.regist_tag:
			mViewPager.setCurrentItem(1);
			setSelectedID(1);
			break;
		case R.id.backs:
			if(isPassword){
				disposalTitle();
				setSelectedID(0);
			}else{
				loginFragment.quickLogin(true);
			}
			break;
		}

	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Starts as true, so the back key is reported as handled. In password mode it stays true
		// and the activity stays open; otherwise the result of quickLogin decides, and false
		// finishes the activity.
		boolean result = true;
		if(KeyEvent.KEYCODE_BACK == keyCode){
			if(isPassword){
				disposalTitle();
				setSelectedID(0);
			}else{
				result = loginFragment.quickLogin(true);
			}
			loginFragment.quickLogin(true);
			if(!result){
				finish();
			}
		}else{
			// Keys other than back go through the normal handling.
			result = super.onKeyDown(keyCode, event);
			
		}
		
		return result;
	}
	
	/**
	 * Toggles the header: if the tab row is showing, it hides the row and shows back plus a "登录"
	 * title; otherwise it restores the row and hides both.
	 */
	public void disposalTitle() {
		View view = mAq.id(R.id.ll_register_and_login).getView();
		if(view.isShown()){
			view.setVisibility(View.GONE);
			mAq.id(R.id.backs).visibility(View.VISIBLE);
			mAq.id(R.id.tv_register_and_login).visibility(View.VISIBLE).text("登录");
		}else{
			view.setVisibility(View.VISIBLE);
			mAq.id(R.id.backs).visibility(View.GONE);
			mAq.id(R.id.tv_register_and_login).visibility(View.GONE);
		}
		// The title is read after the toggle. The first branch has just set it to "登录", so only
		// the restore branch can see "重置密码" here and also switch the register fragment back to
		// "register" mode.
		String title = mAq.id(R.id.tv_register_and_login).getText().toString();
		if(title.equals("重置密码")){
			mAq.id(R.id.ll_register_and_login).visibility(View.VISIBLE);
			mAq.id(R.id.backs).visibility(View.GONE);
			mAq.id(R.id.tv_register_and_login).text("登录").visibility(View.GONE);
			registerFragment.setType("register");
			isPassword = false;
			
		}
		
	}
	
	/**
	 * Hands the code and phone to the register fragment, then shows page 1.
	 */
	public void selectFragment(String authCode,String phone){
		//获取 给registerFragment输入的 参数   和 跳转的viewpager页面
		registerFragment.changeResetPassword(authCode, phone);
		mViewPager.setCurrentItem(1);
	}
	
	//忘记密码
	public void resetPassword(){
		// Finishing here means back from the forgot-password screen does not return to this
		// activity.
		startActivity(new Intent(this,ForgetPwdActivity.class));
		finish();
	}
	
	//忘了密码---重置密码
	public void resetPasswordForAuthCode(){
		// The title changes only when it is visible and currently reads "忘记密码"; otherwise nothing
		// happens.
		boolean isShown = mAq.id(R.id.tv_register_and_login).getView().isShown();
		if(isShown){
			String title = mAq.id(R.id.tv_register_and_login).getText().toString();
			if(title.equals("忘记密码")){
				mAq.id(R.id.tv_register_and_login).text("重置密码").visibility(View.VISIBLE);
			}
		}
		
	}
	//重置
	public void resetStatus() {
		// Runs on every switch to page 0; it only acts when the title reads "忘记密码", restoring the
		// tab row and the register mode.
		String title = mAq.id(R.id.tv_register_and_login).getText().toString();
		if(title.equals("忘记密码")){
			mAq.id(R.id.ll_register_and_login).visibility(View.VISIBLE);
			mAq.id(R.id.backs).visibility(View.GONE);
			mAq.id(R.id.tv_register_and_login).text("登录").visibility(View.GONE);
			registerFragment.setType("register");
			isPassword = false;
		}
	}
	
	/**
	 * Hides the tab row and shows a "设置密码" title.
	 */
	public void setTitleToSet(){
		mAq.id(R.id.ll_register_and_login).visibility(View.GONE);
		mAq.id(R.id.tv_register_and_login).visibility(View.VISIBLE).text("设置密码");
	}
}
