/*
 * Feedback screen that loads its layout and sets a title bar with a left control and a right "提交"
 * button. Both the submit button and the ce view answer a tap with a short toast.
 */
package com.bradatra.app.ymt.moremodular;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.bradatra.app.ymt.R;
import com.bradatra.app.ymt.base.BaseActivity;

/**
 * 
 * 
 * 意见反馈界面
 * 
 */

public class FeedBackActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetContentLayout(R.layout.activity_feedback);
		// initView has to run after SetContentLayout, because findViewById only finds views in the
		// loaded layout.
		initView();
	}

	private void initView() {
		setTitle("意见反馈");
		setLeftShowOrHidden(true, true);
		setRightShowOrHidden(true);
		setRightText("提交");
		setRightListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Toast.makeText(getApplicationContext(), "点击提交按钮", Toast.LENGTH_SHORT).show();
			}
		});

		findViewById(R.id.ce).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Toast.makeText(getApplicationContext(), "dsvsdv", Toast.LENGTH_SHORT).show();

			}
		});
	}

}
