/*
 * Shows one doctor's profile. onCreate takes the doctor_id extra, inint binds the views and sets
 * up image loading, and inintdata fetches the doctor by appending that id to the info URL. On
 * success setData fills the title, the avatar and the profile texts from the returned actor. On
 * failure the views keep their layout content.
 */
package com.bradatra.app.ymt.doctor;

import android.os.Bundle;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.litesuits.http.LiteHttp;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.JsonRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.bradatra.app.ymt.R;
import com.bradatra.app.ymt.base.BaseActivity;
import com.bradatra.app.ymt.bean.DoctorInfoBean;
import com.bradatra.app.ymt.bean.UserActorBean;
import com.bradatra.app.ymt.common.MyApplication;
import com.bradatra.app.ymt.connect.NetConfig;
import com.bradatra.app.ymt.views.CircularImage;

public class DoctorInfoActivity extends BaseActivity {

	private LiteHttp client;
	private CircularImage doctor_head;
	private TextView doctor_name;
	private TextView doctor_position;
	private TextView doctor_adrr;
	private TextView doctor_hospital;
	private TextView doctor_jianjie;
	private TextView doctor_zhuanye;
	private TextView doctor_gerenxinxi;
	private BitmapUtils bitmapUtil;
	/**
	 * Set from the intent before inint runs, because inintdata builds the request URL from it.
	 */
	private String doctorid = "";
	private String TAG = "DoctorInfoActivity";
	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		client = MyApplication.getInstance().getLiteHttp();
		name = getIntent().getStringExtra("doctor_name");
		SetContentLayout(R.layout.doctorinfoactivity_xml);
		doctorid = getIntent().getStringExtra("doctor_id");
		inint();
	}

	public void inint() {
		bitmapUtil = new BitmapUtils(this);
		// Configured before inintdata runs, so setData's avatar load shows this icon while loading
		// and when loading fails.
		bitmapUtil.configDefaultLoadingImage(R.drawable.defualt_doctor_icon);
		bitmapUtil.configDefaultLoadFailedImage(R.drawable.defualt_doctor_icon);

		doctor_head = (CircularImage) findViewById(R.id.doctor_head);
		doctor_name = (TextView) findViewById(R.id.doctor_name);
		doctor_position = (TextView) findViewById(R.id.doctor_position);
		doctor_hospital = (TextView) findViewById(R.id.doctor_hospital);
		doctor_adrr = (TextView) findViewById(R.id.doctor_adrr);
		doctor_jianjie = (TextView) findViewById(R.id.doctor_jianjie);
		doctor_zhuanye = (TextView) findViewById(R.id.doctor_zhuanye);
		doctor_gerenxinxi = (TextView) findViewById(R.id.doctor_gerenxinxi);
		inintdata();

	}

	/**
	 * The last doctor returned by inintdata, kept after setData has used it.
	 */
	private UserActorBean doctor;

	/**
	 * Runs from the HTTP callback. The avatar uses the big download URL. Without avatar metadata
	 * or a profile, those views keep their layout content. The fields map across names: the
	 * hospital view gets instruction and the address view gets department.
	 */
	public void setData(UserActorBean doctor) {
		setTitle(doctor.getDisplay_name());
		if (doctor.getAvatar_file_meta() != null) {
			String url = doctor.getAvatar_file_meta().getDownload_urls()
					.getBig().getUrl();
			bitmapUtil.display(doctor_head, url);
		}

		doctor_name.setText(doctor.getDisplay_name());
		if (doctor.getProfile() != null) {
			doctor_position.setText(doctor.getProfile().getTitle());
			doctor_hospital.setText(doctor.getProfile().getInstruction());
			doctor_adrr.setText(doctor.getProfile().getDepartment());
			doctor_jianjie.setText(doctor.getProfile().getIntro());
			doctor_zhuanye.setText(doctor.getProfile().getSpecialty());
			doctor_gerenxinxi.setText(doctor.getProfile().getIntroduction());
		}

	}

	public void inintdata() {
		String url = NetConfig.GET_DOCTOR_INFO + doctorid;

		JsonRequest<DoctorInfoBean> request = new JsonRequest<DoctorInfoBean>(url,DoctorInfoBean.class);
		
		request.setMethod(HttpMethods.Get);

		request.setHttpListener(new HttpListener<DoctorInfoBean>() {

			@Override
			public void onSuccess(DoctorInfoBean result,
					Response<DoctorInfoBean> response) {

				doctor = result.getDoctor();
				setData(doctor);
			}


			@Override
			public void onFailure(HttpException e , Response<DoctorInfoBean> response) {
				hiddenLoading();

			}
		});
		client.executeAsync(request);

	}
}
