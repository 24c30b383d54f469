/*
 * Small UI helpers: a 200 ms press-and-bounce scale animation on a view, and a countdown that
 * reports the remaining seconds once a second and then signals the end.
 */
package com.bradatra.app.ymt.Utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.CountDownTimer;
import android.view.View;

/**
 * 按钮点击动画和验证码的后台倒计时
 */
public class ViewAnimatorUtils {

	public interface onEndTimeListener {
		/** 每秒回调剩余秒数 */
		public void onUpdateListener(int times);

		/** 倒计时结束 */
		public void onEndTimeListener();
	}

	/**
	 * 点击时按钮缩小再弹回
	 */
	public static void startAnimator(View view) {
		AnimatorSet set = new AnimatorSet();
		set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.9f, 1f),
				ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.9f, 1f));
		set.setDuration(200);
		set.start();
	}

	/**
	 * 从 time 秒倒数到 0
	 */
	public static void startTime(int time, final onEndTimeListener listener) {
		// Ticks every 1000 ms; the remaining milliseconds are truncated to whole seconds before
		// they reach the listener.
		new CountDownTimer(time * 1000L, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				listener.onUpdateListener((int) (millisUntilFinished / 1000));
			}

			@Override
			public void onFinish() {
				listener.onEndTimeListener();
			}
		}.start();
	}
}
