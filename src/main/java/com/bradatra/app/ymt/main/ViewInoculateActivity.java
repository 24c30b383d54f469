/*
 * Shows a paged list of vaccination stations for one province and city, and lets the user change
 * the location or set a station as their current one. onCreate reads a "province,city" extra, and
 * initView wires the views. getData then sends a GET for one page, and its listener fills the
 * adapter or shows the empty state. Pull-to-refresh and each location save reload from cursor 0,
 * while load-more asks for the next cursor until the server's total is reached. A row's button
 * stores the station name and button and calls setInoculatePlace, whose success either returns to
 * MainActivity or finishes with the chosen station as result data. The isRefreshing and isLoadMore
 * flags are shared with the network listeners, so each callback stops only the list indicator that
 * was started.
 */
package com.bradatra.app.ymt.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.litesuits.http.LiteHttp;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.JsonRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.mimefen.dateselector.utils.China;
import com.mimefen.dateselector.widget.DateTimeSelectorDialogBuilder.OnSaveListener;
import com.mimefen.dateselector.widget.LocationSelectorDialogBuilder;
import com.mimefen.dateselector.widget.LocationSelectorDialogBuilder.OnSaveLocationLister;
import com.bradatra.app.ymt.R;
import com.bradatra.app.ymt.base.BaseFragmentActivity;
import com.bradatra.app.ymt.bean.StationBean;
import com.bradatra.app.ymt.bean.StationBean.Station;
import com.bradatra.app.ymt.common.MyApplication;
import com.bradatra.app.ymt.connect.NetConfig;
import com.bradatra.app.ymt.xlist.XListView;
import com.bradatra.app.ymt.xlist.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.Collections;

