/*
 * Builds the "more" settings page: onNewCreateView keeps the given root view, sets
 * R.layout.fragment_more as the center content and registers this fragment as click listener for
 * three rows. onClick opens PushSettingActivity when the clicked id is rel_0 and does nothing for
 * any other id.
 */
package com.bradatra.app.ymt.main.fragments;

import android.content.Intent;
import android.view.View;

import com.bradatra.app.ymt.R;
import com.bradatra.app.ymt.Utils.VersionUdgrateUtil;
import com.bradatra.app.ymt.base.BaseFragment;
import com.bradatra.app.ymt.moremodular.PushSettingActivity;

/**
 * 更多中心
 */
public class DoctorFragment extends BaseFragment implements View.OnClickListener {
	private View convertView = null;
	private VersionUdgrateUtil versionUdgrateUtil;

	@Override
	protected void onNewCreateView(View convertView) {
		this.convertView = convertView;
		setCenterView(R.layout.fragment_more);
		initView();
	}

	private void initView() {
		convertView.findViewById(R.id.rel_0).setOnClickListener(this);	//推送设置
		convertView.findViewById(R.id.rel_7).setOnClickListener(this);
		convertView.findViewById(R.id.rel_8).setOnClickListener(this);
	}

	@Override
	protected void tryAgain() {
	}


	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
			case R.id.rel_0:	//推送设置
				intent = new Intent(mContext, PushSettingActivity.class);
				startActivity(intent);
				break;
			default:
				break;
		}
	}

}
