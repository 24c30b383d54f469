/*
 * Hosts the app's three-page home screen in a ViewPager and keeps a bottom bar of icons, labels
 * and the title in step with the current page. Both bottom-bar clicks and page swipes go through
 * disposalSelect, which restyles all three tabs for the chosen index. A start extra can open the
 * pager directly on the second page. The activity also offers a camera-or-gallery sheet for
 * user_head_img. onActivityResult previews the chosen image and uploads a file derived from it
 * through putFile with LiteHttp.
 */
package com.bradatra.app.ymt.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.litesuits.http.LiteHttp;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.JsonRequest;
import com.litesuits.http.request.content.multi.FilePart;
import com.litesuits.http.request.content.multi.MultipartBody;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.photoselector.model.ImageBean;
import com.bradatra.app.ymt.R;
import com.bradatra.app.ymt.Utils.BitmapManager;
import com.bradatra.app.ymt.Utils.CameraUtils;
import com.bradatra.app.ymt.base.BaseFragmentActivity;
import com.bradatra.app.ymt.base.MyPagerAdapter;
import com.bradatra.app.ymt.base.QLog;
import com.bradatra.app.ymt.bean.FileBean;
import com.bradatra.app.ymt.common.MyApplication;
import com.bradatra.app.ymt.connect.NetConfig;
import com.bradatra.app.ymt.main.fragments.MainFragment;
import com.bradatra.app.ymt.main.fragments.SchoolFragment;
import com.bradatra.app.ymt.main.fragments.UserInfoFragment;

import java.io.File;
import java.util.ArrayList;

