/*
 * Shows an AlertDialog with an OK button and, when asked, a Cancel button. Both buttons share one
 * listener that passes the pressed button's id to the callback. The dialog shown last is kept so
 * that dismissProgress(null) can close it.
 */
package com.bradatra.app.ymt.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 确认对话框。callBack 收到按下的按钮：-1（DialogInterface.BUTTON_POSITIVE，确定）或
 * -2（BUTTON_NEGATIVE，取消）。
 */
public class DialogImpl {
	private AlertDialog mDialog;

	/**
	 * showCancel 为 true 时同时显示“取消”按钮
	 */
	public void showDialog(Context context, String title, String message, boolean showCancel,
			final DialogCallBack callBack) {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A null callBack is not caught when the dialog is shown; it fails only when a
				// button is pressed.
				callBack.onClick(which);
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title)
				.setMessage(message).setPositiveButton("确定", listener);
		if (showCancel) {
			builder.setNegativeButton("取消", listener);
		}
		// show() builds and opens the dialog, and each call replaces the kept one.
		mDialog = builder.show();
	}

	/**
	 * 关闭 dialog，为 null 时关闭 showDialog 打开的那个
	 */
	public void dismissProgress(DialogInterface dialog) {
		DialogInterface target = dialog != null ? dialog : mDialog;
		if (target != null) {
			target.dismiss();
		}
	}
}
