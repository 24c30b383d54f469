// Stand-in for FlycoDialog (com.flyco.dialog): a sheet at the bottom of the screen with a list of items and a cancel button.
package com.flyco.dialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.dialog.listener.OnOperItemClickL;

public class ActionSheetDialog extends Dialog {
	private final TextView title;
	private OnOperItemClickL onOperItemClickL;

	/** animateView is the view the sheet was opened from; this stand-in does not animate it. */
	public ActionSheetDialog(Context context, String[] items, View animateView) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		title = new TextView(context);
		title.setText("请选择");
		title.setGravity(Gravity.CENTER);
		title.setPadding(0, 24, 0, 24);
		root.addView(title);

		ListView list = new ListView(context);
		list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (onOperItemClickL != null) {
					onOperItemClickL.onOperItemClick(parent, view, position, id);
				}
			}
		});
		root.addView(list);

		TextView cancel = new TextView(context);
		cancel.setText("取消");
		cancel.setGravity(Gravity.CENTER);
		cancel.setPadding(0, 32, 0, 32);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		root.addView(cancel);
		setContentView(root);

		Window window = getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public ActionSheetDialog isTitleShow(boolean isTitleShow) {
		title.setVisibility(isTitleShow ? View.VISIBLE : View.GONE);
		return this;
	}

	public void setOnOperItemClickL(OnOperItemClickL onOperItemClickL) {
		this.onOperItemClickL = onOperItemClickL;
	}
}
