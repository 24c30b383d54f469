/*
 * Builds a photo-source dialog that sits at the bottom of the screen at full width, with a camera
 * option and an album option. Each option passes its view and the isSingle value to its own
 * listener, then dismisses. Every dismissal, whether by an option or by touching outside, goes to
 * mlistener, so the caller learns of each close. Each call makes a new Dialog in mGoodDialog. All
 * three listeners must be non-null, since they are called without checks.
 */
package com.bradatra.app.ymt.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bradatra.app.ymt.R;
import com.bradatra.app.ymt.Utils.ScreenUtilsProvider;

public class ShareDialogCommon {

	private Dialog mGoodDialog;

	public void showImageDiaog(Activity context, String title, String content1,
			String content2, boolean isSingle, onFirstListener first,
			onNextListener next, DialogInterface.OnDismissListener mlistener) {
		mGoodDialog = new Dialog(context, R.style.bubble_dialog);

		mGoodDialog.setCanceledOnTouchOutside(true);
		mGoodDialog.setContentView(R.layout.fragment_dialog_select_image);
		Window dialogWindow = mGoodDialog.getWindow();
		context.getWindowManager();
		WindowManager.LayoutParams params = dialogWindow.getAttributes(); // 获取对话框当前的参数值

		dialogWindow.setGravity(Gravity.BOTTOM);
		// Uses ScreenUtilsProvider.screenWidth as it is at call time, so that value must already
		// be filled in.
		params.width = (int) (ScreenUtilsProvider.screenWidth);
		dialogWindow.setAttributes(params);

		mGoodDialog.show();

		TextView camera = (TextView) mGoodDialog
				.findViewById(R.id.tv_common_goods);
		camera.setText("拍照");
		camera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isSingle is passed to the listener unchanged and only tells the caller which
				// mode opened the dialog.
				first.onClick(v, isSingle);
				mGoodDialog.dismiss();
			}
		});

		TextView mPhoto = (TextView) mGoodDialog.findViewById(R.id.tv_limit);
		mPhoto.setText("相册");
		mPhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				next.onClick(v, isSingle);
				mGoodDialog.dismiss();
			}
		});

		TextView mTitle = (TextView) mGoodDialog.findViewById(R.id.title);
		mTitle.setText("请选择照片");

		// Set after show, but it still fires for every later dismissal, including the option taps
		// above.
		mGoodDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				mlistener.onDismiss(dialog);
			}
		});

	}

	/**
	 * Both listener interfaces have the same signature, so the camera and album handlers can share
	 * one implementation.
	 */
	public interface onFirstListener {
		void onClick(final View view, boolean isSingle);
	}

	public interface onNextListener {
		void onClick(final View view, boolean isSingle);
	}

}
