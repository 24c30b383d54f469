/*
 * Collects a baby name and birthday and posts them through LiteHttp, opening MainActivity on
 * success. The name watcher and the date picker callback each set their own flag and then call
 * isPrePare, which recomputes whether the enter button may submit. On a click, isOK re-reads and
 * trims both fields before submit runs. The birthday is sent as Unix seconds computed in getDate.
 */
package com.bradatra.app.ymt.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.litesuits.http.LiteHttp;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.JsonRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.mimefen.dateselector.widget.DateTimeSelectorDialogBuilder;
import com.bradatra.app.ymt.R;
import com.bradatra.app.ymt.base.BaseActivity;
import com.bradatra.app.ymt.bean.UserBean;
import com.bradatra.app.ymt.common.MyApplication;
import com.bradatra.app.ymt.connect.NetConfig;
import com.bradatra.app.ymt.main.MainActivity;

import java.util.Date;

public class RegisterActivity extends BaseActivity {

	private DateTimeSelectorDialogBuilder mDateBuilder;
	private AQuery mAQ;
	private LiteHttp mLiteHttp;

	/**
	 * True only after isPrePare has seen both isNameEntered and isBirthdayChosen set.
	 */
	private boolean isPrePare = false;// 是否可以提交
	private boolean isOK1 = false;
	private boolean isNameEntered = false;
	private boolean isBirthdayChosen = false;
	private String babyName;
	private String babyBirthday;
	/**
	 * Unix seconds derived in getDate; the date fields come from the picker, while the time of day
	 * is left as the current time when the date was chosen.
	 */
	private long babyBirthdaySeconds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetContentLayout(R.layout.activity_register);
		mAQ = new AQuery(this);
		initViews();
	}

	private void initViews() {
		addTextChange();
		setTitle("完善资料");
		mLiteHttp = MyApplication.getInstance().getLiteHttp();
		// The picker reports its choice as a string that getDate splits on dashes.
		mDateBuilder = DateTimeSelectorDialogBuilder.getInstance_2(this);
		mDateBuilder
				.setOnSaveListener(new DateTimeSelectorDialogBuilder.OnSaveListener() {
					@Override
					public void onSaveSelectedDate(String selectedDate) {
						getDate(selectedDate);
					}
				});
		mAQ.id(R.id.et_birthday).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDateBuilder.show();
			}
		});
		mAQ.id(R.id.enter).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Two gates: the ready flag from the live listeners, then isOK, which re-reads the
				// fields and toasts the first missing one.
				if (isPrePare) {
					if (isOK()) {
						submit();
						// The request is asynchronous, so the indicator shown here is turned off
						// in either callback.
						setIsShowLoad(true);
					}
				}
			}
		});
	}

	/**
	 * 提交信息
	 */
	private void submit() {
		String url = NetConfig.GET_USER_INFOR;
		JsonRequest<UserBean> request = new JsonRequest<UserBean>(url,
				UserBean.class);
		request.setMethod(HttpMethods.Post);
		request.addUrlParam("baby_name", babyName);
		// Concatenated to a decimal string, because URL parameters are strings.
		request.addUrlParam("birthday", babyBirthdaySeconds + "");
		request.setHttpListener(new HttpListener<UserBean>() {
			@Override
			public void onSuccess(UserBean data, Response<UserBean> response) {
				super.onSuccess(data, response);
				setIsShowLoad(false);
				// A body without an error means success: MainActivity is opened and this screen
				// finishes; otherwise the server's description is shown.
				if (data.getError() == null) {
					RegisterActivity.this.startActivity(new Intent(
							RegisterActivity.this, MainActivity.class));
					finish();
				} else {
					Toast.makeText(mContext, data.getDesc(),
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(HttpException e, Response<UserBean> response) {
				super.onFailure(e, response);
				// 完善信息失败
				setIsShowLoad(false);
				Toast.makeText(mContext, e.toString(), Toast.LENGTH_SHORT).show();
				
			}
		});
		mLiteHttp.executeAsync(request);
	}

	/**
	 * 验证 信息是否正确
	 */
	private boolean isOK() {
		boolean valid = false;
		// The baby name is read from the et_auth_code field, the same field the text watcher
		// listens to.
		babyName = mAQ.id(R.id.et_auth_code).getText().toString().trim();
		babyBirthday = mAQ.id(R.id.et_birthday).getText().toString().trim();
		if (TextUtils.isEmpty(babyName)) {
			Toast.makeText(mContext, "请输入宝宝名称", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(babyBirthday)) {
			Toast.makeText(mContext, "请选择宝宝生日", Toast.LENGTH_SHORT).show();
		} else {
			valid = true;
		}
		return valid;
	}

	private void getDate(String birthday) {
		// Expects at least three numeric dash-separated parts, year then month then day. Fewer
		// parts throw ArrayIndexOutOfBoundsException, and a non-numeric part throws
		// NumberFormatException. Date counts years from 1900 and months from 0, so a month part
		// "03" becomes setMonth(2).
		String[] dateParts = birthday.split("\\-");
		mAQ.id(R.id.et_birthday).text(
				dateParts[0] + "年" + dateParts[1] + "月" + dateParts[2] + "日");
		Date date = new Date();
		date.setYear(Integer.parseInt(dateParts[0]) - 1900);
		date.setMonth(Integer.parseInt(dateParts[1]) - 1);
		date.setDate(Integer.parseInt(dateParts[2]));
		// Dividing by 1000 turns milliseconds into whole seconds, truncating the remainder.
		babyBirthdaySeconds = date.getTime() / 1000;
		isBirthdayChosen = true;
		isPrePare(isNameEntered, isBirthdayChosen);
	}

	/**
	 * Only the flag differs between the two branches; the button text and background are set alike
	 * in both.
	 */
	private void isPrePare(boolean nameEntered, boolean birthdayChosen) {
		if (nameEntered && birthdayChosen) {
			isPrePare = true;
			mAQ.id(R.id.enter).text("完成")
					.background(R.drawable.login_button_shape);
		} else {
			isPrePare = false;
			mAQ.id(R.id.enter).text("完成")
					.background(R.drawable.login_button_shape);
		}
	}

	// 监听宝宝名称输入
	private void addTextChange() {
		mAQ.id(R.id.et_auth_code).getEditText()
				.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						// The field is re-read and trimmed, so text made only of whitespace counts
						// as no name and clears readiness.
						String content = mAQ.id(R.id.et_auth_code).getText()
								.toString().trim();
						if (TextUtils.isEmpty(content)) {
							isNameEntered = false;
							isPrePare(isNameEntered, isBirthdayChosen);
						} else {
							isNameEntered = true;
							isPrePare(isNameEntered, isBirthdayChosen);
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
					}
				});
	}

}
