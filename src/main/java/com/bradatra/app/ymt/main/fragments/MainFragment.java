/*
 * Runs the home screen: it shows the user profile and nearest vaccination station, and an
 * expandable list of vaccines still to be given and vaccines already given. A shared flag on the
 * application object decides whether onResume calls getMainData. The asynchronous answer fills the
 * header views, then initListData rebuilds the fields parent and map. The inner MyAdapter reads
 * both fields directly. The list is then given the adapter again and fully expanded. Child taps
 * open VaccineDetailActivity with a page number chosen from the row's group. Avatar taps open
 * either the activity's action sheet or an image viewer.
 */
package com.bradatra.app.ymt.main.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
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
import com.bradatra.app.ymt.Utils.CameraUtils;
import com.bradatra.app.ymt.Utils.DateUtil;
import com.bradatra.app.ymt.base.BaseFragment;
import com.bradatra.app.ymt.bean.DownloadUrls;
import com.bradatra.app.ymt.bean.FileMetas;
import com.bradatra.app.ymt.bean.ImageInfo;
import com.bradatra.app.ymt.bean.MainBean;
import com.bradatra.app.ymt.bean.VaccineBean;
import com.bradatra.app.ymt.common.MyApplication;
import com.bradatra.app.ymt.connect.NetConfig;
import com.bradatra.app.ymt.doctor.LookImageActivity;
import com.bradatra.app.ymt.main.LocationSelectActivity;
import com.bradatra.app.ymt.main.MainActivity;
import com.bradatra.app.ymt.perscenter.VaccineDetailActivity;
import com.bradatra.app.ymt.view.MyExpandableListView;
import com.bradatra.app.ymt.views.CircularImage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MainFragment extends BaseFragment {

	private TextView address;			//接种点
	private TextView time;		//开诊时间
	private TextView baby_age;	//宝宝年龄
	private TextView user_name;		//用户名
	private CircularImage user_head_img;		//用户头像

	private MainActivity activity;
	private TextView welcome_text;			//欢迎语

	private RelativeLayout inoculate_place;
	private LiteHttp client;			//网络框架
	private BitmapUtils bitmapUtil;		//加载图片

	private CameraUtils mCameraInstance;
	/**
	 * Set only when a profile answer carries avatar info. While it is empty, tapping the avatar
	 * opens the action sheet instead of the image viewer.
	 */
	private String head_url;
	private MyExpandableListView mainList;
	/**
	 * Ordered group keys. It is null until the first successful load, and getGroupCount and
	 * getChildrenCount treat null as zero groups and rows.
	 */
	private ArrayList<String> parent;
	/**
	 * Child lists by group key. It is filled together with parent in initListData, so every key in
	 * parent has a non-empty list here.
	 */
	private HashMap<String,List<VaccineBean>> map;
	private MyAdapter myAdapter;
	private ImageInfo imageInfo;

	@Override
	protected void onNewCreateView(View convertView) {
		setCenterView(R.layout.fragment_main);
		activity = (MainActivity) getActivity();
		// Raising the shared flag here makes the first onResume after the view is created fetch
		// the data.
		MyApplication.getInstance().mainDataChanged = true;
		initView();
	}

	private void initView() {
		bitmapUtil = new BitmapUtils(activity);
		bitmapUtil.configDefaultLoadingImage(R.drawable.head_bg);
		bitmapUtil.configDefaultLoadFailedImage(R.drawable.head_bg);

		inoculate_place = (RelativeLayout) centerViewLayout.findViewById(R.id.inoculate_place);
		user_head_img = (CircularImage) centerViewLayout.findViewById(R.id.user_head_img);
		user_name = (TextView) centerViewLayout.findViewById(R.id.user_name);
		welcome_text = (TextView) centerViewLayout.findViewById(R.id.welcome_text);
		baby_age = (TextView) centerViewLayout.findViewById(R.id.baby_age);
		address = (TextView) centerViewLayout.findViewById(R.id.address);
		time = (TextView) centerViewLayout.findViewById(R.id.time);
		String nowTime = DateUtil.getDateDataLong(System.currentTimeMillis()+"");
		welcome_text.setText(String.format("%s, 欢迎回来！", nowTime));

		mainList = (MyExpandableListView) centerViewLayout.findViewById(R.id.main_list);
		mainList.setGroupIndicator(null);
		mainList.setFocusable(false);

		user_head_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(TextUtils.isEmpty(head_url)){
					activity.user_head_img = user_head_img;
					activity.ActionSheetDialogNoTitle();
				}else{
					Intent intent = new Intent(activity, LookImageActivity.class);
					// Wraps imageInfo from the last successful load as the origin of a single
					// FileMetas, so the viewer receives a one-item list under "list".
					DownloadUrls downloadUrl = new DownloadUrls();
					downloadUrl.setOrigin(imageInfo);

					FileMetas fileMetas = new FileMetas();
					fileMetas.setDownload_urls(downloadUrl);

					ArrayList<FileMetas> list = new ArrayList<>();
					list.add(fileMetas);

					intent.putExtra("list",list);
					startActivity(intent); //查看头像大图
				}
			}
		});
		myAdapter = new MyAdapter(activity);
		mainList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning true consumes the group click, so tapping a header neither collapses
				// nor expands it and groups stay as expandAllGroup left them.
				return true;
			}
		});

		mainList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				Intent intent = new Intent(activity, VaccineDetailActivity.class);
				String groupKey = myAdapter.getGroup(groupPosition);
				// switch_page is 1 for the upcoming group, 2 for the done group and 3 for any
				// other key.
				if("undo_vaccines_list".equals(groupKey)){
					intent.putExtra("switch_page", 1);
				}else if("done_vaccines_list".equals(groupKey)){
					intent.putExtra("switch_page", 2);
				}else{
					intent.putExtra("switch_page", 3);
				}

				VaccineBean vaccine = myAdapter.getChild(groupPosition, childPosition);
				intent.putExtra("vaccineBean", vaccine);
				startActivity(intent);
				return true;
			}
		});
		inoculate_place.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, LocationSelectActivity.class);
				startActivity(intent);
			}
		});


		client = MyApplication.getInstance().getLiteHttp();

	}

	protected void tryAgain() {
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared before the request starts, so a failed load is not repeated on the
		// next resume unless something sets the flag again.
		if(MyApplication.getInstance().mainDataChanged){
			MyApplication.getInstance().mainDataChanged = false;
			getMainData();
		}
	}

	/**
	 * Shows parent as groups and map's lists as children. It reads the fragment's fields directly,
	 * so the data it shows changes whenever initListData replaces them.
	 */
	class MyAdapter extends BaseExpandableListAdapter {
		private Context context;

		public MyAdapter(Context context) {
			this.context = context;
		}
		@Override
		public boolean hasStableIds() {
			return true;
		}
		@Override
		public VaccineBean getChild(int position, int childPosition) {
			// Relies on the list asking only for positions within the counts below, which are zero
			// until parent and map are set.
			String key = parent.get(position);
			List<VaccineBean> childList = map.get(key);
			return childList.get(childPosition);
		}
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
								 View childView, ViewGroup parent) {
			// A row is inflated only when no reused view is passed in; the layout is chosen by the
			// group of the row being created.
			if (childView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				if("notice_vaccines_list".equals(getGroup(groupPosition))){
					childView = inflater.inflate(R.layout.inocalate_notice_item, null);
				}else{
					childView = inflater.inflate(R.layout.fragment_main_group_item, null);
				}
			}

			// The last child of a group hides its bottom divider; the else branch turns it back on
			// when a reused row is not last.
			if (isLastChild) {
				childView.findViewById(R.id.bottom_divider).setVisibility(View.INVISIBLE);
			} else {
				childView.findViewById(R.id.bottom_divider).setVisibility(View.VISIBLE);
			}

			if("notice_vaccines_list".equals(getGroup(groupPosition))){
				TextView title = (TextView)childView.findViewById(R.id.title);
				TextView sub_title = (TextView)childView.findViewById(R.id.sub_title);
			}else{
				VaccineBean vaccine = getChild(groupPosition, childPosition);
				if("undo_vaccines_list".equals(getGroup(groupPosition))){
					childView.findViewById(R.id.date_age_layout).setVisibility(View.VISIBLE);
					TextView date = (TextView) childView.findViewById(R.id.date);
					TextView age = (TextView) childView.findViewById(R.id.age);

					String dateStr = "";
					//没有接种时间时使用页面查看时间
					if(vaccine.inoculation_time == 0){
						dateStr = DateUtil.getDateData(vaccine.page_view_time);
					}else{
						dateStr = DateUtil.getDateData(vaccine.inoculation_time);
					}
					// The weekday comes from parsing the formatted date back in yyyy-MM-dd form.
					// If parsing fails, weekDay stays empty and only the date is shown.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					String weekDay = "";
					try {
						Date parsedDate = sdf.parse(dateStr);
						weekDay = DateUtil.getWeekOfDate(parsedDate);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					// The formats live here, not in the row's text, which a recycled row has already
					// replaced: the first argument is the date, the second the weekday.
					date.setText(String.format("接种时间：%1$s %2$s", dateStr, weekDay));
					age.setText(String.format("%d月龄", vaccine.getMonths()));
				} else if("done_vaccines_list".equals(getGroup(groupPosition))){
					// Done rows hide the date and age block, and upcoming rows show it again
					// explicitly, because a reused row may come from either group.
					childView.findViewById(R.id.date_age_layout).setVisibility(View.GONE);
				}

				TextView name = (TextView) childView.findViewById(R.id.name);
				TextView use_time = (TextView) childView.findViewById(R.id.use_times);
				TextView tag = (TextView) childView.findViewById(R.id.tag);
				TextView status = (TextView) childView.findViewById(R.id.status);

				use_time.setText(String.format("第%s针", vaccine.getTimes()));
				name.setText(vaccine.getVaccine_name()+"");
				// The tag is drawn in #1ec3ff only when the pay way is exactly 公费, and in #eeae00
				// for any other value, including null.
				if("公费".equals(vaccine.getPay_way())){
					tag.setTextColor(Color.parseColor("#1ec3ff"));
				} else{
					tag.setTextColor(Color.parseColor("#eeae00"));
				}
				tag.setText(vaccine.getPay_way()+"");
				// The status text and colour are set in both branches, so a reused row never keeps
				// the previous vaccine's state.
				if(vaccine.getIs_vaccination()){
					status.setText("已接种");
					status.setTextColor(Color.parseColor("#999999"));
				}else{
					status.setText("未接种");
					status.setTextColor(Color.RED);
				}
			}
			return childView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			int count = 0;
			// Guards the window before the first load, when parent and map are still null.
			if(parent != null){
				String key = parent.get(groupPosition);

				List<VaccineBean> childList = map.get(key);
				count = childList == null ? 0 : childList.size();
			}
			return count;
		}

		@Override
		public String getGroup(int position) {
			return parent.get(position);
		}

		@Override
		public int getGroupCount() {
			return parent == null ? 0 : parent.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View groupView, ViewGroup parent) {
			if (groupView == null) {
				groupView = LayoutInflater.from(context).inflate(R.layout.fragment_main_group, null);
			}

			// Only the first group hides its top divider, so no line is drawn above the list's
			// first header.
			if(groupPosition == 0){
				groupView.findViewById(R.id.top_divider).setVisibility(View.INVISIBLE);
			}else{
				groupView.findViewById(R.id.top_divider).setVisibility(View.VISIBLE);
			}

			ImageView groupImg = (ImageView) groupView.findViewById(R.id.group_img);
			TextView groupTitle = (TextView) groupView.findViewById(R.id.group_title);
			// The header icon and title are chosen by group key; any key other than the two
			// vaccine lists gets the notice header.
			if("undo_vaccines_list".equals(getGroup(groupPosition))){
				groupImg.setImageResource(R.drawable.inoculate_icon);
				groupTitle.setText("即将接种的疫苗");
			}else if("done_vaccines_list".equals(getGroup(groupPosition))) {
				groupImg.setImageResource(R.drawable.inoculated);
				groupTitle.setText("接种后注意事项");
			}else{
				groupImg.setImageResource(R.drawable.inoculate_notice);
				groupTitle.setText("疾控中心公告");
			}

			return groupView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	/**
	 * Expands groups by index up to the adapter's current count; it runs after setAdapter, so the
	 * count already reflects the new data.
	 */
	private void expandAllGroup() {
		for (int i = 0; i < myAdapter.getGroupCount(); i++) {
			mainList.expandGroup(i);
		}
	}

	public void initListData(List<VaccineBean> undo_vaccines_list, List<VaccineBean> done_vaccines_list) {

		// Replaces the previous data rather than merging it. A group is added only when its list
		// is non-empty, so parent ends up with zero, one or two keys, with undo before done. For
		// example, an empty undo list and three done vaccines give parent holding only
		// done_vaccines_list, shown as one group of three rows.
		parent = new ArrayList<String>();
		map = new HashMap<String,List<VaccineBean>>();

		if(undo_vaccines_list != null && undo_vaccines_list.size() != 0){
			parent.add("undo_vaccines_list");
			map.put("undo_vaccines_list", undo_vaccines_list);
		}

		if(done_vaccines_list != null && done_vaccines_list.size() != 0) {
			parent.add("done_vaccines_list");
			map.put("done_vaccines_list", done_vaccines_list);
		}

		// Setting the same adapter again makes the list rebuild its rows from the new parent and
		// map.
		mainList.setAdapter(myAdapter);
		expandAllGroup();
	}

	public void getMainData() {
		String url = NetConfig.MAIN;
		// Uses a GET request whose JSON answer is mapped onto MainBean, and the response is
		// handled in the listener below.
		JsonRequest<MainBean> request = new JsonRequest<MainBean>(url, MainBean.class);
		request.setMethod(HttpMethods.Get);
		request.setHttpListener(new HttpListener<MainBean>() {
			@Override
			public void onSuccess(MainBean result, Response<MainBean> response) {
				// Loading is hidden in both callbacks, balancing the showLoading call made before
				// the request is sent.
				activity.hiddenLoading();
				// With no result or no profile, nothing on screen changes, including the list.
				if(result != null && result.xym_profile != null){
					user_name.setText(result.xym_profile.getDisplay_name());
					baby_age.setText(result.xym_profile.birthday_str);
					if (result.xym_profile.avatar_info != null){
						head_url = result.xym_profile.avatar_info.url;

						imageInfo = new ImageInfo();
						imageInfo.setWidth(result.xym_profile.avatar_info.width);
						imageInfo.setHeight(result.xym_profile.avatar_info.height);
						imageInfo.setUrl(head_url);

						bitmapUtil.display(user_head_img, head_url);
					}
					// The address line has three cases: no area yet gives a prompt to choose one,
					// an area without a station gives a notice, and a station gives its name plus
					// opening hours. The time line is shown only in the last case.
					if(result.xym_profile.area == null){
						address.setText("马上选择身边的接种点吧！");
						time.setVisibility(View.GONE);
					}else{
						if(result.my_station == null){
							address.setText("该地区暂无接种点");
							time.setVisibility(View.GONE);
						}else{
							time.setVisibility(View.VISIBLE);
							address.setText(result.my_station.name);
							time.setText(String.format("开诊时间： %s",result.my_station.operating_hours));
						}
					}

					initListData(result.undo_vaccines_list, result.done_vaccines_list);
				}
			}

			@Override
			public void onFailure(HttpException e, Response<MainBean> response) {
				activity.hiddenLoading();
				Toast.makeText(activity, "数据加载失败", Toast.LENGTH_LONG).show();
			}
		});
		// The loading indicator is shown before the asynchronous call starts, so a quick answer
		// cannot hide it before it appears.
		activity.showLoading();
		client.executeAsync(request);

	}
}
