/*
 * Downloads files over HTTP in two ways. downloadfile blocks while it streams a URL into the voice
 * directory on external storage, names the file after the URL's last segment, and returns the path
 * or null. startDownloadHandler runs an HttpUtils_2 download behind a progress dialog. On success
 * it moves the file to the path from getCompletePathname and calls the listener stored by
 * setListener. That listener is a static field, so all downloads share whichever one was set last.
 */
package com.welvidor.natives.zcommon.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.welvidor.natives.ivp.R;
import com.welvidor.natives.zcommon.CommonData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownLoadFile {

	/**
	 * This is joined with the package name, PIC and the file name, giving "/sdcard/Android/data/"
	 * + package + "/pic/" + name.
	 */
	private static final String DOWNLOAD_PATH = "/sdcard/Android/data/";
	private static final String PIC="/pic/";
	
	/**
	 * Network and file I/O happen on the calling thread, and Android rejects network access on the
	 * main thread.
	 */
	public static String downloadfile(String url,Context mContext) {
		File file = null;
		// 判断sd卡是否存在
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File dir = new File(CommonData.VOICE_DIR);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// An existing file with the same name is truncated when the output stream opens it.
			file = new File(dir, getFilenameFromUrl(url));
			try {
				// The output file is created before the connection is made, so a failed download
				// leaves an empty file that the catch blocks delete.
				FileOutputStream fos = new FileOutputStream(file);
				URL fileUrl = new URL(url);
				HttpURLConnection conn = (HttpURLConnection) fileUrl
						.openConnection();
				conn.setDoInput(true);
				conn.connect();
				InputStream inputStream = conn.getInputStream();
				byte[] buffer = new byte[1024];
				int len = 0;
				while ((len = inputStream.read(buffer, 0, 1024)) != -1) {
					fos.write(buffer, 0, len);
				}
				fos.flush();
				fos.close();
				inputStream.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
				// 删除空的文件
				file.delete();
				// Setting file to null makes the method return null, which is also the result when
				// storage is not mounted.
				file = null;
			} catch (IOException e) {
				e.printStackTrace();
				// 删除空的文件
				file.delete();
				file = null;
			}
		}
		if (file == null) {
			return null;
		}
		return file.getPath();
	}

	private static String getFilenameFromUrl(String url) {
		String filename;
		String[] strs = url.split("/") ;
		filename = strs[strs.length-1];
		return filename;
	}
	
	public interface DownloadSuccess {
		
		/**
		 * 下载成功后播放当前语音
		 */
		void palyvoice();
	}
	
	private static DownloadSuccess downListener;
	
	/**
	 * download a file from http
	 * @param appContext
	 * @param url
	 */
	public static void startDownloadHandler(final Context appContext, final String url, final String localPathname, final boolean isPatchType, final String pkgName) {

		// The dialog is shown before the request starts, so the context must be one that can
		// display dialogs.
		final ProgressDialog pBar = new ProgressDialog(appContext);
		pBar.setTitle(appContext.getString(R.string.ivp_game_download));
		pBar.setMessage(appContext.getString(R.string.ivp_game_downloading));
		pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pBar.setCanceledOnTouchOutside(false);
		// The format shows the current and maximum progress values, which onLoading sets in
		// kilobytes.
		pBar.setProgressNumberFormat("%1d KB/%2d KB");
		pBar.show();
		
		HttpUtils_2 http = new HttpUtils_2();
		http.download(url, localPathname, false, true, new RequestCallBack<File>() {
			@Override
			public void onStart() {
				
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				// The cast applies before the division, so the byte count becomes an int and is
				// then divided; 2048000 bytes gives a maximum of 2000.
				pBar.setMax((int) total/1024);
				pBar.setProgress((int) current/1024);
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				String downloadedPathname = responseInfo.result.getPath();
				File downloadFile = new File(downloadedPathname);
				// This local recomputes the target from the URL, shadowing the localPathname
				// parameter, and the downloaded file is moved there.
				String localPathname = getCompletePathname(appContext, url);
				downloadFile.renameTo(new File(localPathname));

				if (pBar != null)
					pBar.dismiss();

				Toast.makeText(appContext, R.string.imi_download_success, Toast.LENGTH_SHORT).show();
				// No listener may have been registered, and a registered one is called only after
				// a successful download.
				if(downListener!=null){
					downListener.palyvoice();
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i("TAG", "onFailure");
				Toast.makeText(appContext, R.string.imi_download_failed, Toast.LENGTH_SHORT).show();

				if (pBar != null)
					pBar.dismiss();
			}
		});
	}
	public static String getCompletePathname(Context context, String url) {
		// This takes the text after the last "/"; with no "/", lastIndexOf returns -1 and the
		// whole URL is used.
		String fileName = url.substring(url.lastIndexOf("/") + 1);
		PackageInfo info = null;
		try {
			info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String packageNames = info.packageName;
		return DOWNLOAD_PATH + packageNames + PIC + fileName;
	}
	
	/**
	 * This replaces any earlier listener for all later downloads, because the field is static.
	 */
	public static void setListener(DownloadSuccess listener){
		downListener=listener;
	}
}
