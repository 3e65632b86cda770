/*
 * Saves an image the app already holds in a disk cache to an "imifun" folder on external storage
 * and registers it with the media store. The save runs when the user taps the dialog's inflated
 * view. The click handler checks that storage is mounted, derives a target name from the URL,
 * looks up the cached file by the full URL, copies it with copyfile and inserts a MediaStore row.
 * It then shows a toast and dismisses the dialog. showToast keeps a single Toast instance, so a
 * new message replaces the text of the previous one.
 */
package com.welvidor.natives.zcommon.ui;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.welvidor.natives.ivp.R;
import com.welvidor.natives.zcommon.helper.BitmapHelper;
import com.welvidor.natives.zcommon.util.Log;
import com.welvidor.natives.zcommon.util.TrackEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 保存照片到手机
 */
public class PhotoSaveDialog extends AlertDialog {
	
	private static final String TAG = "PhotoSaveDialog";
	
	private Context mContext;
	private String mUrl;
	
	/**
	 * The context is used to inflate the view, show toasts and reach the content resolver; the URL
	 * is both the cache key and the source of the saved file's name.
	 */
	public PhotoSaveDialog(Context context,String pUrl) {
		super(context);
		mContext = context;
		mUrl = pUrl;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Touching outside closes the dialog without saving anything.
		setCanceledOnTouchOutside(true);
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View mView = inflater.inflate(R.layout.ivp_common_save_to_phone, null);
		mView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TrackEvent.trackCustomEvent(mContext, "ivp_pic_cli_savepic");
				//保存图片到本地中
					if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						showToast(mContext.getString(R.string.toast_sdcard_error));
						return;
					}
					String[] strs = mUrl.split("/") ;
					String fromFilename = strs[strs.length-1];
					if(strs.length>1){
						fromFilename=strs[strs.length-2]+"_"+strs[strs.length-1];
					}
					if(fromFilename.contains(".")){
						fromFilename.substring(0, fromFilename.lastIndexOf("."));
					}
					
					// Only the last segment names the saved file, so "photo" becomes "photo.jpg"
					// below, while "x.png" keeps its own extension.
					String toFilename = strs[strs.length-1];
					
					if(!toFilename.contains(".")){
						toFilename=toFilename+".jpg";
					}

					// mkdir creates just this one level directly under the external storage root.
					File sdDir = new File(Environment.getExternalStorageDirectory() , "imifun");
					if(!sdDir.exists()){
						sdDir.mkdir();
					}
					File sdCacheFile =BitmapHelper.getBitmapUtils3(mContext).getBitmapFileFromDiskCache(mUrl);
					
					if (sdCacheFile.exists()) {
						// Saving a second image with the same last segment overwrites the earlier
						// file, because copyfile is called with pRewrite true.
						File saveFile = new File(sdDir, toFilename);
						 
					    copyfile(sdCacheFile, saveFile, true);
					    
					    ContentValues values = new ContentValues();
						values.put(MediaStore.Images.Media.TITLE, toFilename);
						values.put(MediaStore.Images.Media.DISPLAY_NAME, toFilename);
						values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
						values.put(MediaStore.Images.Media.ORIENTATION, 0);
						values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
						// The "_data" column carries the absolute path so the media store can
						// locate the copied file.
						values.put("_data", saveFile.getPath());
						// The size is read after the copy, so it reflects the bytes actually
						// written.
						values.put(MediaStore.Images.Media.SIZE, saveFile.length());
						mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						
					
					    showToast(mContext.getString(R.string.imi_pic_save_to_phone_success));
					    PhotoSaveDialog.this.dismiss();
					
					}else{
						// A cache miss reuses the storage-error toast and still closes the dialog.
						Log.d(TAG,sdCacheFile.getPath()+"not exist.");
						showToast(mContext.getString(R.string.toast_sdcard_error));
					    PhotoSaveDialog.this.dismiss();
					}
			}
		});
		setContentView(mView);
	}

	private Toast toast;
	/**
	 * Reusing one Toast means rapid repeated calls update the shown message instead of queueing
	 * several toasts.
	 */
	private void showToast(String msg) {
		if(toast==null){
			toast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
		}else{
			toast.setText(msg);
		}
		toast.show();
	}
	
	/**
	 * @param pFromFile 文件原路径
	 * @param pToFile 文件sdcard路径
	 * @param pRewrite 是否覆盖掉目标文件
	 */
	public static void copyfile(File pFromFile, File pToFile, Boolean pRewrite) {
		// Returns silently when the source is missing, is not a regular file or cannot be read, so
		// callers get no failure signal.
		if (!pFromFile.exists() || !pFromFile.isFile() || !pFromFile.canRead()) {
			return;
		}
		if(!pToFile.getParentFile().exists()){
			pToFile.getParentFile().mkdirs();
		}

		// With pRewrite true, any existing target is deleted before it is recreated.
		if (pToFile.exists() && pRewrite) {
			pToFile.delete();
		}
		try {
			pToFile.createNewFile() ;

			FileInputStream fosfrom = new FileInputStream(pFromFile);
			FileOutputStream fosto = new FileOutputStream(pToFile);
			// The loop copies in 1024-byte chunks and stops when read returns -1 at end of stream.
			byte bt[] = new byte[1024];
			int c;
			while ((c = fosfrom.read(bt)) > 0) {
				fosto.write(bt, 0, c);  //将内容写到新文件当中
			}
			fosfrom.close();
			fosto.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
