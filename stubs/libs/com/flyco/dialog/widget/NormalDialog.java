// Stand-in for FlycoDialog (com.flyco.dialog): a dialog with a title, a message and two buttons, set up by chained calls.
package com.flyco.dialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.animation.BaseAnimatorSet;
import com.flyco.dialog.listener.OnBtnClickL;

public class NormalDialog extends Dialog {
	private final TextView title;
	private final TextView content;
	private final Button[] buttons = new Button[2];
	private OnBtnClickL[] onBtnClickLs = new OnBtnClickL[0];

	public NormalDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setPadding(32, 32, 32, 16);

		title = new TextView(context);
		title.setText("温馨提示");
		root.addView(title);
		content = new TextView(context);
		content.setPadding(0, 24, 0, 24);
		root.addView(content);

		LinearLayout row = new LinearLayout(context);
		String[] texts = { "取消", "确定" };
		for (int i = 0; i < 2; i++) {
			final int index = i;
			buttons[i] = new Button(context);
			buttons[i].setText(texts[i]);
			buttons[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (index < onBtnClickLs.length) {
						onBtnClickLs[index].onBtnClick();
					}
				}
			});
			row.addView(buttons[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		root.addView(row);
		setContentView(root);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public NormalDialog content(String text) {
		content.setText(text);
		return this;
	}

	/** 1 centres the title and the message; 0 keeps them at the left. */
	public NormalDialog style(int style) {
		int gravity = style == 1 ? Gravity.CENTER_HORIZONTAL : Gravity.LEFT;
		title.setGravity(gravity);
		content.setGravity(gravity);
		return this;
	}

	public NormalDialog titleTextSize(float size) {
		title.setTextSize(size);
		return this;
	}

	/** Texts of the buttons, left to right. */
	public NormalDialog btnText(String... texts) {
		for (int i = 0; i < texts.length && i < buttons.length; i++) {
			buttons[i].setText(texts[i]);
		}
		return this;
	}

	public NormalDialog btnTextColor(int... colors) {
		for (int i = 0; i < colors.length && i < buttons.length; i++) {
			buttons[i].setTextColor(colors[i]);
		}
		return this;
	}

	public NormalDialog btnTextSize(float... sizes) {
		for (int i = 0; i < sizes.length && i < buttons.length; i++) {
			buttons[i].setTextSize(sizes[i]);
		}
		return this;
	}

	/** Animations are not played by this stand-in. */
	public NormalDialog showAnim(BaseAnimatorSet animation) {
		return this;
	}

	public NormalDialog dismissAnim(BaseAnimatorSet animation) {
		return this;
	}

	/** Listeners of the buttons, left to right. */
	public void setOnBtnClickL(OnBtnClickL... onBtnClickLs) {
		this.onBtnClickLs = onBtnClickLs;
	}

	/** Closes at once, without the dismiss animation. */
	public void superDismiss() {
		super.dismiss();
	}
}
