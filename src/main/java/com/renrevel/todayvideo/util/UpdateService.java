/*
 * Downloads an update APK once per start and hands it to the installer. onStartCommand checks the
 * extras, prepares the target file and an ongoing notification, then starts HttpMsgHandler's
 * download. That download's progress, completion and error messages arrive on mHandler on the main
 * thread. The downloading flag and lastPercent are shared between these steps. After completion or
 * error, finishDownload always clears the flag and stops the service.
 */
package com.renrevel.todayvideo.util;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.renrevel.todayvideo.R;
import com.renrevel.todayvideo.data.Video_Data;

import java.io.File;

/**
 * Downloads the new APK (extras app_name and url) into Video_Data.DataPath with
 * HttpMsgHandler.downloadUpdateFile, shows the progress in a notification, hands the file to
 * the package installer and stops.
 */
public class UpdateService extends Service {
	private static final int NOTIFY_ID = 1130;

	private NotificationManager notificationManager;
	private NotificationCompat.Builder builder;
	private File apkFile;
	/**
	 * True from the start of a download until finishDownload, so a start request in between is
	 * dropped.
	 */
	private boolean downloading = false;
	/**
	 * The percent last written to the notification, -1 for none or unknown length; progress
	 * messages with the same value skip the rebuild.
	 */
	private int lastPercent = -1;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// One download at a time; a second "更新" tap while downloading is ignored.
		if (intent == null || downloading) {
			return START_NOT_STICKY;
		}
		String appName = intent.getStringExtra("app_name");
		String url = intent.getStringExtra("url");
		// Without a URL there is nothing to download, so the service stops at once.
		if (url == null || url.length() == 0) {
			stopSelf();
			return START_NOT_STICKY;
		}
		if (appName == null) {
			appName = getString(R.string.app_name);
		}
		File dir = new File(Video_Data.getInstance().DataPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		apkFile = new File(dir, appName + ".apk");

		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		builder = new NotificationCompat.Builder(this);
		// The notification starts as an indeterminate bar until the first progress message that
		// carries a length.
		builder.setSmallIcon(R.drawable.icon).setContentTitle(appName)
				.setContentText("正在下载…").setOngoing(true).setProgress(100, 0, true);
		notificationManager.notify(NOTIFY_ID, builder.build());

		downloading = true;
		// Runs on its own thread and reports to mHandler.
		new HttpMsgHandler(mHandler).downloadUpdateFile(url, apkFile);
		return START_NOT_STICKY;
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HttpMsgHandler.DownProgress:
				// arg1 bytes so far, arg2 content length (-1 when the server sends none).
				int total = msg.arg2;
				// Long arithmetic keeps arg1 * 100 from overflowing int above about 21 MB; e.g.
				// 5,000,000 of 20,000,000 bytes gives 25.
				int percent = total > 0 ? (int) (msg.arg1 * 100L / total) : -1;
				if (percent != lastPercent) {
					lastPercent = percent;
					// An unknown length shows an indeterminate bar at 0 with the plain downloading
					// text.
					builder.setProgress(100, Math.max(percent, 0), percent < 0)
							.setContentText(percent < 0 ? "正在下载…" : "已下载" + percent + "%");
					notificationManager.notify(NOTIFY_ID, builder.build());
				}
				break;
			case HttpMsgHandler.DownComplete:
				// The ongoing notice is removed before the installer opens.
				notificationManager.cancel(NOTIFY_ID);
				install();
				finishDownload();
				break;
			case HttpMsgHandler.DownError:
				// The notice is no longer ongoing, so the user can swipe the failure away.
				builder.setOngoing(false).setProgress(0, 0, false).setContentText("下载失败");
				notificationManager.notify(NOTIFY_ID, builder.build());
				Helper.toast(UpdateService.this, "下载失败");
				finishDownload();
				break;
			}
		}
	};

	private void install() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		// This flag is needed to start an activity from a Service, which has no task of its own.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			Helper.toast(this, "无法安装更新");
		}
	}

	private void finishDownload() {
		downloading = false;
		stopSelf();
	}
}
