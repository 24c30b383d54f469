/*
 * Shows the publish-success screen, whose only title button closes it, with its left title slot
 * hidden and its body taken from asksucceedactivity_xml.
 */
package com.bradatra.app.ymt.doctor;

import android.os.Bundle;
import android.view.View;

import com.bradatra.app.ymt.R;
import com.bradatra.app.ymt.base.BaseActivity;

public class AskSucceedActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle("\u53d1\u5e03\u6210\u529f", 0, 0, null, R.string.close, 0, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		}, R.color.base_title_blue, false);
		setLeftGon();
		SetContentLayout(R.layout.asksucceedactivity_xml);
	}
}
