/*
 * Starts the camera or the system image picker with startActivityForResult and turns the result
 * into ImageBean objects that hold file paths. The host activity must pass its onActivityResult
 * arguments to this object's onActivityResult. That method reads the state set by startCamera
 * (cameraUri) or startPhotos (selected), so the same instance must make both calls. Paths come
 * from getFilePath, which handles file and content URIs. getPath separately writes a smaller JPEG
 * copy of an image.
 */
package com.bradatra.app.ymt.Utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.photoselector.model.ImageBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 拍照（请求码 23）和从相册选图（请求码 24），结果变成 ImageBean 列表
 */
public class CameraUtils {
	/**
	 * onActivityResult tells the two kinds of result apart by these request codes.
	 */
	public static final int REQUEST_CAMERA = 23;
	public static final int REQUEST_PHOTOS = 24;

	private Activity activity;
	/** 拍照时照片写入的媒体库条目，结果回来时读取它的文件 */
	private Uri cameraUri;
	/**
	 * Images chosen before this pick; they are copied to the front of the returned list.
	 */
	private ArrayList<ImageBean> selected;

	public CameraUtils(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 打开相机，照片写进媒体库新建的条目（所以总在系统相册里）。Android 7 起交给相机的 file:// 地址会抛
	 * FileUriExposedException，所以 dir 和 scanToGallery 不再决定照片的位置
	 */
	public void startCamera(String dir, boolean scanToGallery) {
		// If this insert returns null, the camera result later resolves no path and
		// onActivityResult returns null.
		cameraUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		activity.startActivityForResult(intent, REQUEST_CAMERA);
	}

	/**
	 * 打开相册，最多选 max 张；selected 是已选的图片，结果排在它们后面
	 */
	public void startPhotos(int max, ArrayList<ImageBean> selected) {
		this.selected = selected;
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		// Multiple selection is requested only when max is above 1; the number itself is not
		// passed to the picker.
		intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, max > 1);
		activity.startActivityForResult(intent, REQUEST_PHOTOS);
	}

	/**
	 * 拍照或选图的结果；其他请求码、取消或没有图片时为 null
	 */
	public ArrayList<ImageBean> onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Any result other than OK returns null, whatever the request code.
		if (resultCode != Activity.RESULT_OK) {
			// 取消拍照时删掉空条目，免得相册里多出空图
			if (requestCode == REQUEST_CAMERA && cameraUri != null) {
				activity.getContentResolver().delete(cameraUri, null, null);
			}
			return null;
		}
		ArrayList<ImageBean> list = new ArrayList<ImageBean>();
		if (requestCode == REQUEST_CAMERA) {
			// The photo counts only if its media store row resolves to a file that exists on disk.
			String path = cameraUri == null ? null : getFilePath(cameraUri);
			if (path == null || !new File(path).exists()) {
				return null;
			}
			list.add(toImageBean(path));
		} else if (requestCode == REQUEST_PHOTOS && intent != null) {
			if (selected != null) {
				list.addAll(selected);
			}
			// With multiple selection the items arrive in ClipData; a single pick arrives only as
			// the intent's data URI.
			ClipData clip = intent.getClipData();
			if (clip != null) {
				for (int i = 0; i < clip.getItemCount(); i++) {
					addUri(list, clip.getItemAt(i).getUri());
				}
			} else {
				addUri(list, intent.getData());
			}
		} else {
			return null;
		}
		// Returns null rather than an empty list, for example when no picked URI resolves to a
		// path and nothing was selected before.
		return list.isEmpty() ? null : list;
	}

	/**
	 * Items whose path cannot be resolved are dropped without notice.
	 */
	private void addUri(ArrayList<ImageBean> list, Uri uri) {
		String path = getFilePath(uri);
		if (path != null) {
			list.add(toImageBean(path));
		}
	}

	private ImageBean toImageBean(String path) {
		ImageBean bean = new ImageBean();
		bean.setOriginalPath(path);
		return bean;
	}

	/** file:// 直接取路径，content:// 查媒体库的 _data 列 */
	private String getFilePath(Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		// Queries the DATA column; a null cursor or an empty result leaves path null.
		Cursor cursor = activity.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}

	/**
	 * 把图片压缩（缩小并存为 JPEG）到缓存目录，返回副本的路径；不能解码时返回原路径
	 */
	public String getPath(String path) {
		Bitmap bitmap = BitmapManager.getSmallBitmap(path);
		if (bitmap == null) {
			return path;
		}
		// The copy is named after the source file, so two sources with the same file name share
		// one cache file and the later one overwrites it.
		File out = new File(activity.getCacheDir(), "compress_" + new File(path).getName());
		try {
			FileOutputStream fos = new FileOutputStream(out);
			// Stores the scaled bitmap as JPEG at quality 80.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			fos.close();
		} catch (IOException e) {
			return path;
		}
		return out.getAbsolutePath();
	}
}
