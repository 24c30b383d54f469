/*
 * Lists doctors in pages of 30 and opens DoctorInfoActivity for the tapped one. inint wires the
 * pull-to-refresh list and loads the first page. onRefresh resets cursor to 0 and onLoadMore keeps
 * it, and both go through inintdata. inintdata sends start_id, cursor and count, then merges the
 * page into the inner adapter. The adapter draws each row from its list through a ViewHolder and
 * loads avatars with the activity's bitmapUtil.
 */
package com.bradatra.app.ymt.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.litesuits.http.LiteHttp;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.JsonRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.bradatra.app.ymt.R;
import com.bradatra.app.ymt.base.BaseActivity;
import com.bradatra.app.ymt.bean.DoctorsListBean;
import com.bradatra.app.ymt.bean.UserActorBean;
import com.bradatra.app.ymt.common.MyApplication;
import com.bradatra.app.ymt.connect.NetConfig;
import com.bradatra.app.ymt.views.CircularImage;
import com.bradatra.app.ymt.xlist.XListView;

import java.util.ArrayList;

public class DoctorListAcivity extends BaseActivity implements
		XListView.IXListViewListener {
	private LiteHttp client;
	private XListView doctor_list;
	private DotorListAdatapr adapter;
	private String TAG = "DoctorListAcivity";
	private ArrayList<UserActorBean> doctorlist;
	/**
	 * Sent as URL params on every request. cursor returns to 0 on refresh, and count fixes the
	 * page size at 30.
	 */
	private int start_id = 0;
	private int cursor = 0;
	private int count = 30;
	private BitmapUtils bitmapUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle("\u4e13\u5bb6", 0, R.drawable.back_bg, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		}, 0, 0, null, R.color.base_title_blue, false);

		SetContentLayout(R.layout.doctorlistacivity_xml);
		client = MyApplication.getInstance().getLiteHttp();
		// Created before inint, because the adapter's getView loads each row's avatar through it.
		bitmapUtil = new BitmapUtils(this);
		bitmapUtil.configDefaultLoadingImage(R.drawable.defualt_doctor_icon);
		bitmapUtil.configDefaultLoadFailedImage(R.drawable.defualt_doctor_icon);
		inint();
	}

	public void inint() {
		adapter = new DotorListAdatapr();
		doctor_list = (XListView) findViewById(R.id.doctor_list);
		doctor_list.setPullLoadEnable(true);
		doctor_list.setPullRefreshEnable(true);
		doctor_list.setXListViewListener(this);
		doctor_list.pullRefreshing();
		doctor_list.setDividerHeight(0);
		doctor_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The list's header row comes first, so row positions are one above the adapter's.
				UserActorBean bean = (UserActorBean) adapter.getItem(position - 1);
				Intent it = new Intent(DoctorListAcivity.this,
						DoctorInfoActivity.class);
				// These are the two extra keys DoctorInfoActivity reads. The id is sent as a
				// string to match its getStringExtra.
				it.putExtra("doctor_id", bean.getActor_id() + "");
				it.putExtra("doctor_name", bean.getDisplay_name());
				startActivity(it);

			}
		});
		inintdata();
	}

	public void inintdata() {
		showLoading();
		// from keeps the cursor this request asked for, so the async callback merges by it even if
		// cursor changes meanwhile.
		final int from = cursor;
		String url = NetConfig.GET_DOCTOR_LIST;

		JsonRequest<DoctorsListBean> request = new JsonRequest<DoctorsListBean>(url,DoctorsListBean.class);
		
		request.addUrlParam("start_id", String.valueOf(start_id));
		request.addUrlParam("cursor", String.valueOf(cursor));
		request.addUrlParam("count", String.valueOf(count));
		request.setMethod(HttpMethods.Get);

		request.setHttpListener(new HttpListener<DoctorsListBean>() {

			@Override
			public void onSuccess(DoctorsListBean result,
					Response<DoctorsListBean> response) {
				hiddenLoading();
				doctor_list.stopRefresh();
				doctor_list.stopLoadMore();
				// A later page follows the doctors shown before its cursor; a first page replaces
				// them and sets the adapter, which scrolls the list back to its top.
				if (from > 0) {
					// Example: with 30 doctors shown and cursor 30, a page of 30 gets those 30 in
					// front, 60 in all. The prefix length here is from itself with no bound, so
					// the adapter must hold at least from doctors.
					result.getList().addAll(0, adapter.list.subList(0, from));
				}
				adapter.setList(result.getList());
				if (from == 0) {
					doctor_list.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();
				// When next_cursor equals total_number, cursor stays put. The next load-more then
				// repeats the same page after the first from doctors.
				if (result.getNext_cursor() != result.getTotal_number()) {
					cursor = result.getNext_cursor();

				}
				// A toast appears after every successful page, both first pages and later ones.
				Toast.makeText(mContext, "\u6210\u529f", Toast.LENGTH_LONG).show();

			}

			@Override
			public void onFailure(HttpException e, Response<DoctorsListBean> response) {
				hiddenLoading();
				doctor_list.stopRefresh();
				doctor_list.stopLoadMore();

			}
		});
		client.executeAsync(request);

	}

	@Override
	public void onRefresh() {
		cursor = 0;
		inintdata();
	}

	@Override
	public void onLoadMore() {
		inintdata();
	}

	class DotorListAdatapr extends BaseAdapter {

		/**
		 * Holds the list passed to setList directly. The activity's next merge reads its first
		 * doctors from this list.
		 */
		private ArrayList<UserActorBean> list;

		public void setList(ArrayList<UserActorBean> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			// Reports 0 rows until the first page arrives.
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// A new row inflates the layout and caches its views once. A recycled row reads them
			// back from its tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = RelativeLayout.inflate(mContext,
						R.layout.doctor_list_item, null);
				convertView.setTag(holder);
				holder.head = (CircularImage) convertView
						.findViewById(R.id.iask_evetn_dochead);
				holder.doctor_name = (TextView) convertView
						.findViewById(R.id.doctor_name);
				holder.doctor_position = (TextView) convertView
						.findViewById(R.id.doctor_position);
				holder.doctor_info = (TextView) convertView
						.findViewById(R.id.doctor_info);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Avatars use the small size.
			if (list.get(position).getAvatar_file_meta() != null) {
				String url = list.get(position).getAvatar_file_meta()
						.getDownload_urls().getSmal().getUrl();
				bitmapUtil.display(holder.head, url);
			}

			// Concatenating with "" makes a null name display as the text null.
			holder.doctor_name.setText(list.get(position).getDisplay_name()
					+ "");
			if (list.get(position).getProfile() != null) {
				holder.doctor_position.setText(list.get(position).getProfile()
						.getTitle()
						+ "");
				holder.doctor_info.setText(list.get(position).getProfile()
						.getInstruction()
						+ "");

			} else {
				// Clears both texts when there is no profile, so a recycled row does not keep the
				// previous doctor's title and instruction.
				holder.doctor_position.setText("");
				holder.doctor_info.setText("");
			}
			list.get(position).getDoctor_id();

			holder.head.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});

			return convertView;
		}

		/**
		 * Caches one row's view lookups so getView does not repeat findViewById on recycled rows.
		 */
		class ViewHolder {
			CircularImage head;
			TextView doctor_name;
			TextView doctor_position;
			TextView doctor_info;
		}
	}
}
