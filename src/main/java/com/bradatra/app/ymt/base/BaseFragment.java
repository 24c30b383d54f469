/*
 * Base fragment that wraps subclass content in base_fragment_main, with a center container, an
 * error view and a loading dialog. onCreateView looks up these views and makes the error image a
 * retry button. It then calls onNewCreateView so subclasses can fill the center through
 * setCenterView, and registers with EventBus; onDestroyView unregisters and dismisses the dialog.
 * When a NetWorkStateBean reports a connection while content is not marked as shown, the error
 * view is swapped back and tryAgain reloads. The connection-listener interface that BaseActivity
 * uses is also declared here.
 */
package com.bradatra.app.ymt.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.bradatra.app.ymt.R;
import com.bradatra.app.ymt.Utils.NetUtils;
import com.bradatra.app.ymt.bean.NetWorkStateBean;
import com.bradatra.app.ymt.view.CustomProgressDialog;

import de.greenrobot.event.EventBus;

/**
 * 
 * @ClassName: BaseFragment
 * @Description:fragment的基类
 * 
 */
public abstract class BaseFragment extends Fragment {
	public Context mContext;

	// 进度 条父布局
	protected RelativeLayout progress = null;

	// 错误显示布局
	protected RelativeLayout errorViewLayout = null;
	private ImageView iv_error_pic;
	// 非错误显示布局，该布局用于填充自己的fragment
	protected RelativeLayout centerViewLayout = null;
	private CustomProgressDialog dialog;
	/** 主布局中的convertView **/
	protected View convertView = null;
	/**
	 * Starts false and is set only by showErrorView, so until a subclass calls
	 * showErrorView(false, ...) any connect event triggers tryAgain.
	 */
	private boolean isShowContent = false;
	protected TextView tv_error_text;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the framework attaches the returned view.
		convertView = inflater.inflate(R.layout.base_fragment_main, null);
		// This is the hosting activity, so mContext is null before onCreateView runs.
		mContext = getActivity();
		dialog = new CustomProgressDialog(mContext, "", R.anim.frame,
				R.style.Custom_Progress);
		dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
		centerViewLayout = (RelativeLayout) convertView //
				.findViewById(R.id.baseCenterView);
		errorViewLayout = (RelativeLayout) convertView //
				.findViewById(R.id.error_view);

		tv_error_text = (TextView) convertView //
				.findViewById(R.id.tv_error_text);
		iv_error_pic = (ImageView) convertView //
				.findViewById(R.id.iv_error_pic);

		iv_error_pic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the error first. If still offline, the toast is shown and the error view
				// returns with its previous text, since content is null.
				showErrorView(false, null);
				if (NetUtils.isConnectInternet(mContext)) {
					tryAgain();
				} else {
					showToast("网络连接不畅，请检查网络设置");
					showErrorView(true, null);
				}
			}
		});
		// Runs after the base views are looked up, so subclasses can already call setCenterView
		// and showErrorView here.
		onNewCreateView(convertView);
		EventBus.getDefault().register(this);
		return convertView;
	}

	protected abstract void onNewCreateView(View convertView);

	/**
	 * 加载失败重新加载
	 */
	protected abstract void tryAgain();

	/**
	 * 
	 * @Description:由布局文件设置中间的显示的fragment界面
	 * @param layoutId
	 * 
	 */
	protected void setCenterView(int layoutId) {
		View view = View.inflate(getActivity(), layoutId, null);
		setCenterView(view);
	}

	/**
	 * 
	 * @Description:由View设置中间的fragment界面
	 * @param view
	 * 
	 */
	protected void setCenterView(View view) {
		setCenterView(view, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	/**
	 * 
	 * @Description:由View和参数设置中间的fragment界面
	 * @param view
	 * @param params
	 * 
	 */
	protected void setCenterView(View view, android.view.ViewGroup.LayoutParams params) {
		// Appends to the center container, so repeated calls stack views rather than replace them.
		centerViewLayout.addView(view, params);
	}

	/**
	 * 
	 * @Description:是否显示加载动画
	 * @param flag
	 * 
	 */
	protected void setIsShowLoad(boolean flag) {
		if (flag) {
			dialog.show();
		} else {
			dialog.dismiss();
		}
	}

	/**
	 * 
	 * @Description:设置是否显示错误显示界面
	 * @param flag
	 * @param content
	 * 
	 */
	protected void showErrorView(boolean flag, String content) {
		if (flag) {
			this.errorViewLayout.setVisibility(View.VISIBLE);
			this.centerViewLayout.setVisibility(View.GONE);
			// An empty or null message keeps the text already in tv_error_text.
			if (!TextUtils.isEmpty(content))
				this.tv_error_text.setText(content);
			isShowContent = false;
		} else {
			this.errorViewLayout.setVisibility(View.GONE);
			this.centerViewLayout.setVisibility(View.VISIBLE);
			isShowContent = true;
		}
	}

	protected void startActivity(Class<?> to) {
		Intent intent = new Intent(getActivity(), to);
		startActivity(intent);
	}

	public void showToast(String text) {

		Toast.makeText(this.mContext, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 
	 * @param event
	 * 
	 *            描述：网络变化处理
	 */
	public void onEventMainThread(NetWorkStateBean event) {

		if (event != null && event.isConnect() && !isShowContent) {
			showErrorView(false, null);
			tryAgain();
		}
		// Unlike BaseActivity, the listener hears both connect and disconnect events.
		if (mConnectListener != null && event != null)
			mConnectListener.onConnect(event.isConnect());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
		// The dialog was created in onCreateView against the hosting activity, so it is dismissed
		// alongside the view.
		dialog.dismiss();

	}

	private onNetWorkNoConnectListener mConnectListener;

	public void setmConnectListener(onNetWorkNoConnectListener mConnectListener) {
		this.mConnectListener = mConnectListener;
	}

	public interface onNetWorkNoConnectListener {
		public void onConnect(boolean isConect);
	}

	public void startAnimationTOSetData(View convertView, String number) {

	}
	public void startAnimationTOSetData() {

	}

	public void go(Class<?> goPage) {
		Intent intent = new Intent(getActivity(), goPage);
		startActivity(intent);
	}
	
	
	
}
