/*
 * Lets the host activity get an image from the camera or the gallery, or crop a captured photo, by
 * launching system activities through the host's startActivityForResult with the request codes
 * below. A dialog built once lists the two sources. Its click listener, like takePic and
 * choosePic, checks that some app handles the action before going through
 * dispatchTakePictureIntent. The mFirst flag picks which crop array mParam points at and which
 * tracking event is sent. The camera and crop paths write to a new JPEG file and leave its Uri and
 * path in public fields.
 */
package com.welvidor.natives.zcommon.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.welvidor.natives.ivp.R;
import com.welvidor.natives.zcommon.BaseSupportActionBarActivity;
import com.welvidor.natives.zcommon.CommonData;
import com.welvidor.natives.zcommon.ui.CustomAlertDialog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/***************************************************************************
 * 发表、设置背景的popview,根据mFirst调用不同照片拍摄裁切参数
 * 
 **************************************************************************/

public class StartCamera {

	private static final String JPEG_FILE_PREFIX = "IMG_";
	private static final String JPEG_FILE_SUFFIX = ".jpg";
	private static final String IMAGE_UNSPECIFIED = "image/*";

	/**
	 * Request codes passed to startActivityForResult; the host gets the same values back in
	 * onActivityResult.
	 */
	private static final int ACTION_TAKE_PHOTO_HOST = 1001;// 拍照
	private static final int ACTION_TAKE_PHOTO_HOST_CROP = 1002;// 裁剪
	private static final int ACTION_TAKE_PHOTO_HOST_PICK = 1003;// 相册拿取
	private static final int ACTION_LOGIN = 1006;

	public Dialog dialog;

	public String mCurrentPhotoPath;

	public BaseSupportActionBarActivity acti;

	/**
	 * startPhotoTake sets this to the captured file. startPhotoCrop reads it as the crop source
	 * and then replaces it with the crop output file.
	 */
	public Uri mCurrentPhotoUri;

	public boolean mTakePhoto = false;

	public boolean mFirst = true;

	/**
	 * Crop settings in the order aspectX, aspectY, outputX, outputY. The constructor replaces
	 * these initial arrays with its arguments.
	 */
	private int[] mParam = new int[4];
	private int[] mFirstParam = new int[4];
	private int[] mSecondParam = new int[4];

	private View view;

	private ListView list;

	public static final String TAG = "startCamera";

	/**
	 * The arrays are kept by reference, not copied, so later changes by the caller reach the crop
	 * intent. The object starts in first mode with param1 active.
	 */
	public StartCamera(BaseSupportActionBarActivity acti, int[] param1,
			int[] param2) {
		this.acti = acti;
		this.mParam = param1;
		this.mFirstParam = param1;// 发表的裁切参数
		this.mSecondParam = param2;// 背景的裁切参数

		setDialog();
	}

	/**
	 * Row 0 of the list is treated as the camera and every other row as the gallery.
	 */
	private void setDialog() {
		if (dialog == null) {
			dialog = new CustomAlertDialog.Builder(this.acti).create();
			dialog.setCanceledOnTouchOutside(true);
			this.view = acti.getLayoutInflater().inflate(
					R.layout.ivp_common_list_popview, null);
			list = (ListView) view.findViewById(R.id.list);
			list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

			String[] photoSelectStr = acti.getResources().getStringArray(
					R.array.ivp_photo_from_array);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(acti,
					R.layout.ivp_common_list_text_item, photoSelectStr);

			list.setAdapter(adapter);
			list.setOnItemClickListener(dialogItemListener);
		}
	}

	public void dispatchTakePictureIntent(int actionCode) {
		Log.d(TAG, "actionCode>>" + actionCode);

		// Any other code does nothing.
		switch (actionCode) {
		case ACTION_TAKE_PHOTO_HOST:
			startPhotoTake(actionCode);
			break;
		case ACTION_TAKE_PHOTO_HOST_CROP:
			startPhotoCrop(actionCode);
			break;
		case ACTION_TAKE_PHOTO_HOST_PICK:
			startPhotoPick(actionCode);
			break;
		case ACTION_LOGIN:
			startLogin(ACTION_LOGIN);
			break;
		}
	}

