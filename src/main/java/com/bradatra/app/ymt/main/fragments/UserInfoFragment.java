/*
 * Personal-center fragment that shows the signed-in user's avatar, name and birthday and routes
 * taps on its rows to other screens. On view creation it binds views, requests the profile
 * asynchronously through the shared LiteHttp client, registers a receiver for the new-version
 * broadcast, and starts a timed update check. The profile is requested again on every resume and
 * on tryAgain, and each successful answer overwrites the shown fields. The receiver lives from
 * view creation until onDestroyView.
 */
package com.bradatra.app.ymt.main.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.flyco.animation.BaseAnimatorSet;
import com.flyco.animation.BounceEnter.BounceTopEnter;
import com.flyco.animation.SlideExit.SlideBottomExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.lidroid.xutils.BitmapUtils;
import com.litesuits.http.LiteHttp;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.JsonRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.bradatra.app.ymt.R;
import com.bradatra.app.ymt.Utils.AccessTokenKeeper;
import com.bradatra.app.ymt.Utils.SharedUtils;
import com.bradatra.app.ymt.Utils.VersionUdgrateUtil;
import com.bradatra.app.ymt.base.AboutusActivity;
import com.bradatra.app.ymt.base.BaseFragment;
import com.bradatra.app.ymt.bean.UserBean;
import com.bradatra.app.ymt.common.MyApplication;
import com.bradatra.app.ymt.connect.NetConfig;
import com.bradatra.app.ymt.doctor.AskDoctorMainActivity;
import com.bradatra.app.ymt.login.RegAndLoginActivity;
import com.bradatra.app.ymt.perscenter.EditDataActivity;
import com.bradatra.app.ymt.perscenter.MyVaccineActivity;
import com.bradatra.app.ymt.views.CircularImage;

/**
 * 
 * 
 * 个人中心主界面
 * 
 * 
 */

public class UserInfoFragment extends BaseFragment implements View.OnClickListener{

	/**
	 * Last profile that loaded; stays null until a request succeeds, and is passed to the edit
	 * screen only when set.
	 */
	private UserBean userBean;
	private LiteHttp client;
	private BitmapUtils bitmapUtils;
	private CircularImage user_head_img;
	private VersionUdgrateUtil versionUdgrateUtil;
	/**
	 * Kept so that onDestroyView unregisters the same instance that was registered.
	 */
	private MyReceiver receiver;
	private View convertView = null;
	private TextView real_name,user_age,tv_new;
	

	@Override
	protected void onNewCreateView(View view) {

		// The client has to be set before getData runs, and initView before it too, because the
		// response handler writes to the views and to bitmapUtils.
		client = MyApplication.getInstance().getLiteHttp();
		convertView = view;
		setCenterView(R.layout.fragment_user_info);
		initView();
		getData();
		// 注册广播接收器
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ymt.static.newVersion");
		// Registered after initView because onReceive touches tv_new.
		getActivity().registerReceiver(receiver, filter);
		// false selects the timed check rather than the immediate manual one.
		CheckVersionUpgrade(false);
	}

	@Override
	public void onDestroyView(){
		// This unregister must stay paired with the registration in onNewCreateView; unregistering
		// a receiver that is not registered throws IllegalArgumentException.
		super.onDestroyView();
		// 注销广播接收器
		getActivity().unregisterReceiver(receiver);
	}

	private void getData() {

		String url = NetConfig.GET_USER_INFOR;
		JsonRequest<UserBean> request = new JsonRequest<UserBean>(url,
				UserBean.class);
		request.setMethod(HttpMethods.Get);
		request.setHttpListener(new HttpListener<UserBean>() {

			@Override
			public void onSuccess(UserBean bean,Response<UserBean> response) {

				// An answer without a body changes nothing, like a failure.
				if (bean == null) {
					return;
				}
				userBean = bean;
				// Without avatar info the image is left unchanged.
				if (userBean.avatar_info != null) {
					bitmapUtils.display(user_head_img,userBean.avatar_info.url);
				}
				real_name.setText(userBean.getDisplay_name());
				user_age.setText(userBean.getBirthday_str());

			}

			@Override
			public void onFailure(HttpException cause,Response<UserBean> response) {
			}

		});
		client.executeAsync(request);
	}

