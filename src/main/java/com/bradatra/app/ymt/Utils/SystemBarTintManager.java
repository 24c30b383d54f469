package com.bradatra.app.ymt.Utils;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Colours the status bar of a window made translucent (FLAG_TRANSLUCENT_STATUS, API 19+): a view
 * of the status bar's height is laid over the top of the decor view and painted in the tint
 * colour, and the content is padded by that height so that it starts below the bar. Without the
 * flag the system draws its own bar and nothing is added.
 */
public class SystemBarTintManager {

	private View mStatusBarTintView;

	public SystemBarTintManager(Activity activity) {
		int flags = activity.getWindow().getAttributes().flags;
		if ((flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0) {
			Resources res = activity.getResources();
			int id = res.getIdentifier("status_bar_height", "dimen", "android");
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, id > 0 ? res.getDimensionPixelSize(id) : 0);
			params.gravity = Gravity.TOP;
			mStatusBarTintView = new View(activity);
			mStatusBarTintView.setVisibility(View.GONE);
			((ViewGroup) activity.getWindow().getDecorView()).addView(mStatusBarTintView, params);
			activity.findViewById(android.R.id.content).setPadding(0, params.height, 0, 0);
		}
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		if (mStatusBarTintView != null) {
			mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
		}
	}

	public void setStatusBarTintColor(int color) {
		if (mStatusBarTintView != null) {
			mStatusBarTintView.setBackgroundColor(color);
		}
	}
}
