/*
 * Copies files from an app assets folder into a directory on disk and sets up the media
 * directories the app writes into. copyAssets lists one assets folder and checks each entry with
 * isFolder and isExist. It streams each missing file into a temporary file and then renames it to
 * its final name. initFilePath chooses external or internal app storage, writes ten directory
 * paths into static fields of CommonData and creates any of those directories that are missing. It
 * should run before other code reads those CommonData paths.
 */
package com.welvidor.natives.zcommon.util;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import com.welvidor.natives.zcommon.CommonData;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FilesUtil {

	
	
	private final static String TAG = "FilesUtil";

	/**
	 * Extensions that mark an asset name as a file. isFolder checks them as substrings anywhere in
	 * the name, not only at the end.
	 */
	private static String[] suffixs = { ".png", ".jpg", ".css", ".js", ".html", ".htm", ".jsp", ".apx",".txt",".LICENSE",".swf"};

	/**
	 * 复制assets目录单个文件到缓存目录
	 */
	public static void copyAssets(Context context, String assetDir, String sdcardDir) {
		String[] files;
		try {
			Log.d(TAG, "assetDir>>" + assetDir);
			// An empty assetDir lists the assets root. A listing failure logs and returns without
			// copying anything.
			files = context.getResources().getAssets().list(assetDir);
			Log.d(TAG, "files.length>>" + files.length);
		} catch (IOException e1) {
			Log.d(TAG, "IOException>>" + e1.toString());
			return;
		}

		for (int i = 0; i < files.length; i++) {
			Log.d(TAG, "i>>" + i);
			// Each entry has its own try, so an I/O error on one file is printed and the loop goes
			// on to the next.
			try {
				String fileName = files[i];
				Log.d(TAG, "fileName>>" + fileName);
				if (isFolder(fileName)) { // 是文件夹
					Log.d(TAG, fileName + "is folder");
				} else {
					String fullName = sdcardDir + fileName;
					Log.d(TAG, "fullName>>" + fullName);
					// Files already at the target path are never overwritten, so changed assets
					// are not copied again once a copy exists.
					if (isExist(fullName)) { // 已经存在不需要考呗
						Log.d(TAG, fullName + "Exist");
					} else {
						Log.d(TAG, fullName + "not Exist");

						// The data goes to "<target>_temp" first. The final name appears only
						// after the rename, so an interrupted copy is not taken as complete on the
						// next run.
						File fileTemp = new File(fullName + "_temp");
						File fileResult = new File(fullName);
						InputStream in = null;

						// Without this check an empty assetDir would produce a path beginning with
						// a separator.
						if (assetDir.length() != 0) {
							in = context.getAssets().open(assetDir + File.separator + fileName);
						} else {
							in = context.getAssets().open(fileName);
						}

						// Removes any leftover temporary file from an earlier interrupted copy
						// before writing.
						fileTemp.delete();
						if (!fileTemp.exists()) {
							fileTemp.createNewFile();
							FileOutputStream fos = new FileOutputStream(fileTemp);

							byte[] buffer = new byte[1024];
							int len = 0;
							while (true) {
								len = in.read(buffer);
								if (len == -1)
									break;
								fos.write(buffer, 0, len);
								fos.flush();
							}

							fos.close();
							in.close();
						}
						// The rename result is not checked, so a failed rename leaves the
						// temporary file in place.
						fileTemp.renameTo(fileResult);
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 判断是否是文件夹
	 */
	private static boolean isFolder(String fileName) {
		// Any name that contains none of the listed extensions counts as a folder and is skipped.
		// "app.json" counts as a file because it contains ".js".
		for (int i = 0; i < suffixs.length; i++) {
			if (fileName.contains(suffixs[i])) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 文件是否存在
	 */
	private static boolean isExist(String fileName) {
		File f = new File(fileName);
		return f.exists();
	}
	
	 /** 判断assets中是文件是否存在
     *
     * @param pt 文件路径
     * @return 是否存在
     */
    public static boolean bAssetsFile(Context context,String pt)
    {
        // Looks up pt as a class-loader resource of the context's class, not through the
        // AssetManager. A leading slash makes the lookup absolute, and without one it is relative
        // to that class's package. The stream that is opened is not closed here.
        InputStream inputStream = context.getClass().getResourceAsStream(pt);
        if(inputStream == null)
        {
            return false;
        }
        return true;
    }

    public static void initFilePath(Activity context){
    	if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
    		File dir = context.getExternalFilesDir(null);
    		// If the directory is unavailable, the method returns before assigning anything, so
    		// the CommonData paths keep their earlier values and no folders are created.
    		if(dir == null) {
    			Log.e(TAG, "==> sd mounted but ExternalFilesDir is null !!!");
    			return;
    		}
	    	CommonData.PNG_DIR = dir.getAbsolutePath() + "/png/";
	    	CommonData.SWF_DIR = dir.getAbsolutePath() + "/swf/";
	        CommonData.GIF_DIR = dir.getAbsolutePath() + "/gif/";
	        CommonData.PNG32_DIR = dir.getAbsolutePath() + "/png32/";
	        CommonData.CAR_PNG_DIR = dir.getAbsolutePath() + "/carpng/";
	        CommonData.CAR_BIG_PNG_DIR = dir.getAbsolutePath() + "/carpng/big/";
	        CommonData.CAR_SWF_DIR = dir.getAbsolutePath() + "/carswf/";
	        CommonData.BADGE_PNG_DIR = dir.getAbsolutePath() + "/badgepng/";
	        CommonData.VOICE_DIR = dir.getAbsolutePath() + "/voice/";
	        CommonData.ZONE_DIR = dir.getAbsolutePath() + "/zone/";
    	}
    	else {
    		// On internal storage PNG_DIR is the files directory itself, not a "png" subfolder.
    		CommonData.PNG_DIR = context.getFilesDir().getAbsolutePath() + "/";
	    	CommonData.SWF_DIR = context.getFilesDir().getAbsolutePath() + "/swf/";
	        CommonData.GIF_DIR = context.getFilesDir().getAbsolutePath() + "/gif/";
	        CommonData.PNG32_DIR = context.getFilesDir().getAbsolutePath() + "/png32/";
	        CommonData.CAR_PNG_DIR = context.getFilesDir().getAbsolutePath() + "/carpng/";
	        CommonData.CAR_BIG_PNG_DIR = context.getFilesDir().getAbsolutePath() + "/carpng/big/";
	        CommonData.CAR_SWF_DIR = context.getFilesDir().getAbsolutePath() + "/carswf/";
	        CommonData.BADGE_PNG_DIR = context.getFilesDir().getAbsolutePath() + "/badgepng/";
	        CommonData.VOICE_DIR = context.getFilesDir().getAbsolutePath() + "/voice/";
	        CommonData.ZONE_DIR = context.getFilesDir().getAbsolutePath() + "/zone/";
    	}

    	File dirPng = new File(CommonData.PNG_DIR);
    	File dirSwf = new File(CommonData.SWF_DIR);
        File dirGif = new File(CommonData.GIF_DIR);
        File dirPng32 = new File(CommonData.PNG32_DIR);
        File dirCarPng = new File(CommonData.CAR_PNG_DIR);
        File dirCarSwf = new File(CommonData.CAR_SWF_DIR);
        File dirBadgePng = new File(CommonData.BADGE_PNG_DIR);
        // CAR_BIG_PNG_DIR lies inside CAR_PNG_DIR, and mkdirs creates any missing parents, so the
        // order of these calls does not matter.
        File dirBigCarPng = new File(CommonData.CAR_BIG_PNG_DIR);
        File dirVoice = new File(CommonData.VOICE_DIR);
        File dirZone = new File(CommonData.ZONE_DIR);
        if (!dirPng.exists()) {
        	dirPng.mkdirs();
        }
        if (!dirSwf.exists()) {
        	dirSwf.mkdirs();
        }
        if (!dirGif.exists()) {
        	dirGif.mkdirs();
        }
        if (!dirPng32.exists()) {
        	dirPng32.mkdirs();
        }
        if (!dirCarPng.exists()) {
        	dirCarPng.mkdirs();
        }
        if (!dirBigCarPng.exists()) {
        	dirBigCarPng.mkdirs();
        }
        if (!dirCarSwf.exists()) {
        	dirCarSwf.mkdirs();
        }
        if (!dirBadgePng.exists()) {
        	dirBadgePng.mkdirs();
        }
        if (!dirVoice.exists()) {
        	dirVoice.mkdirs();
        }
        if(!dirZone.exists()){
        	dirZone.mkdirs();
        }
    }
}
