/*
 * Asks the server for the latest app version, compares it with the installed one, offers an
 * upgrade dialog and hands the download to the DownloadAPK service. Control runs from a check
 * method through isConnect and getDataForVersionUpgrade to an asynchronous GET, then to onSuccess,
 * compareVersion and showUpdateDialog, and finally to commondDownlodTask, which binds the service.
 * The context and the version preferences are static, so each new instance replaces the context
 * that all instances and isConnect use. Any dialog button stores a time three days ahead, and
 * checkVersionUdgrateForTime waits for that time before checking again.
 */
package com.bradatra.app.ymt.Utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.widget.Toast;

import com.litesuits.http.LiteHttp;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.JsonRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.bradatra.app.ymt.base.QLog;
import com.bradatra.app.ymt.bean.VersionUpgrade;
import com.bradatra.app.ymt.common.MyApplication;
import com.bradatra.app.ymt.connect.NetConfig;

import java.util.Calendar;

/**
 * 检测并进行应用的版本更新
 *
 */
public class VersionUdgrateUtil {
	/**
	 * Captured at construction, compared with the stored prompt time, and advanced by
	 * recoredCheckUpdateTime.
	 */
	private Calendar c;
	private static final String PROMPT_UPDATE_DATE = "prompt_update_date_";
	private static Context context;
	private static SharedPreferences settings;
	private static SharedPreferences.Editor editor;
	private VersionUpgrade versionUpgrade = null;
	private LiteHttp client;
	private boolean manualCheck = false;
	public ProgressDialog progress;
	static {
		if (editor == null) {
			if (settings == null) {
				settings = MyApplication.getInstance().getSharedPreferences("version", Context.MODE_PRIVATE);
				editor = settings.edit();
			} else {
				editor = settings.edit();
			}
		}
	}

	/**
	 * @param context
	 * @param isSetting 是否为手动检测（显示进度与“已是最新版本”提示）
	 */
	public VersionUdgrateUtil(Context context, boolean isSetting) {
		this.context = context;
		this.manualCheck = isSetting;
		c = Calendar.getInstance();
	}

	/**
	 * 提示更新
	 * 
	 */
	public void checkVersionUdgrate() {
		getDataForVersionUpgrade();
	}

	/**
	 * 防止频繁的弹跳窗
	 */
	public void checkVersionUdgrateForTime() {
		// The stored time defaults to 0, so the first check goes ahead whenever the network is up;
		// a dismissal at time T stores T plus three days and blocks instances created before then.
		long prompt_update_date = settings.getLong(PROMPT_UPDATE_DATE, 0);
		if ((c.getTimeInMillis() > prompt_update_date) && isConnect()) {
			getDataForVersionUpgrade();
		}
	}

	public void checkVersionUdgrateForTime(boolean isSetting) {

		if (isConnect()) {
			getDataForVersionUpgrade();
		}
	}

	/**
	 * 获取服务器版本数据
	 * 
	 */
	private void getDataForVersionUpgrade() {
		if (manualCheck) {// 手动检测
			showProgress();
		}
		client = MyApplication.getInstance().getLiteHttp();
		String url = NetConfig.YMT_SERVER + "/api/v1/application/version";
		// The request carries the installed version string and runs asynchronously; both callbacks
		// dismiss the progress dialog that manual checks show.
		JsonRequest<VersionUpgrade> request = new JsonRequest<VersionUpgrade>(url, VersionUpgrade.class);
		request.addUrlParam("client_id", "YOUR_CLIENT_ID");
		request.addUrlParam("client_version", MobileUtils.getStringVersion() + "");
		request.setMethod(HttpMethods.Get);
		request.setHttpListener(new HttpListener<VersionUpgrade>() {

			@Override
			public void onSuccess(VersionUpgrade upgrade, Response<VersionUpgrade> response) {
				dismissProgress();
				if (upgrade != null) {
					System.out.println("versionUpgrade : " + response);
					versionUpgrade = upgrade;
					compareVersion(versionUpgrade);
				}
			}

			@Override
			public void onFailure(HttpException e, Response<VersionUpgrade> response) {
				// Failure shows this toast for automatic checks too, while the up-to-date toast
				// appears only when manualCheck is set.
				Toast.makeText(context, "失败", Toast.LENGTH_SHORT).show();
				dismissProgress();
			}
		});
		this.client.executeAsync(request);
	}

