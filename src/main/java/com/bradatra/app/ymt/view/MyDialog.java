/*
 * Wraps an Android Dialog built from my_dialog with a transparent window, and routes taps on its
 * three clickable areas to a Dialogcallback. The listeners read dialogcallback only when tapped,
 * so setDialogCallback must be called before the user can tap. A left tap calls left_bt and then
 * dismisses. A right tap only calls right_bt, so the callback must close the dialog itself.
 */
package com.bradatra.app.ymt.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradatra.app.ymt.R;

public class MyDialog {

	Dialog dialog;
	TextView textView ;
	TextView tv_jizhong ;
	RelativeLayout editText;
	RelativeLayout rel_left;
	RelativeLayout rel_right;
	Activity context;
	Dialogcallback dialogcallback;
	
	public interface Dialogcallback
	{
		void left_bt();
		void right_bt();
		void showCustomView();
	}
	
	/**
	 * con must be an Activity, or the cast throws ClassCastException.
	 */
	public MyDialog(Context con)
	{
		context = (Activity) con;
		// Dialog is created once here and reused by every show, hide and dismiss.
		dialog = new Dialog(context, R.style.dialog);

		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.setContentView(R.layout.my_dialog);
		
		textView = (TextView)dialog.findViewById(R.id.textview);
		tv_jizhong = (TextView)dialog.findViewById(R.id.tv_jizhong);
		
		editText = (RelativeLayout)dialog.findViewById(R.id.editText1);
		editText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogcallback.showCustomView();
			}
		});

		rel_left = (RelativeLayout)dialog.findViewById(R.id.rel_left);
		rel_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogcallback.left_bt();
				dismiss();
			}
		});
		rel_right = (RelativeLayout)dialog.findViewById(R.id.rel_right);
		rel_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogcallback.right_bt();
			}
		});
	}
	
	public void setDialogCallback(Dialogcallback callback)
	{
		dialogcallback = callback;
	}
	
	public void setContent(String content)
	{
		textView.setText(content);
	}
	public void setValue(String content)
	{
		tv_jizhong.setText(content);
	}
	
	public String getText()
	{
		return "";
	}
	
	public void show()
	{
		dialog.show();
	}
	
	public void hide()
	{
		// hide only makes the window invisible, so show can bring it back, while dismiss removes
		// it.
		dialog.hide();
	}
	
	public void dismiss()
	{
		dialog.dismiss();
	}
}
