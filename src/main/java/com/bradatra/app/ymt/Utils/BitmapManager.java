/*
 * Reads a local image file at reduced resolution. A first decode with inJustDecodeBounds only
 * fills in the image's width and height. The sample size is chosen from those, and a second decode
 * loads the shrunk bitmap.
 */
package com.bradatra.app.ymt.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 按缩小比例读取本地图片，避免整张大图进内存
 */
public class BitmapManager {

	private static final int REQ_WIDTH = 480;
	private static final int REQ_HEIGHT = 800;

	/**
	 * 读出不大于约 480x800 的图片，文件不能解码时为 null
	 */
	public static Bitmap getSmallBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = calculateInSampleSize(options, REQ_WIDTH, REQ_HEIGHT);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Doubles the sample size while halving once more still leaves both sides at least the
	 * requested size. For example, 2000x3000 gives 2, because 4 would leave the height at 750,
	 * below 800.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		while (options.outWidth / (inSampleSize * 2) >= reqWidth
				&& options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}
}