	public void showProgress() {
		progress = ProgressDialog.show(context, "检测版本...", "检测中...", true, false);
	}

	public void dismissProgress() {
		if (progress != null) {
			progress.dismiss();
		}
	}

	/**
	 * 判断 需要更新的版本
	 * 
	 * @param version
	 */
	private void compareVersion(VersionUpgrade version) {
		if (version.getLatest_version() != null) {

			Intent intent = new Intent();
			intent.setAction("com.ymt.static.newVersion");

			// Versions compare as floats, so installed 1.2 against server 1.3 shows the dialog. A
			// null latest_version skips both the dialog and the broadcast, and a non-numeric
			// installed version throws NumberFormatException.
			if (Float.parseFloat(MobileUtils.getStringVersion()) < version.getLatest_version().getVersion()) {
				showUpdateDialog();
				intent.putExtra("HaveNewVersion", true);
			} else {
				if (manualCheck) {
					Toast.makeText(context, "已经是最新版本", Toast.LENGTH_SHORT).show();
				}
				intent.putExtra("HaveNewVersion", false);
			}
			// Receivers of com.ymt.static.newVersion learn from the HaveNewVersion extra whether
			// an upgrade exists.
			context.sendBroadcast(intent);
		}
	}

	/**
	 * 弹出升级对话框
	 */
	public void showUpdateDialog() {
		// A forced update shows a non-cancelable dialog with only the upgrade button, so back
		// press or an outside touch cannot close it.
		if (versionUpgrade.isForce_update()) {// 强制升级
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setCancelable(false).setTitle("版本升级").setMessage("检测到新版本,是否下载更新?").setPositiveButton("升级", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					recoredCheckUpdateTime();
					commondDownlodTask();
				}
			}).show();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("版本升级").setMessage("检测到新版本,是否下载更新?").setPositiveButton("升级", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					recoredCheckUpdateTime();
					commondDownlodTask();
				}
			}).setNegativeButton("暂不升级", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					recoredCheckUpdateTime();
				}
			}).show();
		}
	}

	/**
	 * Once bound, starts the download with the url field and unbinds at once; the earlier
	 * startService keeps the service running after the unbind.
	 */
	ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			isBinded = false;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			binder = (DownloadAPK.DownloadBinder) service;
			isBinded = true;
			binder.start(url);
			context.unbindService(this);
		}
	};

	private DownloadAPK.DownloadBinder binder;
	String url = null;
	boolean isBinded = false;

	private void commondDownlodTask() {
		// url must be set before binding because onServiceConnected reads it; a null or empty url
		// returns before any service starts.
		this.url = versionUpgrade.getLatest_version().getApp_url();
		if (url == null || "".equals(url)) {
			return;
		}
		Intent intent = new Intent(context, DownloadAPK.class);
		context.startService(intent);
		context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
	}

	/**
	 * 记录检测更新时间
	 * 
	 */
	private void recoredCheckUpdateTime() {
		// Adds three days to c itself, so a second call on the same instance stores six days past
		// construction.
		c.add(Calendar.DATE, 3);
		editor.putLong(PROMPT_UPDATE_DATE, c.getTimeInMillis());
		editor.commit();
	}

	/**
	 * 判断手机网络是否可用
	 */
	public static boolean isConnect() {
		try {
			// A null static context throws inside the try and is caught, so isConnect returns
			// false until an instance has been constructed.
			ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {
					return true;
				}
			}
		} catch (Exception e) {
			QLog.debug("error", e.toString());
		}
		return false;
	}

}
