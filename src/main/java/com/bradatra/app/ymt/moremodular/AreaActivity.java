/*
 * Shows the area screen by loading its layout through the base activity.
 */
package com.bradatra.app.ymt.moremodular;

import android.os.Bundle;

import com.bradatra.app.ymt.R;
import com.bradatra.app.ymt.base.BaseActivity;

public class AreaActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetContentLayout(R.layout.activity_area);
	}

}
