/*
 * Shows one vaccine's details: name, dose number, payment way, planned inoculation date, and three
 * HTML tabs in a WebView. The data comes from a serialized bean in the intent or, when that is
 * absent, from an async GET by vaccine_id; on that path SwitchLine and doData fill the views once
 * the answer arrives. The toggle flips the vaccinated state with one request. The date row opens a
 * MyDialog whose custom view is a date picker; onSaveSelectedDate stores the pick in time,
 * mInoculation and upload_jizhong_date, which right_bt and ModifyInoculationTime then send. Each
 * accepted change sets the application's mainDataChanged flag.
 */
package com.bradatra.app.ymt.perscenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.litesuits.http.LiteHttp;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.JsonRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.mimefen.dateselector.widget.DateTimeSelectorDialogBuilder;
import com.bradatra.app.ymt.R;
import com.bradatra.app.ymt.Utils.DateUtil;
import com.bradatra.app.ymt.base.BaseActivity;
import com.bradatra.app.ymt.bean.ResultBean;
import com.bradatra.app.ymt.bean.VaccineBean;
import com.bradatra.app.ymt.bean.VaccineInfo;
import com.bradatra.app.ymt.common.MyApplication;
import com.bradatra.app.ymt.connect.NetConfig;
import com.bradatra.app.ymt.view.MyDialog;

import java.util.Date;

