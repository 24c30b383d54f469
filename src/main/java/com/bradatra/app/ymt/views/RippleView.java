package com.bradatra.app.ymt.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.bradatra.app.ymt.R;

/**
 * Button that answers a touch with a circle of rippleColor spreading from the touch point over
 * the whole button. alphaFactor is the circle's opacity (0..1); with hover the pressed button is
 * also washed with the colour at half that opacity.
 */
public class RippleView extends Button {

	private static final int DURATION = 400;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int mAlpha;
	private final boolean mHover;
	private float mDownX, mDownY, mRadius;
	private ValueAnimator mAnimator;

	public RippleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RippleView);
		mPaint.setColor(a.getColor(R.styleable.RippleView_rippleColor, Color.WHITE));
		mAlpha = (int) (255 * a.getFloat(R.styleable.RippleView_alphaFactor, 0.2f));
		mHover = a.getBoolean(R.styleable.RippleView_hover, true);
		a.recycle();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = super.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mDownY = event.getY();
			// Far enough to reach the farthest corner from the touch point.
			float max = (float) Math.hypot(Math.max(mDownX, getWidth() - mDownX), Math.max(mDownY, getHeight() - mDownY));
			if (mAnimator != null) {
				mAnimator.cancel();
			}
			mAnimator = ValueAnimator.ofFloat(0, max);
			mAnimator.setDuration(DURATION);
			mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					// A released button drops the circle once it has spread fully.
					mRadius = animation.getAnimatedFraction() < 1 || isPressed() ? (Float) animation.getAnimatedValue() : 0;
					invalidate();
				}
			});
			mAnimator.start();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mAnimator == null || !mAnimator.isRunning()) {
				mRadius = 0;
			}
			invalidate();
			break;
		}
		return handled;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mHover && isPressed()) {
			mPaint.setAlpha(mAlpha / 2);
			canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
		}
		if (mRadius > 0) {
			mPaint.setAlpha(mAlpha);
			canvas.drawCircle(mDownX, mDownY, mRadius, mPaint);
		}
	}
}