public class ViewInoculateActivity extends BaseFragmentActivity implements
		IXListViewListener, OnSaveListener, OnSaveLocationLister {

	/**
	 * If this equals "main", a successful setting returns to MainActivity; any other value, null
	 * included, finishes with result data instead.
	 */
	private String comeFrom;
	/**
	 * province and city come from the intent extra or the location dialog; getData maps them to
	 * full names before sending.
	 */
	private String province;
	private String city;
	/**
	 * Set by onRefresh or onLoadMore and cleared by whichever listener callback runs, so the
	 * matching XListView indicator is stopped once.
	 */
	private boolean isLoadMore;
	private boolean isRefreshing;
	/**
	 * Rows loaded so far, taken as the last page's cursor plus its row count; it serves as the
	 * next cursor.
	 */
	private int currentTotalNumber;
	/**
	 * total_number from the last non-empty reply; onLoadMore requests more only while
	 * currentTotalNumber is below it.
	 */
	private int totalNumber;
	private XListView listView;
	private Button confirm_btn;
	private TextView no_inoculate;
	private TextView selected_address;
	private LinearLayout select_location_layout;
	/**
	 * Button of the row tapped most recently; the success callback of setInoculatePlace greys it
	 * out and relabels it.
	 */
	private Button currentSetBtn;
	private MyAdapter myAdapter;
	private LiteHttp client;
	/**
	 * Built on the first tap of the location row and reused afterwards, with this activity as its
	 * save listener.
	 */
	private LocationSelectorDialogBuilder locationBuilder;
	/**
	 * Station name handed back in the result data; the network-failure path resets it to empty.
	 */
	private String selectedStationName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.SetContentLayout(R.layout.activity_view_inoculate);
		String title = "查看接种点";
		this.setTopTitle(title, 0, R.drawable.back_bg, new OnClickListener() {
			@Override
			public void onClick(View view) {
				ViewInoculateActivity.this.finish();
			}
		}, -1, -1, null, R.color.title_bg_color);

		Intent intent = getIntent();
		String address = intent.getStringExtra("address");
		if (!TextUtils.isEmpty(address)) {
			// The extra is read as "province,city": the first part becomes the province, the
			// second the city.
			String[] arr = address.split(",");
			province = arr[0];
			city = arr[1];
		}
		comeFrom = intent.getStringExtra("comeFrom");
		initView();
		getData(0);
	}

	private void initView() {
		client = MyApplication.getInstance().getLiteHttp();
		select_location_layout = (LinearLayout) this
				.findViewById(R.id.select_location_layout);
		selected_address = (TextView) this.findViewById(R.id.selected_address);
		no_inoculate = (TextView) this.findViewById(R.id.no_inoculate);
		confirm_btn = (Button) this.findViewById(R.id.confirm_btn);
		selected_address.setText(province + "-" + city);
		listView = (XListView) this.findViewById(R.id.inoculate_place_list);
		listView.setVisibility(View.VISIBLE);
		myAdapter = new MyAdapter(this);
		listView.setAdapter(myAdapter);
		// Both pull gestures are routed to onRefresh and onLoadMore; the calls after this put the
		// footer and indicators into an idle state before any data arrives.
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.gonefoot(false);
		listView.hideFoot();
		listView.stopRefresh();
		listView.stopLoadMore();

		select_location_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (locationBuilder == null) {
					locationBuilder = LocationSelectorDialogBuilder
							.getInstance_2(ViewInoculateActivity.this);
					locationBuilder
							.setOnSaveLocationLister(ViewInoculateActivity.this);
				}
				locationBuilder.show();
			}
		});
		confirm_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// This button only becomes visible when a search returns no stations; CLEAR_TOP
				// brings an existing MainActivity forward and finishes the activities above it.
				MyApplication.getInstance().mainDataChanged = true;
				Intent intent = new Intent(ViewInoculateActivity.this,
						MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
	}

	/**
	 * Requests one page of up to 10 stations starting at cursor: cursor 0 replaces the list, and a
	 * positive cursor appends to it.
	 */
	public void getData(final int cursor) {
		String url = NetConfig.CHECK_INOCULATE;
		ArrayList<String> stateList = new ArrayList<String>();
		ArrayList<String> countyList = new ArrayList<String>();
		Collections.addAll(stateList, China.states_simplify);
		// Province may arrive in either simplified or full form; the simplified list is tried
		// first and the full list only when that lookup gives -1. A province or city found in
		// neither keeps the index -1 and is sent as given.
		int stateIndex = stateList.indexOf(province);
		int countyIndex;
		if (stateIndex < 0) {
			stateList.clear();
			Collections.addAll(stateList, China.states);
			stateIndex = stateList.indexOf(province);
			if (stateIndex >= 0) {
				Collections.addAll(countyList, China.counties[stateIndex]);
			}
			countyIndex = countyList.indexOf(city);
		} else {
			Collections.addAll(countyList, China.counties_simplify[stateIndex]);
			countyIndex = countyList.indexOf(city);
		}
		// countyIndex can only be non-negative when stateIndex is too, because countyList stays
		// empty otherwise, so counties is never indexed with -1.
		String fullState = stateIndex < 0 ? province : China.states[stateIndex];
		String fullCounty = countyIndex < 0 ? city : China.counties[stateIndex][countyIndex];
		JsonRequest<StationBean> request = new JsonRequest<StationBean>(url,
				StationBean.class);
		request.addUrlParam("district", fullCounty);
		// area is sent as "fullState,fullCounty" and district as the county name alone.
		request.addUrlParam("area", String.valueOf(fullState)
				.concat(",").concat(fullCounty));
		// The next cursor is built from the rows actually received, not from this page size.
		request.addUrlParam("count", "10");
		request.addUrlParam("cursor", String.valueOf(cursor));
		request.setMethod(HttpMethods.Get);
		request.setHttpListener(new HttpListener<StationBean>() {
			@Override
			public void onSuccess(StationBean bean,
					Response<StationBean> response) {
				hiddenLoading();
				if (isRefreshing) {
					isRefreshing = false;
					listView.stopRefresh();
				}

				if (isLoadMore) {
					isLoadMore = false;
					listView.stopLoadMore();
				}

				// An empty reply hides the list, shows the no-stations text and the confirm
				// button, and leaves both counters unchanged.
				if (bean.stations == null || bean.stations.size() == 0) {
					listView.setVisibility(View.GONE);
					no_inoculate.setVisibility(View.VISIBLE);
					confirm_btn.setVisibility(View.VISIBLE);
				} else {
					// For example, cursor 10 with 10 rows gives 20, so the next load-more asks for
					// cursor 20 while totalNumber is above 20.
					currentTotalNumber = cursor + bean.stations.size();
					totalNumber = bean.total_number;
					listView.setVisibility(View.VISIBLE);
					no_inoculate.setVisibility(View.GONE);
					// A later page goes after the rows already shown.
					if (cursor > 0) {
						bean.stations.addAll(0, myAdapter.list);
					}
					// setList swaps in the bean's own list; with cursor 0 the earlier rows are
					// dropped, which is how a refresh or a new location replaces the list.
					myAdapter.setList(bean.stations);
					confirm_btn.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailure(HttpException e, Response<StationBean> response) {
				// On failure the rows and counters stay as they were; only the loading view and
				// the active indicator are stopped.
				hiddenLoading();
				if (isRefreshing) {
					isRefreshing = false;
					listView.stopRefresh();
				}

				if (isLoadMore) {
					isLoadMore = false;
					listView.stopLoadMore();
				}
			}
		});
		showLoading();
		client.executeAsync(request);
	}

	/**
	 * 设置当前接种地点
	 */
	public void setInoculatePlace(final int station_id) {
		// Success requires the reply's result to equal "ok"; any other value shows the failure
		// toast and leaves the name and button as they are.
		String url = NetConfig.SET_INOCULATE;
		JsonRequest<StationBean> request = new JsonRequest<StationBean>(url,
				StationBean.class);
		request.addUrlParam("station_id", "" + station_id);
		request.setMethod(HttpMethods.Get);
		request.setHttpListener(new HttpListener<StationBean>() {
			@Override
			public void onSuccess(StationBean bean,
					Response<StationBean> response) {
				hiddenLoading();
				if ("ok".equals(bean.result)) {
					Toast.makeText(ViewInoculateActivity.this, "站点设置成功",
							Toast.LENGTH_LONG).show();
					// currentSetBtn is assigned by the row click just after this request is
					// started; this callback reads it.
					currentSetBtn.setBackgroundResource(R.drawable.gray_btn_drawable);
					currentSetBtn.setText("已设定");

					if ("main".equals(comeFrom)) {
						MyApplication.getInstance().mainDataChanged = true;
						Intent intent = new Intent(ViewInoculateActivity.this,
								MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					} else {
						Intent intent = new Intent();
						intent.putExtra("station_name", selectedStationName);
						intent.putExtra("station_id", station_id);
						// The result code is RESULT_CANCELED, so the caller has to read
						// station_name and station_id from the data rather than rely on the code.
						setResult(RESULT_CANCELED, intent);
						finish();
					}
				} else {
					Toast.makeText(ViewInoculateActivity.this, "站点设置失败",
							Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFailure(HttpException e, Response<StationBean> response) {
				hiddenLoading();
				selectedStationName = "";
				Toast.makeText(ViewInoculateActivity.this, "站点设置失败",
						Toast.LENGTH_LONG).show();
			}
		});
		showLoading();
		client.executeAsync(request);
	}

	/**
	 * Clears any pending load-more and reloads from cursor 0, replacing every row shown.
	 */
	@Override
	public void onRefresh() {
		listView.hideFoot();
		isRefreshing = true;
		isLoadMore = false;
		getData(0);
	}

	@Override
	public void onLoadMore() {
		// With currentTotalNumber 20 and totalNumber 20, no request is sent and the list is told
		// loading has ended.
		listView.stopRefresh();
		if (currentTotalNumber < totalNumber) {
			isLoadMore = true;
			isRefreshing = false;
			getData(currentTotalNumber);
		} else {
			listView.endLoadMore();
		}
	}

	/**
	 * Holds the Station rows shown; getData reads list directly to put earlier pages in front of a
	 * new one.
	 */
	class MyAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<Station> list;

		public MyAdapter(Context context) {
			this(context, new ArrayList<StationBean.Station>());
		}

		public MyAdapter(Context context, ArrayList<Station> list) {
			this.context = context;
			this.list = list;
		}

		/**
		 * Inflated rows keep their views in a HolderView tag. The button listener is set again on
		 * every bind, so a recycled row acts on the station it now shows.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.inoculate_place_item, null);
				holder = new HolderView();
				holder.address = (TextView) convertView
						.findViewById(R.id.address);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.category = (TextView) convertView
						.findViewById(R.id.category);
				holder.telephone = (TextView) convertView
						.findViewById(R.id.telephone);
				holder.set_it_btn = (Button) convertView
						.findViewById(R.id.set_it_btn);
				convertView.setTag(holder);
			} else {
				holder = (HolderView) convertView.getTag();
			}
			final Station station = getItem(position);
			holder.title.setText(station.name);
			holder.address.setText(station.address);
			holder.time.setText(station.operating_hours);
			holder.telephone.setText(station.phone);
			holder.category.setText(station.scope);
			holder.set_it_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// The name is stored before the request so the result data can carry it.
					selectedStationName = station.name;
					setInoculatePlace(station.station_id);
					currentSetBtn = (Button) view;
				}
			});
			return convertView;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Station getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are just positions, so they change whenever the list is replaced.
			return position;
		}

		/**
		 * Keeps the given list object itself and redraws; later changes to that object show up on
		 * the next redraw.
		 */
		public void setList(ArrayList<Station> list) {
			this.list = list;
			notifyDataSetChanged();
		}

		public class HolderView {
			TextView title;
			TextView address;
			TextView time;
			TextView telephone;
			TextView category;
			Button set_it_btn;
		}
	}

	@Override
	public void onResume() {
		// Every resume reloads the first page, including the resume that follows onCreate.
		super.onResume();
		onRefresh();
	}

	@Override
	public void onSaveSelectedDate(String selectedDate) {
	}

	@Override
	public void onSaveLocation(String locationAddress, String provinceId,
			String cityId) {
		// The dialog gives "province city" separated by a space; an empty value is ignored,
		// otherwise the header is updated and the first page fetched again.
		if (!TextUtils.isEmpty(locationAddress)) {
			String[] addressArr = locationAddress.split(" ");
			province = addressArr[0];
			city = addressArr[1];
			selected_address.setText(province + "-" + city);
			getData(0);
		}
	}
}
