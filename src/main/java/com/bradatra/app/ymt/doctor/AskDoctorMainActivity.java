/*
 * Shows a strip of question tags above a paged list of doctor questions, and opens either a
 * question's details or the ask screen. onCreate puts common headers on the client from
 * MyApplication, then inint wires the list, the tag gallery and the ask button and calls getTag.
 * When getTag succeeds it selects the first tag and calls inintdata. inintdata builds the list
 * request from doctor_tag, start_id, cursor and count, then merges the returned page into the
 * adapter. Tag taps, pull-to-refresh and load-more all go through inintdata, and only the first
 * two reset cursor to 0 before the call.
 */
package com.bradatra.app.ymt.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.litesuits.http.HttpConfig;
import com.litesuits.http.LiteHttp;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.JsonRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.bradatra.app.ymt.R;
import com.bradatra.app.ymt.Utils.AccessTokenKeeper;
import com.bradatra.app.ymt.Utils.MobileUtils;
import com.bradatra.app.ymt.adapter.AskDoctorAdapter;
import com.bradatra.app.ymt.adapter.AskDoctorTagAdapter;
import com.bradatra.app.ymt.base.BaseActivity;
import com.bradatra.app.ymt.bean.AskDoctorBean;
import com.bradatra.app.ymt.bean.AskDoctorBeanListBean;
import com.bradatra.app.ymt.bean.DoctorTagBean;
import com.bradatra.app.ymt.common.MyApplication;
import com.bradatra.app.ymt.connect.NetConfig;
import com.bradatra.app.ymt.views.MyGallery;
import com.bradatra.app.ymt.views.RippleView;
import com.bradatra.app.ymt.xlist.XListView;

import java.util.ArrayList;
import java.util.List;

