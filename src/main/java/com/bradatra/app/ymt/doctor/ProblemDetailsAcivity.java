/*
 * Shows the messages of one question topic and offers a share panel. onCreate sets the title bar
 * with back and share actions, installs the layout, and reads the topic id before inint finds the
 * views and calls inintdata. That GET returns both the message list and the topic. The success
 * callback fills the chat list and keeps the topic title in coment for the share handlers. It
 * shows the follow-up ask button only to the topic's poster. Buttons in the share dialog route to
 * this activity's own onClick.
 */
package com.bradatra.app.ymt.doctor;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.litesuits.http.LiteHttp;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.JsonRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.bradatra.app.ymt.R;
import com.bradatra.app.ymt.Utils.AccessTokenKeeper;
import com.bradatra.app.ymt.adapter.ChatMsgViewAdapter;
import com.bradatra.app.ymt.base.BaseActivity;
import com.bradatra.app.ymt.bean.DoctorAnswerInfoListBean;
import com.bradatra.app.ymt.common.MyApplication;
import com.bradatra.app.ymt.connect.NetConfig;
import com.bradatra.app.ymt.xlist.XListView;

/**
 * 问题详情
 */

public class ProblemDetailsAcivity extends BaseActivity implements
		View.OnClickListener {

	private AccessTokenKeeper mAccessTokenKeeper;
	private LiteHttp client;
	/**
	 * Holds the topic title after a successful load and is null before one. This is the text
	 * handed to the share handlers.
	 */
	private String coment;
	private View foot = null;

	private LinearLayout toolbar;
	private TextView notice;
	private ImageButton ask_thedoctor;
	/**
	 * Replaced in onCreate by the "doctor_topici_dd" extra, which is null when that extra is
	 * missing.
	 */
	private String topicsid = "367";
	private String TAG = "ChatMsgViewAdapter";

	private XListView chat_list;
	private ChatMsgViewAdapter adapter;
	private Dialog share_dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The left back action finishes the screen. The right share icon opens the share dialog.
		setTopTitle("问题详情", R.string.back, 0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProblemDetailsAcivity.this.finish();
			}
		}, 0, R.drawable.askdoctor_share_icon, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showShareDialog();
			}
		}, R.color.base_title_blue, false);

		// 设置布局
		SetContentLayout(R.layout.problemdetailsacivity_xml);
		// Created before inint so the success callback can compare the poster's id with the stored
		// actor id.
		mAccessTokenKeeper = new AccessTokenKeeper(this);
		topicsid = this.getIntent().getStringExtra("doctor_topici_dd");
		inint();
	}

	public void inint() {
		client = MyApplication.getInstance().getLiteHttp();

		notice = (TextView) findViewById(R.id.notice);
		toolbar = (LinearLayout) findViewById(R.id.share_bg);
		chat_list = (XListView) findViewById(R.id.chat_list);
		ask_thedoctor = (ImageButton) findViewById(R.id.ask_thedoctor);
		findViewById(R.id.ask_thedoctor).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Reopens the ask screen as a follow-up on this topic by passing
						// "again_ask" and the topic id.
						startActivity(new Intent(ProblemDetailsAcivity.this, ToAskDoctorActivity.class)
								.putExtra("again_ask", "1").putExtra("topic_id", topicsid));
					}
				});

		adapter = new ChatMsgViewAdapter(this);

		inintdata();
	}

	/**
	 * 拉取数据
	 */
	public void inintdata() {
		// The topic id is appended directly to the URL path rather than sent as a parameter.
		String url = NetConfig.GET_DOCTOR_TOPICS + topicsid;
		JsonRequest<DoctorAnswerInfoListBean> request = new JsonRequest<DoctorAnswerInfoListBean>(
				url, DoctorAnswerInfoListBean.class);
		request.addUrlParam("sort", "2");
		request.setMethod(HttpMethods.Get);
		request.setHttpListener(new HttpListener<DoctorAnswerInfoListBean>() {

			@Override
			public void onSuccess(DoctorAnswerInfoListBean result,
					com.litesuits.http.response.Response<DoctorAnswerInfoListBean> response) {
				adapter.setList(result.getList());
				chat_list.setAdapter(adapter);
				adapter.notifyDataSetChanged();

				// Refreshed on each success so sharing uses the latest title.
				coment = result.getTopic().getTitle();

				// 提问者本人可继续提问，其他人只看到提示
				if ((result.getTopic().getPost_actor().getActor_id() + "")
						.equals(mAccessTokenKeeper.getMactor_id())) {
					ask_thedoctor.setVisibility(View.VISIBLE);
					notice.setVisibility(View.GONE);
				} else {
					ask_thedoctor.setVisibility(View.GONE);
					notice.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void onFailure(HttpException e,
					com.litesuits.http.response.Response<DoctorAnswerInfoListBean> response) {
				// On failure only the loading indicator is hidden. Visibility of the list, the
				// notice and the ask button is left unchanged.
				hiddenLoading();

			}
		});
		client.executeAsync(request);
	}

	public void isShareDialog() {
		// Toggles the toolbar between shown and gone.
		if (toolbar.getVisibility() == View.VISIBLE) {
			toolbar.setVisibility(View.GONE);

		} else {
			toolbar.setVisibility(View.VISIBLE);

		}

	}

	/**
	 * 展示分享面板
	 */
	public void showShareDialog() {
		// A new dialog is built on every call. share_dialog always holds the latest one, which is
		// the one the cancel button dismisses.
		share_dialog = new Dialog(this, R.style.bubble_dialog);
		share_dialog.setCanceledOnTouchOutside(true);
		Window dialogWindow = share_dialog.getWindow();
		WindowManager windowManager = getWindowManager();
		WindowManager.LayoutParams params = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.BOTTOM);// 设置对话框位置
		// Together with bottom gravity, this makes the panel span the full screen width along the
		// bottom edge.
		params.width = windowManager.getDefaultDisplay().getWidth(); // 宽度为屏幕宽度
		dialogWindow.setAttributes(params);
		share_dialog.setContentView(R.layout.share_askdoctor);
		share_dialog.show();

		// The buttons are found after setContentView, since the dialog's views exist only once its
		// content is set.
		share_dialog.findViewById(R.id.share_weibo).setOnClickListener(this);
		share_dialog.findViewById(R.id.share_weixin).setOnClickListener(this);
		share_dialog.findViewById(R.id.share_pengyouquan).setOnClickListener(
				this);
		share_dialog.findViewById(R.id.share_qq).setOnClickListener(this);
		share_dialog.findViewById(R.id.share_cancel).setOnClickListener(this);
	}

	private void initWeiBo(String coment) {

	}

	private void initWeiXin(String coment, boolean isTogroup) {

	}

	@Override
	public void onClick(View v) {
		// Both the weixin and pengyouquan buttons go to initWeiXin, differing only in isTogroup
		// (false and true). share_qq has no case and reaches default.
		switch (v.getId()) {
		case R.id.share_weibo:
			initWeiBo(coment);
			break;
		case R.id.share_weixin:
			initWeiXin(coment, false);
			break;
		case R.id.share_pengyouquan:
			initWeiXin(coment, true);
			break;
		case R.id.share_cancel:
			share_dialog.dismiss();
			break;
		default:
			break;
		}
	}

}
