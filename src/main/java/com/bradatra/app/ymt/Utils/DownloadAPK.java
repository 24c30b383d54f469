/*
 * Bound service that downloads an APK over HttpURLConnection and then opens the package installer
 * on it. A client binds and calls start on the returned DownloadBinder. The download runs on a new
 * thread, and the service calls stopSelf when that thread ends, whether or not the download
 * worked. The file is always ymt.apk in the chosen directory, so each download truncates and
 * replaces the previous one.
 */
package com.bradatra.app.ymt.Utils;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;

import com.bradatra.app.ymt.base.QLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包，下载完成后打开安装界面
 */
public class DownloadAPK extends Service {

	private final DownloadBinder binder = new DownloadBinder();

	public class DownloadBinder extends Binder {

		/**
		 * 在后台线程把 url 下载到应用的外部文件目录（没有时用内部文件目录）
		 */
		public void start(final String url) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					File apk = download(url);
					if (apk != null) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						// The installer is started from a service rather than an activity, so
						// FLAG_ACTIVITY_NEW_TASK is required.
						intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
					stopSelf();
				}
			}).start();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/** 下载成功返回文件，失败返回 null */
	private File download(String url) {
		File dir = getExternalFilesDir(null);
		if (dir == null) {
			dir = getFilesDir();
		}
		File apk = new File(dir, "ymt.apk");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(100000);
			// Any status other than 200 ends the attempt before the file is opened.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				QLog.debug("DownloadAPK", "HTTP " + conn.getResponseCode() + " " + url);
				return null;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(apk);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			return apk;
		} catch (Exception e) {
			QLog.debug("DownloadAPK", e.toString());
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
