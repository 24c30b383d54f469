package com.bradatra.app.ymt.view;

import android.content.Context;
import android.widget.ImageView;

/**
 * One page of the image viewer: the whole picture, scaled to fit and centred.
 */
public class PhotoView extends ImageView {

	public PhotoView(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_CENTER);
	}
}