public class AskDoctorMainActivity extends BaseActivity implements
		XListView.IXListViewListener {
	private AskDoctorAdapter adapter;
	private XListView ask_doctor_list;
	private MyGallery ask_doctor_tag;
	private AskDoctorTagAdapter tagadapter;
	private RippleView ask_thedoctor;
	private LiteHttp client;
	private String TAG = "AskDoctorActivity";
	/**
	 * Holds the selected tag's text. inintdata compares it with the two pseudo-tags to choose the
	 * URL and params, so it must equal the exact string the tag adapter holds.
	 */
	private String doctor_tag = "";
	/**
	 * The last page returned. Each successful inintdata overwrites it before merging.
	 */
	private ArrayList<AskDoctorBean> list;
	/**
	 * start_id, cursor and count go out as URL params on every list request. cursor goes back to 0
	 * on tag change, tag reload and refresh, and count fixes the page size at 30.
	 */
	private int start_id = 0;
	private int cursor = 0;
	private int count = 30;
	private int selpos;
	private AccessTokenKeeper mAccessTokenKeeper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		HttpConfig config = new HttpConfig(this);
		// Sets the two request timeouts on the config before initConfig applies it below.
		config.setTimeOut(100000, 10000);
		config.setUserAgent("Mozilla/5.0 (...)");
		// Common headers sent with every request
		NameValuePair paramAsk = new NameValuePair("access_token",
				new AccessTokenKeeper(this).getmAccessToken());
		NameValuePair paramPla = new NameValuePair("platform", "android");
		NameValuePair paramVer = new NameValuePair("ver", MobileUtils
				.getVersion() + "");
		NameValuePair paramDev = new NameValuePair("deviceid",
				MobileUtils.getDeviceID());
		List<NameValuePair> headers = new ArrayList<NameValuePair>();
		headers.add(paramAsk);
		headers.add(paramPla);
		headers.add(paramVer);
		headers.add(paramDev);
		config.setCommonHeaders(headers);
		// initConfig puts these headers on the client MyApplication returns. DoctorListAcivity and
		// DoctorInfoActivity take their client from the same call and set no config of their own.
		client = MyApplication.getInstance().getLiteHttp();
		client.initConfig(config);
		// The left title button closes this screen and the right one opens the doctor list.
		setTopTitle("\u95ee\u533b\u751f", R.string.back, 0, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		}, R.string.doctor_list, 0, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				go(DoctorListAcivity.class);
			}
		}, R.color.base_title_blue, false);
		SetContentLayout(R.layout.askdoctoractivity_xml);
		// inintdata later reads this keeper for the actor id it sends with the index-0 pseudo-tag.
		mAccessTokenKeeper= new AccessTokenKeeper(this);
		inint();

	}

	public void inint() {
		adapter = new AskDoctorAdapter(this, true);
		tagadapter = new AskDoctorTagAdapter(this);
		ask_doctor_list = (XListView) findViewById(R.id.ask_doctor_list);
		// Both pull directions are on, and the listener set next routes them to onRefresh and
		// onLoadMore.
		ask_doctor_list.setPullLoadEnable(true);
		ask_doctor_list.setPullRefreshEnable(true);
		ask_doctor_list.setXListViewListener(this);
		ask_doctor_list.pullRefreshing();
		ask_doctor_list.setDividerHeight(0);
		ask_doctor_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list's header row comes first, so row positions are one above the adapter's.
				AskDoctorBean bean = (AskDoctorBean) adapter.getItem(position - 1);
				Intent it = new Intent(AskDoctorMainActivity.this,
						ProblemDetailsAcivity.class);
				it.putExtra("doctor_topici_dd", bean.getTopic_id() + "");
				startActivity(it);

			}
		});
		ask_doctor_tag = (MyGallery) findViewById(R.id.ask_doctor_tag);
		ask_doctor_tag.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tapped tag starts again from its first page. The request runs async, so the
				// tab highlight changes before the new data arrives.
				doctor_tag = tagadapter.getItem(position).toString();
				cursor = 0;
				inintdata();
				tagadapter.setSelectedTab(position);

			}
		});
		findViewById(R.id.ask_thedoctor).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				go(ToAskDoctorActivity.class);
			}

		});
		// onResume always runs after onCreate, so on first launch getTag runs here and again from
		// onResume, sending two tag requests.
		getTag();

	}

	public void getTag() {
		showLoading();
		String url = NetConfig.GET_DOCTOR_TAG_LIST;

		JsonRequest<DoctorTagBean> request = new JsonRequest<DoctorTagBean>(url,DoctorTagBean.class);
		
		request.setMethod(HttpMethods.Get);

		request.setHttpListener(new HttpListener<DoctorTagBean>() {

			@Override
			public void onSuccess(DoctorTagBean result,
					Response<DoctorTagBean> response) {

				List<String> list = result.getTags();
				// Prepend the "mine" and "latest" pseudo-tags
				list.add(0, "\u6211\u7684");
				list.add(1, "\u6700\u65b0");
				if (list.size() > 0) {
					tagadapter.setSelectedTab(0);
				}
				// The adapter is given getTags() again rather than the local reference. doctor_tag
				// is read from index 0 of that list, which matches the tab selected as 0.
				tagadapter.setlist(result.getTags());
				ask_doctor_tag.setAdapter(tagadapter);
				tagadapter.notifyDataSetChanged();
				doctor_tag = result.getTags().get(0).toString();
				cursor = 0;
				inintdata();

			}

			@Override
			public void onFailure(HttpException e, Response<DoctorTagBean> response) {
				hiddenLoading();

			}
		});
		client.executeAsync(request);

	}

	public void inintdata() {
		showLoading();
		// from captures the cursor this request asks for. The async callback uses from instead of
		// cursor, because cursor can change before the response arrives.
		final int from = cursor;
		String url = NetConfig.GET_DOCTOR_QUESTIONS_LIST;

		// The pseudo-tag inserted at index 1 switches to the separate latest-questions URL.
		if (doctor_tag.equals("\u6700\u65b0")) {
			url = NetConfig.GET_DOCTOR_LATEST_QUESTIONS_LIST;
		} 
		JsonRequest<AskDoctorBeanListBean> request = new JsonRequest<AskDoctorBeanListBean>(
				url, AskDoctorBeanListBean.class);
		// The index-0 pseudo-tag filters by the stored actor id and sends "0" when there is none.
		// The index-1 pseudo-tag sends only an answer status filter. Any other tag sends the tag
		// plus the same status filter.
		if (doctor_tag.equals("\u6211\u7684")) {
			if(mAccessTokenKeeper.getMactor_id()==null){
				request.addUrlParam("post_actor_id", "0");
			}else{
				request.addUrlParam("post_actor_id", mAccessTokenKeeper.getMactor_id());
				
			}
		} else if (doctor_tag.equals("\u6700\u65b0")) {
			request.addUrlParam("answer_status", "2,3");
		}

		else {
			request.addUrlParam("tag", doctor_tag);
			request.addUrlParam("answer_status", "2,3");
		}
		request.addUrlParam("start_id", String.valueOf(start_id));
		request.addUrlParam("cursor", String.valueOf(cursor));
		request.addUrlParam("count", String.valueOf(count));
		request.setMethod(HttpMethods.Get);

		request.setHttpListener(new HttpListener<AskDoctorBeanListBean>() {

			@Override
			public void onSuccess(AskDoctorBeanListBean result,
					Response<AskDoctorBeanListBean> response) {
				hiddenLoading();
				ask_doctor_list.stopRefresh();
				ask_doctor_list.stopLoadMore();
				// A null list hides the list view and shows the empty tip. A non-null empty list
				// still goes through the merge path.
				list = result.getList();
				if (list != null) {
					hidErrorTipOn();
					// A later page follows the rows shown before its cursor; a first page replaces them.
					if (from > 0) {
						// Example: the first page returns 30 rows and next_cursor 30. A load-more
						// then sends cursor 30, so from is 30, and the 30 new rows get the
						// adapter's first 30 in front, 60 in all. Math.min keeps subList in range
						// when the adapter holds fewer rows than from.
						list.addAll(0, adapter.getList().subList(0, Math.min(from, adapter.getCount())));
					}
					adapter.setList(list);

					ask_doctor_list.setVisibility(View.VISIBLE);

					// Only a first page sets the adapter, which scrolls the list back to its top.
					if (from == 0) {
						ask_doctor_list.setAdapter(adapter);
					}
					adapter.notifyDataSetChanged();
					// When next_cursor equals total_number, cursor keeps its value. The next
					// load-more then asks for the same cursor, and that page again replaces the
					// rows after the first from.
					if (result.getNext_cursor() != result.getTotal_number()) {
						cursor = result.getNext_cursor();
					}
				} else {
					ask_doctor_list.setVisibility(View.GONE);
					showErrorTipOn("\u6682\u65e0\u6570\u636e", "");
				}

			}

			@Override
			public void onFailure(HttpException e, Response<AskDoctorBeanListBean> response) {
				hiddenLoading();
				ask_doctor_list.stopRefresh();
				ask_doctor_list.stopLoadMore();

			}
		});
		client.executeAsync(request);

	}

	@Override
	protected void onResume() {
		// Every resume reloads the tags, selects index 0 again and reloads its first page of
		// questions.
		getTag();
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onRefresh() {

		// A refresh starts again from the first page of the current tag.
		cursor = 0;
		inintdata();
	}

	@Override
	public void onLoadMore() {

		// A load-more continues from the cursor left by the last successful page.
		inintdata();
	}

}