	private void initView() {

		// head_bg is shown both while the avatar loads and when loading fails.
		bitmapUtils = new BitmapUtils(mContext);
		bitmapUtils.configDefaultLoadingImage(R.drawable.head_bg);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.head_bg);
		user_head_img = (CircularImage) convertView.findViewById(R.id.user_head_img);
		real_name = (TextView) convertView.findViewById(R.id.real_name);
		user_age = (TextView) convertView.findViewById(R.id.user_age);
		convertView.findViewById(R.id.rel_0).setOnClickListener(this);
		convertView.findViewById(R.id.rel_1).setOnClickListener(this);
		convertView.findViewById(R.id.rel_2).setOnClickListener(this);
		convertView.findViewById(R.id.rel_3).setOnClickListener(this);
		convertView.findViewById(R.id.rel_4).setOnClickListener(this);
		convertView.findViewById(R.id.rel_5).setOnClickListener(this);
		convertView.findViewById(R.id.exit_sign).setOnClickListener(this);
		tv_new = (TextView) convertView.findViewById(R.id.tv_new);
		convertView.findViewById(R.id.downLoad_lmyr).setOnClickListener(this);
	}

	@Override
	protected void tryAgain() {

		getData();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.rel_0://编辑资料+宝宝信息
				Intent intent = new Intent(mContext,EditDataActivity.class);
				// The edit screen is opened even before the profile has loaded, just without the
				// UserBean extra.
				if (userBean!=null) {
					intent.putExtra("UserBean",userBean);
				}
				startActivity(intent);
				
				break;
			case R.id.rel_1://接种计划历史记录
				intent = new Intent(mContext,MyVaccineActivity.class);
				startActivity(intent);
				break;
			case R.id.rel_2://成长咨询
				go(AskDoctorMainActivity.class);
				break;
			case R.id.rel_4://检查新版本
				CheckVersionUpgrade(true);
				break;
			case R.id.rel_5://关于我们
				Intent intent_AboutUs = new Intent(mContext, AboutusActivity.class);
	        	intent_AboutUs.putExtra("gowhere",10);
	        	intent_AboutUs.putExtra("Title", "关于我们");
				startActivity(intent_AboutUs);
				break;
			case R.id.downLoad_lmyr:
				Intent dl_intent = new Intent(mContext, AboutusActivity.class);
				dl_intent.putExtra("gowhere",11);
				startActivity(dl_intent);
				break;
			case R.id.exit_sign://退出登录
				createDialog();
				break;
			// rel_3 is registered as a click target but has no case, so it ends up here.
			default:
				break;
		}

	}


	private void createDialog() {

		// final so that both button listeners below can dismiss this dialog.
		final NormalDialog dialog;
		BaseAnimatorSet bas_in = new BounceTopEnter();
		BaseAnimatorSet bas_out = new SlideBottomExit();

		dialog = new NormalDialog(getActivity());
		dialog.content("亲,真的要走吗?再看会儿吧~(●—●)")//
		.style(1)//
		.titleTextSize(23)//
		.btnText("继续逛逛", "残忍退出")//
		.btnTextColor(Color.parseColor("#383838"), Color.parseColor("#D4D4D4"))//
		.btnTextSize(16, 16)//
		.showAnim(bas_in)//
		.dismissAnim(bas_out)//
		.show();

		// The first listener belongs to the left "继续逛逛" button and only closes the dialog; the
		// second belongs to "残忍退出" and logs out.
		dialog.setOnBtnClickL(
		new OnBtnClickL() {
			@Override
			public void onBtnClick() {

				dialog.dismiss();
			}
		}, 
		new OnBtnClickL() {
			@Override
			public void onBtnClick() {

				// The stored user, the saved access token and the in-memory token are all cleared
				// before the login screen opens, and the host activity is then finished.
				SharedUtils.getInstance().ClearUser();
				new AccessTokenKeeper(mContext).clearAccessToken(mContext);
				MyApplication.getInstance().clearAccessToken();
				dialog.superDismiss();
				startActivity(RegAndLoginActivity.class);
				getActivity().finish();
			}
		});
	}

	/**
	 * 检测更新
	 */
	private void CheckVersionUpgrade(boolean isManual) {
		// Each check builds a new util and replaces the field.
		versionUdgrateUtil = new VersionUdgrateUtil(mContext, isManual);
		if (isManual) {
			versionUdgrateUtil.checkVersionUdgrate();
		} else {
			versionUdgrateUtil.checkVersionUdgrateForTime();
		}
	}

	// 当前fragment可见
	@Override
	public void onResume() {
		super.onResume();
		// 渲染数据
		getData();
	}

	// 广播接收者类
	public class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without the extra counts as false and hides the marker.
			boolean haveNewVersion = intent.getBooleanExtra("HaveNewVersion", false);
			if (haveNewVersion) {
				tv_new.setVisibility(View.VISIBLE);
			} else {
				tv_new.setVisibility(View.INVISIBLE);
			}
		}
	}
}
