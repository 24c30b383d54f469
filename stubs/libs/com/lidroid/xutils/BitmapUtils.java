// Stand-in for xUtils' BitmapUtils (com.lidroid.xutils): loads images by URL into views through Universal Image Loader.
package com.lidroid.xutils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class BitmapUtils {
	private final ImageLoader loader = ImageLoader.getInstance();
	private int loadingImage;
	private int loadFailedImage;

	public BitmapUtils(Context context) {
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}

	public void configDefaultLoadingImage(int resId) {
		loadingImage = resId;
	}

	public void configDefaultLoadFailedImage(int resId) {
		loadFailedImage = resId;
	}

	/** Shows the loading image, then the image at url, or the failed image when it cannot be had. */
	public void display(ImageView container, String url) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(loadingImage)
				.showImageOnFail(loadFailedImage)
				.showImageForEmptyUri(loadFailedImage)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		loader.displayImage(url, container, options);
	}
}