public class VaccineDetailActivity extends BaseActivity implements View.OnClickListener,
		DateTimeSelectorDialogBuilder.OnSaveListener {

	private WebView text_view;
	private TextView jiezhong_times;
	private ImageView blue_line1;
	private ImageView blue_line2;
	private ImageView blue_line3;
	private ToggleButton tg_bt;
	/**
	 * Taken from the "vaccine_id" extra, then replaced by the bean's id in doData; both update
	 * requests send it.
	 */
	private String VACCINE_ID;
	private LiteHttp client;

	private TextView tv_jizhong;
	private VaccineBean mVaccineBean = null;
	/**
	 * True when vaccinated. The toggle always shows the opposite: checked means not yet
	 * vaccinated.
	 */
	private boolean IS_VACCINATION = false;
	private TextView tv_vaccine_name;
	private TextView pay_ways;
	private TextView jizhong_date;
	private DateTimeSelectorDialogBuilder mDateBuilder;
	/**
	 * Date text plus weekday for the last pick; written to jizhong_date only after the server
	 * accepts the new date.
	 */
	private String mInoculation = null;
	/**
	 * The picked day in seconds since the epoch, keeping the current time of day.
	 */
	private long upload_jizhong_date;
	private MyDialog myDialog;
	/**
	 * Tab to show first (1 before, 2 after, 3 adverse reactions); defaults to 1 when the extra is
	 * missing.
	 */
	private int SWITCH_PAGE;
	private String url;
	/**
	 * Year, month and day strings of the last pick. Null means nothing has been picked since the
	 * date row was last tapped.
	 */
	private String[] time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle("疫苗详情", 0, R.drawable.back_bg, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		}, 0, 0, null, 0);
		SetContentLayout(R.layout.activity_vaccine_datail);
		client = MyApplication.getInstance().getLiteHttp();
		mVaccineBean = (VaccineBean) getIntent().getSerializableExtra("vaccineBean");
		SWITCH_PAGE = getIntent().getIntExtra("switch_page", 1);
		VACCINE_ID = getIntent().getStringExtra("vaccine_id");
		// initVew must run before doData, because doData writes into the views it looks up.
		initVew();
		doData();
	}

	/**
	 * 将long类型时间转换成日期+周
	 */
	private String convFormat(long seconds) {
		// dateStr must split on "-" into year, month and day, and it is returned unchanged with
		// the weekday appended in brackets.
		String dateStr = DateUtil.getDateData(seconds);
		String[] this_time = dateStr.split("-");
		Date now = new Date();
		// Date.setYear takes years since 1900 and setMonth is zero-based, so a month field of 3
		// becomes 2. This assumes getDateData yields three dash-separated numbers. The day starts
		// at 1 so that today's day of month cannot roll a shorter month over.
		now.setDate(1);
		now.setYear(Integer.parseInt(this_time[0])-1900);
		now.setMonth(Integer.parseInt(this_time[1])-1);
		now.setDate(Integer.parseInt(this_time[2]));
		String zhouji = DateUtil.getWeekOfDate(now);
		return dateStr + " (" + zhouji + ")";
	}

	private void doData() {
		if (null != mVaccineBean) {
			// With a bean present, the views are filled at once and no request is made.
			jizhong_date.setText(convFormat(mVaccineBean.getInoculation_time()));
			tv_vaccine_name.setText(mVaccineBean.getVaccine_name());
			jiezhong_times.setText("第" + mVaccineBean.getTimes() + "剂");
			pay_ways.setText(mVaccineBean.getPay_way());
			IS_VACCINATION = mVaccineBean.getIs_vaccination();
			// Inverted on purpose to match the toggle rule on IS_VACCINATION.
			if (IS_VACCINATION) {
				tg_bt.setChecked(false);
			} else {
				tg_bt.setChecked(true);
			}
			// Concatenating with "" turns the numeric id into the string the requests send.
			VACCINE_ID = mVaccineBean.getVaccine_id() + "";

			// A zero inoculation time means no date is set. The row falls back to page_view_time
			// when that is non-zero, and the picker dialog opens right away to ask for a date.
			if (mVaccineBean.getInoculation_time() == 0) {
				jizhong_date.setText("");

				if (mVaccineBean.page_view_time != 0) {
					jizhong_date.setText(convFormat(mVaccineBean.page_view_time));
				}
				createDialog();
			}
		} else {
			// Without a bean, the only input is the id from the intent.
			getVaccineInfor(VACCINE_ID);
		}
	}

	/**
	 * 获取疫苗详情（进入页面数据） vaccine_id
	 */
	private void getVaccineInfor(String vaccine_id) {
		// On success SwitchLine runs before doData because SwitchLine reads mVaccineBean and needs
		// the fetched bean. An answer without a vaccine leaves the screen empty.
		JsonRequest<VaccineInfo> request = new JsonRequest<VaccineInfo>(NetConfig.VACCINE_INFO, VaccineInfo.class);
		request.addUrlParam("vaccine_id", vaccine_id);
		request.setMethod(HttpMethods.Get);
		request.setHttpListener(new HttpListener<VaccineInfo>() {

			@Override
			public void onSuccess(VaccineInfo bean, Response<VaccineInfo> response) {
				// The loading indicator is hidden on success and on failure alike.
				hiddenLoading();
				if (null != bean && null != bean.vaccine) {
					mVaccineBean = bean.vaccine;
					SwitchLine(SWITCH_PAGE);
					doData();
				}
			}

			@Override
			public void onFailure(HttpException e, Response<VaccineInfo> response) {
				hiddenLoading();
			}
		});
		showLoading();
		client.executeAsync(request);
	}

	/**
	 * 初始化UI
	 */
	private void initVew() {

		// The three tab headers share the activity's onClick, which maps each one to a SwitchLine
		// index.
		findViewById(R.id.notice).setOnClickListener(this);
		findViewById(R.id.note).setOnClickListener(this);
		findViewById(R.id.adverse_reaction).setOnClickListener(this);

		jizhong_date = (TextView) findViewById(R.id.jizhong_date);
		jizhong_date.setOnClickListener(this);
		tv_vaccine_name = (TextView) findViewById(R.id.tv_vaccine_name);
		pay_ways = (TextView) findViewById(R.id.pay_ways);
		tg_bt = (ToggleButton) findViewById(R.id.tg_bt);
		tg_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag flips before the request is sent. The request carries only vaccine_id,
				// not the new state; the toggle is re-synced on success and both are turned back
				// when the change is refused or fails.
				if (IS_VACCINATION) {
					IS_VACCINATION = false;
				} else {
					IS_VACCINATION = true;
				}
				setInocalation();
			}
		});

		text_view = (WebView) findViewById(R.id.text_view);
		jiezhong_times = (TextView) findViewById(R.id.jiezhong_times);

		blue_line1 = (ImageView) findViewById(R.id.blue_line1);
		blue_line2 = (ImageView) findViewById(R.id.blue_line2);
		blue_line3 = (ImageView) findViewById(R.id.blue_line3);

		// SwitchLine shows nothing without mVaccineBean, so it runs here only when the bean came
		// from the intent.
		if (null != mVaccineBean) {
			SwitchLine(SWITCH_PAGE);
		}

	}

	/**
	 * 设置是否 接种
	 */
	private void setInocalation() {
		// The answer counts as accepted only when getError() is null; a null bean changes nothing,
		// so the flag stays flipped.
		JsonRequest<ResultBean> request = new JsonRequest<ResultBean>(NetConfig.SET_IF_HAVE_INOCULATE, ResultBean.class);
		request.addUrlParam("vaccine_id", VACCINE_ID);
		request.setMethod(HttpMethods.Get);
		request.setHttpListener(new HttpListener<ResultBean>() {

			@Override
			public void onSuccess(ResultBean bean, Response<ResultBean> response) {
				if (null != bean) {
					if (bean.getError() == null) {
						// The checked state is rebuilt from the flag that was already flipped.
						if (IS_VACCINATION) {
							tg_bt.setChecked(false);
						} else {
							tg_bt.setChecked(true);
						}
						MyApplication.getInstance().mainDataChanged = true;
						Toast.makeText(mContext, "接种状态设置成功", Toast.LENGTH_SHORT).show();
					} else {
						// Undoes the flip made in the click handler and realigns the toggle.
						IS_VACCINATION = !IS_VACCINATION;
						tg_bt.setChecked(!IS_VACCINATION);
						Toast.makeText(mContext, bean.getDesc(), Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onFailure(HttpException e, Response<ResultBean> response) {
				// The same rollback as for a refused change, so the flag and the toggle return to
				// their state before the tap.
				IS_VACCINATION = !IS_VACCINATION;
				tg_bt.setChecked(!IS_VACCINATION);
				Toast.makeText(mContext, "网络错误", Toast.LENGTH_SHORT).show();
			}
		});
		client.executeAsync(request);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jizhong_date: // 点击接种日期 (弹出选时，选日期页面)

			// Clearing time means right_bt refuses until a new date is picked in this dialog.
			time = null;
			createDialog();
			break;
		case R.id.notice: // 接前必知

			SwitchLine(1);
			break;
		case R.id.note: // 接后注意事项

			SwitchLine(2);
			break;
		case R.id.adverse_reaction: // 不良反应

			SwitchLine(3);
			break;

		default:
			break;
		}
	}

	@Override
	public void onSaveSelectedDate(String selectedDate) {
		// selectedDate is read as year-month-day separated by dashes and needs at least three
		// parts.
		time = selectedDate.split("-");
		// Shown in the dialog as year 年 month 月 day 日.
		myDialog.setValue(time[0]+"年"+time[1]+"月"+time[2]+"日");

		// The new Date keeps the current time of day, so only year, month and day come from the
		// pick. The day starts at 1 so that today's day of month cannot roll a shorter month over.
		Date now = new Date();
		now.setDate(1);
		now.setYear(Integer.parseInt(time[0])-1900);
		now.setMonth(Integer.parseInt(time[1])-1);
		now.setDate(Integer.parseInt(time[2]));
		String zhouji = DateUtil.getWeekOfDate(now);
		mInoculation = selectedDate + " (" + zhouji + ")";

		// Milliseconds are divided by 1000; the integer division drops the remainder, so 1500 ms
		// becomes 1 s.
		upload_jizhong_date = now.getTime()/1000;

	}

	/**
	 * 点击加载时间选择器
	 */
	private void createDialog() {
		// A new dialog is built on each call and replaces the one kept in myDialog, which right_bt
		// later dismisses.
		myDialog = new MyDialog(VaccineDetailActivity.this);
		myDialog.setDialogCallback(dialogcallback);
		myDialog.show();
	}

	/**
	 * 修改接种时间接口
	 */
	private void ModifyInoculationTime() {
		// The request is sent only when time is null or isAfterToday(time) returns true. From
		// right_bt, time is never null.
		if(time != null && !DateUtil.isAfterToday(time)) {
			Toast.makeText(mContext, "请选择大于今天的日期", Toast.LENGTH_SHORT).show();
		} else {
			// Sends the id and the seconds value from the last pick. The shown date changes only
			// when getError() is null.
			JsonRequest<ResultBean> request = new JsonRequest<ResultBean>(NetConfig.INOCULATION_DATE, ResultBean.class);
			request.addUrlParam("vaccine_id", VACCINE_ID);
			request.addUrlParam("inoculation_time", upload_jizhong_date + "");
			request.setMethod(HttpMethods.Get);
			request.setHttpListener(new HttpListener<ResultBean>() {
	
				@Override
				public void onSuccess(ResultBean bean, Response<ResultBean> response) {
					if (null == bean) {
						return;
					}
					if (bean.getError() == null) {
						// mInoculation comes from the most recent onSaveSelectedDate call.
						jizhong_date.setText(mInoculation);
						MyApplication.getInstance().mainDataChanged = true;
						Toast.makeText(mContext, "设置成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mContext, bean.getDesc(), Toast.LENGTH_SHORT).show();
					}
				}
	
				@Override
				public void onFailure(HttpException e, Response<ResultBean> response) {
					// On failure the shown date stays as it was.
					Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
				}
			});
			client.executeAsync(request);
		}
	}

	// 选择接种时间，选择确定
	MyDialog.Dialogcallback dialogcallback = new MyDialog.Dialogcallback() {

		@Override
		public void showCustomView() {
			// The date picker is built once and then reused, so a later pick goes to the same
			// listener.
			if (null == mDateBuilder) {
				mDateBuilder = DateTimeSelectorDialogBuilder.getInstance_2(VaccineDetailActivity.this);
				// Each date saved in the picker reaches onSaveSelectedDate.
				mDateBuilder.setOnSaveListener(VaccineDetailActivity.this);
			}
			mDateBuilder.show();
		}

		@Override
		public void right_bt() {
			if(time == null){
				Toast.makeText(mContext, "请选择接种日期", Toast.LENGTH_SHORT).show();
			} else {
				ModifyInoculationTime();
				// The dialog closes as soon as ModifyInoculationTime returns, whether the date was
				// refused locally or a request is still waiting for an answer.
				myDialog.dismiss();
			}
		}

		@Override
		public void left_bt() {

		}
	};

	/**
	 * 切换标签操作
	 */
	private void SwitchLine(int n) {
		// Only tabs 1 to 3 are handled. Any other value, or no vaccine yet, leaves the view
		// unchanged. Empty content loads an empty page so the previous tab's text does not linger.
		if (mVaccineBean == null) {
			return;
		}
		// Each tab loads its own HTML field and shows only its own blue underline, hiding the
		// other two.
		if (n == 1) {
			if (!TextUtils.isEmpty(mVaccineBean.getBefore_notice()))
				text_view.loadDataWithBaseURL("", mVaccineBean.getBefore_notice(), "text/html", "utf-8", "");
			else
				text_view.loadDataWithBaseURL("", "", "text/html", "utf-8", "");

			blue_line1.setVisibility(View.VISIBLE);
			blue_line2.setVisibility(View.GONE);
			blue_line3.setVisibility(View.GONE);
		} else if (n == 2) {

			if (!TextUtils.isEmpty(mVaccineBean.getAfter_precautions()))
				text_view.loadDataWithBaseURL("", mVaccineBean.getAfter_precautions(), "text/html", "utf-8", "");
			else
				text_view.loadDataWithBaseURL("", "", "text/html", "utf-8", "");
			blue_line1.setVisibility(View.GONE);
			blue_line2.setVisibility(View.VISIBLE);
			blue_line3.setVisibility(View.GONE);
		} else if (n == 3) {

			if (!TextUtils.isEmpty(mVaccineBean.getAdverse_reactions()))
				text_view.loadDataWithBaseURL("", mVaccineBean.getAdverse_reactions(), "text/html", "utf-8", "");
			else
				text_view.loadDataWithBaseURL("", "", "text/html", "utf-8", "");
			blue_line1.setVisibility(View.GONE);
			blue_line2.setVisibility(View.GONE);
			blue_line3.setVisibility(View.VISIBLE);
		}
	}
}