public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {

	private AQuery mAQ;

	private ViewPager mTVPager;

	private CameraUtils mCameraInstance;

	private LiteHttp client;
	public ImageView user_head_img;
	/**
	 * Read from the FROMJUPTH extra, with 999 as the fallback when the extra is absent. Only the
	 * value 11 changes the start page.
	 */
	private int toWhere = 999;
	/**
	 * Updated in onNewIntent from the extras of each later intent. Nothing else in this class
	 * reads these fields.
	 */
	public String station_name;
	public String operating_hours;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetContentLayout(R.layout.activity_main);

		changeSystemBar();
		mAQ = new AQuery(this);
		initViews();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// getStringExtra returns null for a missing key, so an intent without these extras clears
		// the previous values.
		station_name = intent.getStringExtra("station_name");
		operating_hours = intent.getStringExtra("operating_hours");
	}

	private void initViews() {
		toWhere = getIntent().getIntExtra("FROMJUPTH" , 999);
		// Needs this activity because its results come back through onActivityResult below.
		mCameraInstance = new CameraUtils(this);
		client = MyApplication.getInstance().getLiteHttp();

		mAQ.id(R.id.bt_home).clicked(this);
		mAQ.id(R.id.bt_business).clicked(this);
		mAQ.id(R.id.bt_me).clicked(this);

		setTitle("疫苗通");
		setTitleHide();
		setLeftShowOrHidden(false);

		mTVPager = (ViewPager) findViewById(R.id.viewpager);
		// initFragment runs before the page listener is attached, so the setCurrentItem in
		// fromJputh fires no onPageSelected. That is why the tab styling there is applied by hand.
		initFragment();
		mTVPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
									   int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				disposalSelect(position);
			}

		});
	}


	private void initFragment() {
		ArrayList<Fragment> fragList = new ArrayList<Fragment>();
		Fragment mainFrag = new MainFragment();
		Fragment schoolFrag = new SchoolFragment();
		Fragment meFrag = new UserInfoFragment();

		fragList.add(mainFrag);
		fragList.add(schoolFrag);
		fragList.add(meFrag);

		// List order fixes the index meaning that disposalSelect and the click handler rely on: 0
		// is MainFragment, 1 is SchoolFragment and 2 is UserInfoFragment.
		MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager(), fragList);
		mTVPager.setAdapter(adapter);
		// A limit equal to the page count (3) keeps every fragment alive instead of rebuilding one
		// when the user moves two pages away.
		mTVPager.setOffscreenPageLimit(fragList.size());

		fromJputh();
	}

	/**
	 * Each case sets all three icons and labels, so the result depends only on position and not on
	 * the previous tab. Page 0 hides the title, while pages 1 and 2 set it and show it. Indices
	 * outside 0..2 change nothing.
	 */
	private void disposalSelect(int position) {
		switch (position) {
		case 0:
			mAQ.id(R.id.iv_home).background(R.drawable.home_blue);
			mAQ.id(R.id.iv_business).background(R.drawable.business_gray);
			mAQ.id(R.id.iv_me).background(R.drawable.ic_my_info_check);
			mAQ.id(R.id.tv_home).textColor(getResources().getColor(R.color.title_bg_color));
			mAQ.id(R.id.tv_business).textColor(getResources().getColor(R.color.gray_home_text));
			mAQ.id(R.id.tv_me).textColor(getResources().getColor(R.color.gray_home_text));
			setTitleHide();
			break;
		case 1:
			mAQ.id(R.id.iv_home).background(R.drawable.home_gray);
			mAQ.id(R.id.iv_business).background(R.drawable.business_blue);
			mAQ.id(R.id.iv_me).background(R.drawable.ic_my_info_check);
			mAQ.id(R.id.tv_home).textColor(getResources().getColor(R.color.gray_home_text));
			mAQ.id(R.id.tv_business).textColor(getResources().getColor(R.color.title_bg_color));
			mAQ.id(R.id.tv_me).textColor(getResources().getColor(R.color.gray_home_text));
			setTitle("疫苗学堂");
			setTitleShow();
			break;
		case 2:
			mAQ.id(R.id.iv_home).background(R.drawable.home_gray);
			mAQ.id(R.id.iv_business).background(R.drawable.business_gray);
			mAQ.id(R.id.iv_me).background(R.drawable.ic_my_info_checked);
			setTitle("我的");
			mAQ.id(R.id.tv_home).textColor(getResources().getColor(R.color.gray_home_text));
			mAQ.id(R.id.tv_business).textColor(getResources().getColor(R.color.gray_home_text));
			mAQ.id(R.id.tv_me).textColor(getResources().getColor(R.color.title_bg_color));
			setTitleShow();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_home:// 首页

			mTVPager.setCurrentItem(0);
			// setCurrentItem reports onPageSelected only when the page actually changes. The
			// direct call keeps the bar right when the current tab is tapped again.
			disposalSelect(0);
			break;

		case R.id.bt_business:
			setTitle("疫苗学堂");
			mTVPager.setCurrentItem(1);
			disposalSelect(1);
			break;

		case R.id.bt_me://我的
			setTitle("我的");
			mTVPager.setCurrentItem(2);
			disposalSelect(2);
			break;

		}
	}

	/**
	 * Shows the sheet with no title. Item 0 starts the camera with the given folder, item 1 starts
	 * the photo picker, and the sheet is dismissed after either choice.
	 */
	public void ActionSheetDialogNoTitle() {
		final String[] stringItems = { "拍照", "选择图片" };
		final ActionSheetDialog dialog = new ActionSheetDialog(this, stringItems, user_head_img);
		dialog.isTitleShow(false).show();

		dialog.setOnOperItemClickL(new OnOperItemClickL() {
			@Override
			public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position){
					case 0:
						mCameraInstance.startCamera("/ymt/photos/goods/", true);
						break;
					case 1:
						mCameraInstance.startPhotos(1, null);
						break;
				}

				dialog.dismiss();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// CameraUtils parses the result first. Request codes other than camera and photos fall
		// through both branches with no further effect here.
		ArrayList<ImageBean> selectedImages = mCameraInstance.onActivityResult(requestCode, resultCode, data);
		String imgPath;
		if (CameraUtils.REQUEST_CAMERA == requestCode) {
			if (selectedImages != null && selectedImages.size() > 0) {
				// Only the last image in the list is used, so when several come back the final one
				// becomes the preview and the upload.
				ImageBean info = selectedImages.get(selectedImages.size() - 1);
				if (!TextUtils.isEmpty(info.getOriginalPath())) {
					Bitmap bitmap = BitmapManager.getSmallBitmap(info.getOriginalPath());
					user_head_img.setImageBitmap(bitmap);
				}
				imgPath = info.getOriginalPath();
				// The uploaded file is the path returned by getPath for the original path, not the
				// original path itself.
				String compressPath = mCameraInstance.getPath(imgPath);
				File file = new File(compressPath);
				QLog.info(imgPath);
				putFile(file);
			}
		} else if (CameraUtils.REQUEST_PHOTOS == requestCode) {
			if (selectedImages != null && selectedImages.size() > 0) {
				ImageBean info = selectedImages.get(selectedImages.size() - 1);
				if (!TextUtils.isEmpty(info.getOriginalPath())) {
					Bitmap bitmap = BitmapManager.getSmallBitmap(info.getOriginalPath());
					user_head_img.setImageBitmap(bitmap);
				}

				imgPath = info.getOriginalPath();
				String compressPath = mCameraInstance.getPath(imgPath);
				File file = new File(compressPath);
				QLog.info(imgPath);
				putFile(file);
			}
		}

	}

	/**
	 * Posts the file as multipart part "file" to NetConfig.HEAD_IMAGE_UPLOAD with target=groups as
	 * a URL parameter. executeAsync returns at once and results arrive on the listener.
	 */
	private void putFile(File file) {
		MultipartBody body = new MultipartBody();
		body.addPart(new FilePart("file", file));
		JsonRequest<FileBean> request = new JsonRequest<FileBean>(NetConfig.HEAD_IMAGE_UPLOAD, FileBean.class);
		request.setHttpBody(body);
		request.addUrlParam("target", "groups");
		request.setMethod(HttpMethods.Post);
		request.setHttpListener(new HttpListener<FileBean>() {
			@Override
			public void onSuccess(FileBean data, Response<FileBean> response) {
				super.onSuccess(data, response);
				// A null body shows nothing. A body whose error is null counts as success;
				// otherwise the server's desc text is shown.
				if (data != null) {
					if (data.getError() == null) {
						Toast.makeText(MainActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(MainActivity.this, data.getDesc(), Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onFailure(HttpException e, Response<FileBean> response) {
				super.onFailure(e, response);
				// Every transport failure shows the same generic toast, and nothing from e reaches
				// the user.
				Toast.makeText(MainActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		});
		client.executeAsync(request);
	}

	// Opens the second page directly when started with FROMJUPTH == 11
	private void fromJputh() {
		// Runs once during setup, after the adapter is attached, which setCurrentItem needs in
		// order to move the pager.
		if(toWhere == 11) {
			setTitle("疫苗学堂");
			mTVPager.setCurrentItem(1);
			disposalSelect(1);
		}
	}
}
