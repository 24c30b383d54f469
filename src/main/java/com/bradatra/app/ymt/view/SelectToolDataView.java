/*
 * A compound LinearLayout that inflates select_tooldata with a keyboard toggle, a camera button
 * and an album button. onClick uses mActivity, text and tools, so setOwerActivity and setEditText
 * must be called before any tap. Both photo buttons stop when the photo list has reached
 * max_photos; otherwise they build a CameraUtils. The host activity passes its result to
 * setPicture, which hands it to that same CameraUtils instance and returns the chosen images.
 */
package com.bradatra.app.ymt.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.photoselector.model.ImageBean;
import com.bradatra.app.ymt.R;
import com.bradatra.app.ymt.Utils.CameraUtils;
import com.bradatra.app.ymt.base.BaseActivity;

import java.util.ArrayList;
import java.util.Hashtable;

public class SelectToolDataView extends LinearLayout implements View.OnClickListener {
	public static final int SHARE_CODE = 0x7BF;
	private Context context;
	private CheckBox is_anonymous;
	private ImageView seltool_keybaord;
	private EditText text;
	View tools;
	private boolean needzoom = false;
	private boolean isopen = false;
	Hashtable<String, Integer> count = new Hashtable<String, Integer>();
	private int max_photos = 3;
	private boolean toolseanble = true;
	private int outputX = 200;
	private int outputY = 200;
	private ArrayList<ImageBean> photopath = new ArrayList<ImageBean>();

	private BaseActivity mActivity;

	private CameraUtils mCameraInstance;

	public SelectToolDataView(Context context) {
		super(context);
		this.context = context;
		init();

	}

	public SelectToolDataView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	/**
	 * Call before a photo button is tapped; it sets the limit the list size is checked against and
	 * how many images the album may add.
	 */
	public void setMax_photos(int max_photos) {
		this.max_photos = max_photos;
	}

	public void setOwerActivity(BaseActivity activity) {
		this.mActivity = activity;
	}

	/**
	 * 初始化控件
	 */
	private void init() {
		View view = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.select_tooldata, null);
		// Weight 1 with MATCH_PARENT makes the inflated layout fill this view.
		addView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 1f));

		seltool_keybaord = (ImageView) findViewById(R.id.seltool_keybaord);

		// This view is the listener for all three buttons, and onClick tells them apart by id.
		findViewById(R.id.seltool_keybaord).setOnClickListener(this);
		findViewById(R.id.seltool_tackphone).setOnClickListener(this);
		findViewById(R.id.seltool_slephone).setOnClickListener(this);
	}

	public void setDataCount(String key, int pcount) {
		count.put(key, pcount);
	}

	public void setPhotoList(ArrayList<ImageBean> pphoto) {
		// Keeps the caller's list itself, so later changes the caller makes count toward the
		// limit.
		photopath = pphoto;
	}

	public boolean getCheckBoxIsCheck() {
		// The layout has no anonymity box, so without one the answer is unchecked.
		return is_anonymous != null && is_anonymous.isChecked();
	}

	public void setKeyBoardState(boolean pisopen) {
		isopen = pisopen;
	}

	public boolean getKeyBoardState() {

		return isopen;
	}

	public void setEditText(EditText ptext, View ptools) {
		text = ptext;
		tools = ptools;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.seltool_keybaord:
			// isopen only tracks this view's own toggles; setKeyBoardState resyncs it. The text
			// field gets focus first so the keyboard opens for it, and the tools panel swaps
			// visibility opposite to the keyboard.
			if (isopen) {
				mActivity.hideKeyBorad(text);
				showToolView();
			} else {
				text.requestFocus();
				mActivity.showKeyBorad(text);
				hideToolView();
			}
			isopen = !isopen;
			break;
		case R.id.seltool_tackphone:
			// With max_photos 3 and three photos already chosen, this shows a toast and returns
			// without opening the camera.
			if (photopath.size() == max_photos) {
				Toast.makeText(context, "只限" + max_photos + "张，请删除图片",
						Toast.LENGTH_LONG).show();
				return;
			}
			 mCameraInstance = new CameraUtils(mActivity);
			// The camera is given this folder path for the photo it takes.
			mCameraInstance.startCamera("/ymt/photos/goods/", true);
			break;
		case R.id.seltool_slephone:
			if (photopath.size() == max_photos) {
				Toast.makeText(context, "只限" + max_photos + "张，请删除图片",
						Toast.LENGTH_LONG).show();
				return;
			}
			mCameraInstance = new CameraUtils(mActivity);
			// Asks the album only for the remaining slots: with max 3 and 1 photo chosen, it
			// requests 2.
			mCameraInstance.startPhotos(max_photos - photopath.size(), null);
			break;
		default:
			break;
		}
	}

	/**
	 * 获得图片
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public ArrayList<ImageBean> setPicture(int requestCode, int resultCode, Intent data) {
		// Makes a fresh instance when no photo button was tapped on this view, so a result can
		// still be handled.
		if(mCameraInstance == null){
			mCameraInstance = new CameraUtils(mActivity);
		}
		return mCameraInstance.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 影藏工具类
	 */
	public void hideToolView() {
		// tools comes from setEditText and is null until that is called.
		tools.setVisibility(View.GONE);
	}

	/**
	 * 显示工具类
	 */
	public void showToolView() {
		tools.setVisibility(View.VISIBLE);
	}
}
