/*
 * Clips the ImageView's drawing to a circle. onSizeChanged rebuilds the circle path for the new
 * size, and onDraw clips the canvas to that path before the normal draw.
 */
package com.bradatra.app.ymt.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose picture is drawn inside the largest circle centred in the view (head images).
 */
public class CircularImage extends ImageView {

	private final Path mCircle = new Path();

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// reset clears the old circle so a resize does not add a second one. For example, a
		// 200x100 view gets a circle centred at (100,50) with radius 50.
		mCircle.reset();
		mCircle.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		canvas.clipPath(mCircle);
		super.onDraw(canvas);
		canvas.restore();
	}
}