	private void startPhotoTake(int actionCode) {
		try {
			Intent takePictureIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			File f;
			f = createImageFile();

			// A null file means external storage is not mounted; createImageFile has already shown
			// a toast, so nothing is launched.
			if (f != null) {
				// Saved before launching so that startPhotoCrop can later use the file the camera
				// writes through EXTRA_OUTPUT as its source.
				mCurrentPhotoUri = Uri.fromFile(f);
				mCurrentPhotoPath = f.getAbsolutePath();
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(f));
				acti.startActivityForResult(takePictureIntent, actionCode);
			}
		} catch (IOException e) {
			Log.d(TAG, "startPhotoTake e" + e.toString());
			e.printStackTrace();
		}
	}

	private void startPhotoPick(int actionCode) {
		// The gallery answers with a content Uri rather than a file; getRealPathFromURI can turn
		// that Uri into a file path.
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				IMAGE_UNSPECIFIED);
		acti.startActivityForResult(intent, actionCode);
	}

	private void startPhotoCrop(int actionCode) {
		// Without an earlier capture there is no source Uri, so nothing is started.
		if (mCurrentPhotoUri != null) {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(mCurrentPhotoUri, IMAGE_UNSPECIFIED);
			intent.putExtra("crop", "true");

			intent.putExtra("scale", true);
			intent.putExtra("scaleUpIfNeeded", true);

			// With return-data false, the crop app writes the image to the EXTRA_OUTPUT file
			// rather than returning it in the result. For example, mParam {1, 1, 300, 300} asks
			// for a square crop scaled to 300 by 300 pixels.
			intent.putExtra("return-data", false);
			intent.putExtra("aspectX", mParam[0]);
			intent.putExtra("aspectY", mParam[1]);
			intent.putExtra("outputX", mParam[2]);
			intent.putExtra("outputY", mParam[3]);

			// 不进行人脸检测
			intent.putExtra("noFaceDetection", true);

			try {
				File f = createImageFile();
				if (f != null) {
					// The source Uri is already in the intent data, so after this line the fields
					// point at the cropped output.
					mCurrentPhotoUri = Uri.fromFile(f);
					mCurrentPhotoPath = f.getAbsolutePath();
					intent.putExtra(MediaStore.EXTRA_OUTPUT, mCurrentPhotoUri);
					acti.startActivityForResult(intent, actionCode);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void startLogin(int actionCode) {
		// Passes ACTION_LOGIN itself; the only caller passes that same value as actionCode.
		acti.doLogin(ACTION_LOGIN);
	}

	AdapterView.OnItemClickListener dialogItemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int position,
				long id) {
			switch (position) {
			// 拍照
			case 0:
				if (mFirst) {
					TrackEvent.trackCustomEvent(acti, "ivp_zone_cli_pub_camera");
				} else {
					TrackEvent.trackCustomEvent(acti,
							"ivp_zone_cli_background_camera");
				}

				if (isIntentAvailable(acti,
						MediaStore.ACTION_IMAGE_CAPTURE)) {
					dispatchTakePictureIntent(ACTION_TAKE_PHOTO_HOST);
				} else {
					showToast(acti.getString(R.string.imi_no_camera_app));
				}
				// The list is hidden and the dialog dismissed whether or not an app was found.
				view.setVisibility(View.GONE);
				dialog.dismiss();
				break;

			default:
				// 从本地拿图
				if (mFirst) {
					TrackEvent.trackCustomEvent(acti,
							"ivp_zone_cli_pub_frompic");
				} else {
					TrackEvent.trackCustomEvent(acti,
							"ivp_zone_cli_background_frompic");
				}

				if (isIntentAvailable(acti, Intent.ACTION_PICK)) {
					dispatchTakePictureIntent(ACTION_TAKE_PHOTO_HOST_PICK);
				} else {
					showToast(acti.getString(R.string.imi_no_pic_app));
				}

				view.setVisibility(View.GONE);
				dialog.dismiss();
				break;
			}
		}
	};

	public void takePic() {
		// Resets to first mode and param1 before launching, even after imgBgListener switched to
		// the second parameters; choosePic does the same.
		if (!mFirst) {
			mFirst = true;
			mParam = mFirstParam;
		}
		if (mFirst) {
			TrackEvent.trackCustomEvent(acti, "ivp_zone_cli_pub_camera");
		} else {
			TrackEvent.trackCustomEvent(acti, "ivp_zone_cli_background_camera");
		}

		if (isIntentAvailable(acti, MediaStore.ACTION_IMAGE_CAPTURE)) {
			dispatchTakePictureIntent(ACTION_TAKE_PHOTO_HOST);
		} else {
			showToast(acti.getString(R.string.imi_no_camera_app));
		}
	}

	public void choosePic() {
		if (!mFirst) {
			mFirst = true;
			mParam = mFirstParam;
		}
		if (mFirst) {
			TrackEvent.trackCustomEvent(acti, "ivp_zone_cli_pub_frompic");
		} else {
			TrackEvent.trackCustomEvent(acti,
					"ivp_zone_cli_background_frompic");
		}

		if (isIntentAvailable(acti, Intent.ACTION_PICK)) {
			dispatchTakePictureIntent(ACTION_TAKE_PHOTO_HOST_PICK);
		} else {
			showToast(acti.getString(R.string.imi_no_pic_app));
		}
	}

	public View.OnClickListener mShowDialogListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The same inflated view is reused on every show, so it is made visible again after
			// the item listener hid it.
			if (dialog != null) {
				dialog.show();
				view.setVisibility(View.VISIBLE);
				dialog.getWindow().setContentView(view);
				if (!mFirst) {
					mFirst = true;
					mParam = mFirstParam;
				}
			}
		}
	};

	public View.OnClickListener imgBgListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			TrackEvent.trackCustomEvent(acti, "ivp_zone_cli_background");

			if (dialog != null) {
				dialog.show();
				view.setVisibility(View.VISIBLE);
				dialog.getWindow().setContentView(view);
				// Switches to param2, which stays active until another entry point resets to the
				// first set.
				if (mFirst) {
					mFirst = false;
					mParam = mSecondParam;
				}
			}
		}
	};

	public void picOnClick() {
		if (dialog != null) {
			dialog.show();
			view.setVisibility(View.VISIBLE);
			dialog.getWindow().setContentView(view);
			if (!mFirst) {
				mFirst = true;
				mParam = mFirstParam;
			}
		}
	}

	private String getAlbumName() {
		return acti.getString(R.string.imi_zone_album_name);
	}

	private File getAlbumDir() {
		File storageDir = null;

		storageDir = new File(CommonData.ZONE_DIR + getAlbumName());

		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			if (storageDir != null) {
				// mkdirs returns false when the directory already exists, so exists() decides
				// whether creation really failed. When storage is not mounted, the path is
				// returned without creating it.
				if (!storageDir.mkdirs()) {
					if (!storageDir.exists()) {
						Log.d("startCamera", "failed to create directory");
						return null;
					}
				}
			}

		} else {
			Log.d("startCamera", "External storage is not mounted READ/WRITE.");
		}

		return storageDir;
	}

	// 创建文件
	private File createImageFile() throws IOException {
		// Create an image file name
		File image;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// The name is IMG_ plus a yyyyMMdd_HHmmss timestamp and an underscore. createTempFile
			// appends a unique number and .jpg, so two calls in the same second get different
			// files. If albumF is null, the default temporary directory is used.
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
					.format(new Date());
			String imageFileName = JPEG_FILE_PREFIX + timeStamp + "_";
			File albumF = getAlbumDir();
			image = File.createTempFile(imageFileName, JPEG_FILE_SUFFIX,
					albumF);
		} else {
			showToast(acti.getString(R.string.toast_sdcard_error));
			image = null;
		}

		return image;
	}

	/**
	 * True when at least one activity in the default category handles the bare action; the probe
	 * intent carries no data or type.
	 */
	public static boolean isIntentAvailable(Context context, String action) {
		final PackageManager packageManager = context.getPackageManager();
		final Intent intent = new Intent(action);
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}

	public String getRealPathFromURI(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = acti.managedQuery(contentUri, proj, null, null, null);
		// Returns null when there is no cursor or no row; otherwise returns the first row's DATA
		// column, which holds the file path.
		if (cursor == null || !cursor.moveToFirst()) {
			return null;
		}
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		return cursor.getString(column_index);
	}

	private Toast toast = null;

	/**
	 * One Toast is reused, so a new message replaces the text of one still showing instead of
	 * queueing behind it.
	 */
	private void showToast(String msg) {
		if (toast == null) {
			toast = Toast.makeText(acti, msg, Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
		}
		toast.show();
	}
}
