/*
 * Lists vaccine lessons in pages of 20 in a pull-to-refresh list, and opens a lesson's detail page
 * when a row is tapped. getData requests the page starting at cursor and appends the answer to
 * mVaccList. It then either moves cursor forward or marks the end through isGoneBt. onRefresh and
 * tryAgain clear the list and start over from cursor 0. The isLoading flag stops onRefresh and
 * onLoadMore from starting a request while one is running.
 */
package com.bradatra.app.ymt.main.fragments;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.androidquery.AQuery;
import com.litesuits.http.LiteHttp;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.JsonRequest;
import com.litesuits.http.response.Response;
import com.bradatra.app.ymt.R;
import com.bradatra.app.ymt.adapter.SchoolAdapter;
import com.bradatra.app.ymt.base.AboutusActivity;
import com.bradatra.app.ymt.base.BaseFragment;
import com.bradatra.app.ymt.bean.VaccinesBean;
import com.bradatra.app.ymt.bean.VaccineslessonsBean;
import com.bradatra.app.ymt.common.MyApplication;
import com.bradatra.app.ymt.connect.NetConfig;
import com.bradatra.app.ymt.xlist.XListView;

import java.util.ArrayList;
import java.util.List;

public class SchoolFragment extends BaseFragment implements XListView.IXListViewListener {

	private AQuery mAQ;
	private LiteHttp mLiteHttp;
	private Context mContext;

	private XListView mListView;
	private SchoolAdapter adapter;
	private List<VaccineslessonsBean> mVaccList;//疫苗课堂列表
	/**
	 * Offset sent as the cursor parameter. It is 0 to start over and takes next_cursor after each
	 * page that does not end the list.
	 */
	private int cursor = 0;//加载起点位置变量
	private int count = 20;//加载数量变量
	/**
	 * Becomes true once a page reports the end of the list. After that, load-more requests only
	 * reset the indicators.
	 */
	private boolean isGoneBt = false;//是否隐藏加载按钮
	private boolean isLoading = false;//是否正在加载，避免在以加载时请求加载数据
	private View mConvertView;


	@Override
	protected void onNewCreateView(View convertView) {
		this.mContext = getActivity();
		mConvertView = convertView;
		setCenterView(R.layout.fragment_school);
		mAQ = new AQuery(mConvertView);
		initViews();
	}

	private void initViews() {
		mLiteHttp = MyApplication.getInstance().getLiteHttp();
		mVaccList = new ArrayList<VaccineslessonsBean>();

		mListView = (XListView) mConvertView.findViewById(R.id.listview);
		adapter = new SchoolAdapter(mContext);

		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);//设置监听
		mListView.gonefoot(false);
		mListView.hideFoot();
		mListView.setAdapter(adapter);

		mListView.stopRefresh();
		mListView.stopLoadMore();

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row positions are one above mVaccList indexes, so position 1 opens the first
				// lesson.
				VaccineslessonsBean info = mVaccList.get(position - 1);
				Intent intent = new Intent(getActivity(), AboutusActivity.class);
				intent.putExtra("gowhere", 1);
				intent.putExtra("Vaccine_id", info.getVaccine_id());
				intent.putExtra("Title", "课堂详情");
				startActivity(intent);
			}
		});

		getData();
	}

	private void getData() {
		// The flag is set before sending and cleared in both callbacks, so it covers exactly the
		// time a request is running.
		isLoading = true;
		setIsShowLoad(true);
		String url = NetConfig.VACCINE_LESSON;
		JsonRequest<VaccinesBean> request = new JsonRequest<VaccinesBean>(url, VaccinesBean.class);
		request.addUrlParam("cursor", cursor + "");
		request.addUrlParam("count", count + "");
		request.setHttpListener(new HttpListener<VaccinesBean>() {
			@Override
			public void onSuccess(VaccinesBean data, Response<VaccinesBean> response) {
				super.onSuccess(data, response);
				setIsShowLoad(false);
				isLoading = false;
				if (data != null) {
					if (data.getVaccines_lessons() != null) {
						if (data.getVaccines_lessons().size() > 0) {
							mVaccList.addAll(data.getVaccines_lessons());
							// Paging ends when next_cursor equals total_number. For example, with
							// total_number 45, an answer with next_cursor 20 moves cursor to 20
							// for the next request, while one with next_cursor 45 ends paging.
							if (data.getNext_cursor() == data.getTotal_number()) {
								mListView.endLoadMore();
								isGoneBt = true;
							} else {
								mListView.readyLoadMore();
								cursor = data.getNext_cursor();
							}
							mListView.showFoot();
							mListView.setVisibility(View.VISIBLE);

							adapter.setData(mVaccList);
							adapter.notifyDataSetChanged();
							mListView.stopRefresh();
						} else {
							// A page with no lessons hides the whole list behind the empty
							// message, even if earlier pages were already shown.
							mListView.setVisibility(View.GONE);
							showErrorView(true, "暂时没有数据！");
						}
					} else {
						showErrorView(true, "暂时没有数据！");
					}
				}
			}

			@Override
			public void onFailure(HttpException e, Response<VaccinesBean> response) {
				super.onFailure(e, response);
				setIsShowLoad(false);
				showErrorView(true, null);
				mListView.stopRefresh();
				mListView.endLoadMore();
				isLoading = false;
			}
		});
		mLiteHttp.executeAsync(request);
	}


	@Override
	protected void tryAgain() {
		// Resets paging the same way as onRefresh, but without checking isLoading first.
		mVaccList.clear();
		cursor = 0;
		isGoneBt = false;
		getData();
	}

	@Override
	public void onRefresh() {
		if (!isLoading) {//如果没有在加载
			mVaccList.clear();
			cursor = 0;
			isGoneBt = false;
			getData();
		}
	}

	@Override
	public void onLoadMore() {
		// While a request runs its answer resets the indicators, so no second one starts. After
		// the end is reached, only the list's loading indicators are reset.
		if (isLoading) {
			return;
		}
		if (!isGoneBt) {
			getData();
		} else {
			mListView.endLoadMore();
			mListView.stopRefresh();
		}
	}


}
