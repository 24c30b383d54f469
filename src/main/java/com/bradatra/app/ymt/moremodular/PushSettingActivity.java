/*
 * Settings screen that loads its layout, sets the title, shows the left title-bar control and
 * looks up three toggle buttons by id.
 */
package com.bradatra.app.ymt.moremodular;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.bradatra.app.ymt.R;
import com.bradatra.app.ymt.base.BaseActivity;

/**
 * 
 * 
 * 推送设置界面
 * 
 */

public class PushSettingActivity extends BaseActivity {

	/**
	 * Bound in initView; they stay null until onCreate has run.
	 */
	private ToggleButton tg_bt1, tg_bt2, tg_bt3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		SetContentLayout(R.layout.activity_about_us);
		// Must follow SetContentLayout, since the toggles are looked up in that layout, and each
		// cast throws ClassCastException if its id is not a ToggleButton.
		initView();
		getData();
	}

	private void getData() {

	}

	private void initView() {

		setTitle("关于我们");
		setLeftShowOrHidden(true, true);
		tg_bt1 = (ToggleButton) findViewById(R.id.tg_bt1);
		tg_bt2 = (ToggleButton) findViewById(R.id.tg_bt2);
		tg_bt3 = (ToggleButton) findViewById(R.id.tg_bt3);

		tg_bt1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				
			}
		});
	}

}
