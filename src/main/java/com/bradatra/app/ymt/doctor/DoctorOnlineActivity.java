/*
 * Shows one doctor's profile header above a list of questions put to that doctor. onCreate reads
 * the doctor id and name from the launching intent and sets the layout. inint then builds the
 * header, wires the click handlers that open DoctorInfoActivity, and starts the first load.
 * inintdata sends an asynchronous GET. Its success callback replaces the list, attaches the
 * adapter and advances cursor. It fills the header from the returned actor only during the first
 * successful response, which isfirst tracks.
 */
package com.bradatra.app.ymt.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.litesuits.http.LiteHttp;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.JsonRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.bradatra.app.ymt.R;
import com.bradatra.app.ymt.adapter.AskDoctorAdapter;
import com.bradatra.app.ymt.base.BaseActivity;
import com.bradatra.app.ymt.bean.AskDoctorBean;
import com.bradatra.app.ymt.bean.AskDoctorBeanListBean;
import com.bradatra.app.ymt.bean.UserActorBean;
import com.bradatra.app.ymt.common.MyApplication;
import com.bradatra.app.ymt.connect.NetConfig;
import com.bradatra.app.ymt.views.CircularImage;
import com.bradatra.app.ymt.xlist.XListView;

/**
 * 在线问医生
 */

public class DoctorOnlineActivity extends BaseActivity {

	private LiteHttp client;

	private XListView ask_doctor_list;
	private View head = null;
	/**
	 * Overwritten in onCreate by the "doctor_id" extra, which is null when the launching intent
	 * lacks it.
	 */
	private String doctorid = "";
	private TextView doctor_adrr, doctor_position, doctor_name, doctor_info;

	private CircularImage doctor_head;
	private String TAG = "DoctorOnlineActivity";

	private AskDoctorAdapter adapter;

	/**
	 * Stays true until the first successful response and gates the header fill, so later responses
	 * never rewrite the header.
	 */
	private boolean isfirst = true;
	private int start_id = 0;

	/**
	 * Sent as the "cursor" parameter. The success callback moves it to the server's next_cursor.
	 */
	private int cursor = 0;
	/**
	 * Page size sent as the "count" parameter.
	 */
	private int count = 30;

	private String name;
	// Bitmap 缓存
	private BitmapUtils bitmapUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		client = MyApplication.getInstance().getLiteHttp();
		doctorid = this.getIntent().getStringExtra("doctor_id");
		name = this.getIntent().getStringExtra("doctor_name");
		// 设置布局
		SetContentLayout(R.layout.eventdetailactivity_xml);

		// Must follow SetContentLayout, because inint looks up ask_doctor_list and the other views
		// by id in that layout.
		inint();
	}

	public void inint() {
		bitmapUtil = new BitmapUtils(this);
		bitmapUtil.configDefaultLoadingImage(R.drawable.defualt_doctor_icon);
		bitmapUtil.configDefaultLoadFailedImage(R.drawable.defualt_doctor_icon);

		// Inflated with no parent so it can be attached as a list header.
		head = LayoutInflater.from(this).inflate(
				R.layout.eventdetail_head, null);
		adapter = new AskDoctorAdapter(this,false);
		doctor_head = (CircularImage) head.findViewById(R.id.doctor_head);// 头像
		doctor_name = (TextView) head.findViewById(R.id.doctor_name);// 名称
		doctor_position = (TextView) head.findViewById(R.id.doctor_position);// 头衔
		doctor_adrr = (TextView) head.findViewById(R.id.doctor_adrr);// 科室
		doctor_info = (TextView) head.findViewById(R.id.doctor_info);// 简介

		ask_doctor_list = (XListView) this.findViewById(R.id.ask_doctor_list);
		// The header is added here, before the adapter is attached in the success callback.
		ask_doctor_list.addHeaderView(head);

		doctor_info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 个人简介
				Intent intent = new Intent(DoctorOnlineActivity.this,
						DoctorInfoActivity.class);
				// This handler also passes the name. The right_go handler below passes only the
				// id.
				intent.putExtra("doctor_id", doctorid);
				intent.putExtra("doctor_name", name);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});

		findViewById(R.id.right_go).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 个人简介
						Intent intent = new Intent(DoctorOnlineActivity.this,
								DoctorInfoActivity.class);
						intent.putExtra("doctor_id", doctorid);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				});

		findViewById(R.id.ask_thedoctor).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});

		ask_doctor_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions include the two header rows, so only positions above 1 are read from
				// the adapter, two places lower.
				if (position>1) {
					AskDoctorBean bean = (AskDoctorBean) adapter.getItem(position - 2);
				}

			}
		});

		inintdata(true);
	}

	/**
	 * 拉取数据
	 */
	public void inintdata(boolean isshow) {
		String url = NetConfig.GET_DOCTOR_QUESTIONS_LIST;
		JsonRequest<AskDoctorBeanListBean> request = new JsonRequest<AskDoctorBeanListBean>(
				url, AskDoctorBeanListBean.class);
		// The doctor id is sent both as the answering actor and as the acquiring actor.
		request.addUrlParam("answer_actor_id", doctorid);
		// 用户id
		request.addUrlParam("acquire_actor_id",
				doctorid);
		// 下次遍历cursor
		request.addUrlParam("cursor", String.valueOf(cursor));

		// 每次加载的行数
		request.addUrlParam("count", String.valueOf(count));

		request.setMethod(HttpMethods.Get);
		request.setHttpListener(new HttpListener<AskDoctorBeanListBean>() {

			@Override
			public void onSuccess(AskDoctorBeanListBean result,
					com.litesuits.http.response.Response<AskDoctorBeanListBean> response) {
				// Each success replaces the adapter's list with this page and attaches the adapter
				// again.
				adapter.setList(result.getList());
				ask_doctor_list.setAdapter(adapter);
				adapter.notifyDataSetChanged();

				// With next_cursor 30 and total_number 45, cursor becomes 30. With next_cursor 45
				// and total_number 45, cursor keeps its previous value.
				if (result.getNext_cursor() != result.getTotal_number()) {
					cursor = result.getNext_cursor();
				}

				if (isfirst && result.getActor() != null) {
					setHeadData(result.getActor());

				}

				// Cleared after every success, even when the actor was null and the header stayed
				// empty.
				isfirst = false;

			}

			@Override
			public void onFailure(HttpException e,
					com.litesuits.http.response.Response<AskDoctorBeanListBean> response) {
				// A failure only hides the loading indicator, leaving the list, the header and the
				// cursor as they were.
				hiddenLoading();

			}
		});
		client.executeAsync(request);
	}

	/**
	 * 设置头部
	 */

	public void setHeadData(UserActorBean bean) {
		// The avatar uses the big download URL. bitmapUtil shows the default doctor icon set in
		// inint while loading or if loading fails.
		if (bean.getAvatar_file_meta()!=null) {
			String url = bean.getAvatar_file_meta().getDownload_urls()
					.getBig().getUrl();
			bitmapUtil.display(doctor_head, url);
		}

		doctor_name.setText(bean.getDisplay_name());
		// The display name goes into both the header and the screen title.
		setTitle(bean.getDisplay_name());
		// Without a profile, the title, department and intro views keep their layout text.
		if (bean.getProfile()!=null) {
			doctor_position.setText(bean.getProfile().getTitle());
			doctor_adrr.setText(bean.getProfile().getDepartment());
			doctor_info.setText(bean.getProfile().getIntro());
		}
	}

}
