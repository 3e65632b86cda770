/*
 * Image helpers reached through a lazily made singleton. getPath turns a picked image's Uri into a
 * file path, and scaleBitmapTo shrinks a bitmap. saveBitmapToJpeg writes a bitmap into the app's
 * data folder, and save uses it for the avatar file.
 */
package com.renrevel.todayvideo.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.renrevel.todayvideo.data.Video_Data;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Avatar helpers for Video_UserCenterActivity. Files are written under Video_Data.DataPath.
 */
public class UploadingImg {
	/**
	 * Made on the first getinstance call and kept for the process; the class holds no other state.
	 */
	private static UploadingImg instance;

	public static UploadingImg getinstance() {
		if (instance == null) {
			instance = new UploadingImg();
		}
		return instance;
	}

	/** File path of a file: Uri, or the DATA column of a content: Uri; null when unknown. */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		// A file: Uri already holds the path, so no provider query is needed.
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
		if (cursor != null) {
			int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			// A provider without the DATA column gives -1, and an empty cursor fails moveToFirst;
			// both leave null.
			if (column >= 0 && cursor.moveToFirst()) {
				path = cursor.getString(column);
			}
			cursor.close();
		}
		return path;
	}

	/** Scales down so the longer side is at most maxSize, keeping the aspect ratio. */
	public Bitmap scaleBitmapTo(Bitmap bitmap, int maxSize) {
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int longer = Math.max(w, h);
		if (longer <= maxSize) {
			return bitmap;
		}
		// E.g. 1200x800 with maxSize 400 gives scale 1/3 and a 400x267 result.
		float scale = (float) maxSize / longer;
		// The floor of 1 keeps a thin image from scaling to a zero side, e.g. 4000x1 with maxSize
		// 100 gives 100x1.
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * scale)),
				Math.max(1, Math.round(h * scale)), true);
	}

	/** Writes the bitmap as JPEG to DataPath + fileName; false on failure. */
	public boolean saveBitmapToJpeg(Bitmap bitmap, String fileName) {
		if (bitmap == null) {
			return false;
		}
		File dir = new File(Video_Data.getInstance().DataPath);
		// The folder is made if absent so the open below can succeed.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(dir, fileName));
			// JPEG quality is 90; the result is compress's own success flag, and the stream is
			// closed in finally either way.
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** Saves the cropped avatar as DataPath/photo_life.jpeg, the file the upload sends. */
	public void save(Bitmap bitmap, Context context, Activity activity) {
		if (!saveBitmapToJpeg(bitmap, "photo_life.jpeg")) {
			Helper.toast(context, "头像保存失败");
		}
	}
}
