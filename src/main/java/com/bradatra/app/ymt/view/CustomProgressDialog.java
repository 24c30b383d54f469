package com.bradatra.app.ymt.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradatra.app.ymt.R;

/**
 * Loading dialog (layout progress_dialog): a frame animation, with the message under it when one
 * is given. The animation runs while the dialog is showing.
 */
public class CustomProgressDialog extends Dialog {

	private AnimationDrawable mAnimation;

	public CustomProgressDialog(Context context, String strMessage, int animId, int theme) {
		super(context, theme);
		setContentView(R.layout.progress_dialog);
		setCanceledOnTouchOutside(false);
		ImageView loadingIv = (ImageView) findViewById(R.id.loadingIv);
		loadingIv.setBackgroundResource(animId);
		mAnimation = (AnimationDrawable) loadingIv.getBackground();
		TextView loadingTv = (TextView) findViewById(R.id.loadingTv);
		if (TextUtils.isEmpty(strMessage)) {
			loadingTv.setVisibility(View.GONE);
		} else {
			loadingTv.setText(strMessage);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		mAnimation.start();
	}

	@Override
	protected void onStop() {
		mAnimation.stop();
		super.onStop();
	}
}
