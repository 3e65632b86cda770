/*
 * Lets the user view and edit a profile's avatar, nickname, gender and city, and hands the avatar
 * URL, nickname and gender back to the caller when the screen finishes. Starting values come from
 * the launching intent and from stored user data, and each row click opens a dialog or another
 * activity. An avatar change goes from gallery pick or camera capture, to a 1:1 crop, to a
 * multipart POST on an AsyncTask. A gender change is sent as an HTTP request whose reply reaches
 * mHandler on the main thread, and mGender changes only after the server answers "200".
 */
package com.welvidor.natives.zcommon;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.SimpleBitmapLoadCallBack;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welvidor.natives.ivp.R;
import com.welvidor.natives.zcommon.helper.BitmapHelper;
import com.welvidor.natives.zcommon.ui.CustomAlertDialog;
import com.welvidor.natives.zcommon.ui.WaitingDialog;
import com.welvidor.natives.zcommon.util.FilesUtil;
import com.welvidor.natives.zcommon.util.Log;
import com.welvidor.natives.zcommon.util.ProtocolUtils;
import com.welvidor.natives.zcommon.util.ProvinceAndCityMap;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 完善个人资料
 *
 */
public class IvpModifyProfileActivity extends BaseSupportActionBarActivity implements View.OnClickListener {
	private final static String TAG = "IvpModifyProfileActivity";

	/**
	 * Request codes that tell results apart in onActivityResult; REQUEST_CODE_CITY never starts an
	 * activity, because cityOnClick passes it to onActivityResult directly.
	 */
	private static final int REQUEST_CODE_NICK = 1002;
	private static final int REQUEST_CODE_PHOTO_CAPTURE = 1003;
	private static final int REQUEST_CODE_PHOTO_PICK = 1004;
	private static final int REQUEST_CODE_PHOTO_CROP = 1005;
	private static final int REQUEST_CODE_CITY = 1006;

	private String mAvatarUrl;
	private String mUploadUrl;
	private String mNickname;
	/**
	 * Values 1 and 2 index mSexArray as list position + 1; any other value, including the intent
	 * default of 0, shows an empty label.
	 */
	private int mGender;
	/**
	 * Gender picked in the dialog and sent to the server; it is copied into mGender only when the
	 * reply code is "200".
	 */
	private int mRequestGender;
	private String mCity;
	
	private String[] mSexArray;
	private String[] mPhotoFromArray;
	/**
	 * Name of the file the camera writes into CommonData.ZONE_DIR, kept so the capture result can
	 * open the same path.
	 */
	private String mImageName;

	private ImageView mIvAvatar;
	private TextView mTvNick;
	private TextView mTvSex;
	private TextView mTvCity;

	/**
	 * Runs on the main thread so the HTTP callbacks can touch views: what 0 shows the network
	 * error toast, and what 1 carries the response text of the gender request.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				showToast(getString(R.string.toast_common_net_error));
				break;
			case 1:
				String result = (String) msg.obj;
				Log.d(TAG, "result = " + result);
				try {
					JSONObject json = new JSONObject(result);
					String retCode = json.getString("code");
					// Only code "200" commits the staged gender and refreshes the label; every
					// other branch leaves mGender unchanged.
					if (retCode.equals("200")) {
						mGender = mRequestGender;
						mTvSex.setText(getSexName());
					} else if (retCode.equals("501") || retCode.equals("701")) {
						// Codes "501" and "701" share the generic server error toast.
						showToast(getString(R.string.toast_common_server_error));
					} else if (retCode.equals("401") || retCode.equals("10032")) {
						// Codes "401" and "10032" show the session toast and then start a new
						// login.
						showToast(getString(R.string.toast_common_session_error));
						doLogin(); // 重新登录
					} else {

						// Any other code shows the server's own "message" field.
						showToast(json.getString("message"));
					}

				} catch (JSONException e) {
					// A body that is not JSON, or that lacks "code" or "message", only prints the
					// stack trace; no toast appears.
					e.printStackTrace();
				}

				break;
			default:
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ivp_common_activity_modify_profile);

		setTitle(R.string.imi_modify_profile_title); 
		if (CommonData.ZONE_DIR == null) { // the camera's file goes there
			FilesUtil.initFilePath(this);
		}

		mIvAvatar = (ImageView) findViewById(R.id.iv_avatar);
		mTvNick = (TextView) findViewById(R.id.tv_nick);
		mTvSex = (TextView) findViewById(R.id.tv_sex);
		mTvCity = (TextView) findViewById(R.id.tv_city);

		findViewById(R.id.ll_avatar).setOnClickListener(this);
		findViewById(R.id.ll_nick).setOnClickListener(this);
		findViewById(R.id.ll_sex).setOnClickListener(this);
		findViewById(R.id.ll_city).setOnClickListener(this);

		// Gender defaults to 0 when the intent has no extra, which getSexName turns into an empty
		// label.
		mAvatarUrl = getIntent().getStringExtra("avatarUrl");
		mUploadUrl = getIntent().getStringExtra("uploadUrl");
		mNickname = getIntent().getStringExtra("nickname");
		mGender = getIntent().getIntExtra("gender", 0);

		mSexArray = getResources().getStringArray(R.array.imi_modify_profile_sex_array);
		mPhotoFromArray = getResources().getStringArray(R.array.ivp_photo_from_array);
		setHeadprotrait(); 
		
		mTvNick.setText(mNickname);
		mTvSex.setText(getSexName());

		// The city name is looked up by the stored city code; when the map has no entry for it,
		// the default city string is shown instead.
		mCity = ProvinceAndCityMap.CITY.get(CommonData.getUserInfoCityCode(IvpModifyProfileActivity.this));
		if(mCity == null){
			mCity = getString(R.string.ivp_location_default_city);
		}
		
		Log.i(TAG, "city: " + mCity);
		mTvCity.setText(mCity); 

	}

	@Override
	public void onResume() {
		super.onResume();
		// A uid of 0 or less closes the screen, and the finish override still returns the current
		// values to the caller.
		if (CommonData.getUserInfo(this).uid <= 0) {
			finish();
		}
	}

	/**
	 * Loads mAvatarUrl into mIvAvatar through the shared bitmap utility, and once loaded swaps in
	 * the rounded-corner version from BitmapHelper, called with 2.0F. It is called again after a
	 * successful upload with the new URL.
	 */
	private void setHeadprotrait() {
		BitmapHelper.getBitmapUtils3(IvpModifyProfileActivity.this).display(mIvAvatar, mAvatarUrl, new SimpleBitmapLoadCallBack<ImageView>()
			{
				@Override
				public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
					super.onLoadFailed(container, uri, drawable);
					
				}
				
				@Override
				public void onLoadStarted(ImageView container, String uri, BitmapDisplayConfig config) {
					super.onLoadStarted(container, uri, config);
					
				}			

			@Override
			public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
				container.setImageBitmap(BitmapHelper.getRoundedCornerBitmap(bitmap, 2.0F));
				}
			});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ll_avatar) {
			avatarOnClick(v);
		} else if (id == R.id.ll_nick) {
			nickOnClick(v);
		} else if (id == R.id.ll_sex) {
			sexOnClick(v);
		} else if (id == R.id.ll_city) {
			cityOnClick();
		}
	}

	/**
	 * 选择头像照片
	 * 
	 * @param view
	 */
	public void avatarOnClick(View view) {
		CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);
		final Dialog dialog = builder.create();
		dialog.show();

		LayoutInflater inflater = LayoutInflater.from(this);
		View popView = inflater.inflate(R.layout.ivp_common_list_popview, null);

		ListView listView = (ListView) popView.findViewById(R.id.list);
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, R.layout.ivp_common_list_text_item, mPhotoFromArray); 
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dialog.dismiss();
				// Position 1 of mPhotoFromArray opens the gallery; every other position launches
				// the camera.
				if (position == 1) {
					Intent intent = new Intent(Intent.ACTION_PICK, null); 
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
					startActivityForResult(intent, REQUEST_CODE_PHOTO_PICK); 
				} else {
					// The name is stored before the launch so the capture branch of
					// onActivityResult rebuilds the same path, e.g. ZONE_DIR + "12345.jpg".
					mImageName = GenImageName();
					Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(CommonData.ZONE_DIR + mImageName)));
					startActivityForResult(intent, REQUEST_CODE_PHOTO_CAPTURE);

				}

			}
		});
		listView.setAdapter(arrayAdapter);
		dialog.setContentView(popView);
	}

	/**
	 * 设置昵称
	 * 
	 * @param view
	 */
	public void nickOnClick(View view) {
		Intent it = new Intent(this, IvpEditNickActivity.class);
		it.putExtra("nickname", mNickname);
		startActivityForResult(it, REQUEST_CODE_NICK);

	}

	/**
	 * 选择城市: the cities of ProvinceAndCityMap in code order; the pick is kept as the user's city
	 * code and comes back as a REQUEST_CODE_CITY result.
	 */
	public void cityOnClick() {
		final Dialog dialog = new CustomAlertDialog.Builder(this).create();
		dialog.show();
		View popView = LayoutInflater.from(this).inflate(R.layout.ivp_common_list_popview, null);
		// The TreeMap copy sorts entries by code string, and both codes and the adapter's names
		// come from its iteration, so list index i matches codes[i]. For example, sorted codes
		// "10", "2", "3" put "2" at position 1.
		final TreeMap<String, String> cities = new TreeMap<String, String>(ProvinceAndCityMap.CITY);
		final String[] codes = cities.keySet().toArray(new String[0]);
		ListView listView = (ListView) popView.findViewById(R.id.list);
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.ivp_common_list_text_item, cities.values().toArray(new String[0])));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dialog.dismiss();
				// The code is saved before the result is delivered, so a later onCreate finds the
				// same city.
				CommonData.setUserInfoCityCode(IvpModifyProfileActivity.this, codes[position]);
				// Delivers the name through onActivityResult with RESULT_OK, reusing the
				// REQUEST_CODE_CITY branch to update mCity and its label.
				onActivityResult(REQUEST_CODE_CITY, RESULT_OK, new Intent().putExtra("city", cities.get(codes[position])));
			}
		});
		dialog.setContentView(popView);
	}

	/**
	 * 设置性別
	 * 
	 * @param view
	 */
	public void sexOnClick(View view) {
		CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);
		final Dialog dialog = builder.create();
		dialog.show();

		LayoutInflater inflater = LayoutInflater.from(this);
		View popView = inflater.inflate(R.layout.ivp_common_list_popview, null);

		ListView listView = (ListView) popView.findViewById(R.id.list);
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, R.layout.ivp_common_list_checkedtext_item, mSexArray);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dialog.dismiss();
				// Position 0 maps to gender 1 and position 1 to gender 2; picking the current
				// gender sends nothing.
				if (mGender != (position + 1)) {
					mRequestGender = position + 1;
					// 请求更新性別
					requestModifyForGender();
				}
			}
		});
		listView.setAdapter(arrayAdapter);
		// Checks the row of the current gender, at index mGender - 1.
		listView.setItemChecked(mGender - 1, true);
		dialog.setContentView(popView);

	}

	// 覆盖finish，识别放回结果
	@Override
	public void finish() {
		// Always returns RESULT_OK with the current values, including when onResume closes the
		// screen, so the caller gets them even when nothing changed.
		Intent it = new Intent();
		it.putExtra("avatarUrl", mAvatarUrl);
		it.putExtra("nickname", mNickname);
		it.putExtra("gender", mGender);
		setResult(RESULT_OK, it);
		super.finish();
	}

	// /////////////////////////上传头像///////////////////////////////////////////////////////

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {


		// Cancelled or failed results are ignored for every request code.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 图片库
			case REQUEST_CODE_PHOTO_PICK:
				// Gallery picks go straight to the cropper with the chosen content URI.
				startPhotoCrop(data.getData());
				break;
			// 拍照
			case REQUEST_CODE_PHOTO_CAPTURE:
				// Relies on mImageName set in avatarOnClick, because the camera wrote its image to
				// this path through EXTRA_OUTPUT instead of returning data.
				File picture = new File(CommonData.ZONE_DIR + mImageName);
				startPhotoCrop(Uri.fromFile(picture));
				break;
			case REQUEST_CODE_PHOTO_CROP:
				Bundle extras = data.getExtras();
				// startPhotoCrop asks for return-data, so the cropped bitmap arrives in the "data"
				// extra. A fresh timestamp name then becomes the multipart filename for the
				// upload.
				Bitmap bitmap = extras.getParcelable("data");

				// 上传
				new UploadTask().execute(mUploadUrl, GenImageName(), bitmap);
				break;
			case REQUEST_CODE_CITY:
				mCity = data.getStringExtra("city");
				mTvCity.setText(mCity); 
				break;
			case REQUEST_CODE_NICK: 
				mNickname = data.getStringExtra("nickname");
				mTvNick.setText(mNickname);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Posts the staged mRequestGender for the current uid to protocol 1008 with the session id,
	 * under a waiting dialog that both callbacks dismiss. Replies go through mHandler: a non-empty
	 * body as what 1, and an empty body or a failure as what 0.
	 */
	private void requestModifyForGender() {
		final WaitingDialog dlg = new WaitingDialog(this);
		dlg.show();
		dlg.setDialogWindowStyle();
		JSONObject actJson = ProtocolUtils.getModifyProfileJsonObject(CommonData.getUserInfo(this).uid, mRequestGender, 2);
		Log.d(TAG, "actJson = " + actJson);
		HttpUtils_2 http = new HttpUtils_2();
		http.send(HttpRequest.HttpMethod.POST, ProtocolUtils.getProtocolUrl(1008), ProtocolUtils.getRequestParams(CommonData.getUserInfo(this).sessionId, actJson), new RequestCallBack<String>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dlg.dismiss();
				String result = responseInfo.result;
				Log.i(TAG, "==> Get info Success:" + result);
				Message msg = new Message();

				if (result != null && !result.equals("")) {
					msg.what = 1;
					msg.obj = result;
				} else {
					msg.what = 0;
				}

				mHandler.sendMessage(msg);
			}

			@Override
			public void onFailure(HttpException error, String msg) {

				Log.e(TAG, "==> Get info Failed: " + msg);
				dlg.dismiss();
				Message message = new Message();
				message.what = 0;
				mHandler.sendMessage(message);
			}
		});
	}

	/**
	 * Maps 1 to mSexArray[0] and 2 to mSexArray[1]; 0, negative values and values above 2 give an
	 * empty string.
	 */
	private String getSexName() {
		if (mGender > 0 && mGender < 3) {
			return mSexArray[mGender - 1];
		}
		return "";
	}

	/**
	 * Asks the crop activity for a 1:1 crop scaled to 155 by 155 pixels and returned inline as a
	 * bitmap; the result comes back as REQUEST_CODE_PHOTO_CROP.
	 */
	public void startPhotoCrop(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 155);
		intent.putExtra("outputY", 155);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, REQUEST_CODE_PHOTO_CROP);
	}

	public static final String IMAGE_UNSPECIFIED = "image/*";

	/**
	 * Uses the current epoch milliseconds, so 12345 ms gives "12345.jpg"; two calls in the same
	 * millisecond give the same name.
	 */
	public String GenImageName() {
		Calendar now = Calendar.getInstance();
		return String.valueOf(now.getTimeInMillis()) + ".jpg";
	}

	/**
	 * Uploads the cropped bitmap off the main thread. onPreExecute shows a waiting dialog,
	 * doInBackground calls uploadFile, and onPostExecute dismisses the dialog and reads the JSON
	 * reply.
	 */
	private class UploadTask extends AsyncTask<Object, Object, Object> {

		final WaitingDialog upDlg = new WaitingDialog(IvpModifyProfileActivity.this);

		@Override
		protected String doInBackground(Object... params) {
			// The URL is mUploadUrl plus type=1, the user id and a fresh timestamp; params[1] is
			// the file name and params[2] the bitmap.
			String ret = uploadFile(mUploadUrl + "?type=1&userId=" + CommonData.getUserInfo(IvpModifyProfileActivity.this).uid + "&requeststamp=" + ProtocolUtils.getTimestamp(), (String) params[1], (Bitmap) params[2]);
			return ret;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			upDlg.show();
			upDlg.setDialogWindowStyle();
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			upDlg.dismiss();

			// uploadFile returns null on any exception, so both null and an empty body show the
			// network error toast.
			if (result != null && !result.equals("")) {
				try {
					JSONObject json = new JSONObject((String) result);
					String retCode = json.getString("code");
					if (retCode.equals("200")) {
						showToast(getString(R.string.toast_modify_profile_headprotrait_ok));

						// On "200" the server's "url" becomes the avatar, is reloaded into the
						// view, and is later returned by finish.
						mAvatarUrl = json.getString("url");
						setHeadprotrait();

					} else if (retCode.equals("501") || retCode.equals("701")) {

						showToast(getString(R.string.toast_common_server_error));
					} else {
						showToast(json.getString("message"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				showToast(getString(R.string.toast_common_net_error));
			}

		}

	}

	/**
	 * Sends one multipart/form-data part named "pic": a boundary line, the disposition with the
	 * file name, the image/jpeg header with a blank line, the JPEG bytes, and then the closing
	 * boundary. Returns the response lines joined without line breaks, or null when any step
	 * throws.
	 */
	private String uploadFile(String actionUrl, String fileName, Bitmap bitmap) {
		Log.d(TAG, "begin upload file: " + actionUrl + "/" + fileName);
		// The boundary opens the part with a leading "--" and closes the body with a trailing
		// "--"; it must not occur inside the image bytes.
		String BOUNDARY = "----AndroidFormBoundary564656259aefd";

		try {
			URL url = new URL(actionUrl);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			/* 允许Input、Output，不使用Cache */
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			/* 设置传送的method=POST */
			con.setRequestMethod("POST");
			/* 设置Content-Type */
			con.setRequestProperty("Connection", "keep-alive");
			con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			/* 设置DataOutputStream */
			con.connect();
			DataOutputStream ds = new DataOutputStream(con.getOutputStream());

			String DataUpStart = "--" + BOUNDARY + "\r\n";
			String ConDisp = "Content-Disposition: form-data; name=\"pic\"; filename=\"" + fileName + "\"\r\n";
			String ConType = "Content-Type: image/jpeg" + "\r\n\r\n";
			String DataUpEnd = "\r\n--" + BOUNDARY + "--\r\n";
			ds.write(DataUpStart.getBytes());
			ds.write(ConDisp.getBytes());
			ds.write(ConType.getBytes());

		    ByteArrayOutputStream os = new ByteArrayOutputStream();  
	        // Encodes the bitmap as a JPEG at quality 75, fully in memory, and then copies it to
	        // the connection in 1024-byte chunks.
	        bitmap.compress(Bitmap.CompressFormat.JPEG, 75, os);  

	        InputStream isBm = new ByteArrayInputStream(os.toByteArray());  
			
			int length = -1;
			int bufferSize = 1024;
			byte[] buffer = new byte[bufferSize];
			while ((length = isBm.read(buffer)) != -1) {
				ds.write(buffer, 0, length);
			}

			ds.write(DataUpEnd.getBytes());
			/* close streams */
			isBm.close();
			ds.flush();
			/* 取得Response内容 */
			BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
			// Reading the input stream completes the request; an error status of 400 or above
			// makes getInputStream throw, which ends in the null return.
			String ret = "";
			while (true) {
				String inputLine = reader.readLine();
				if (inputLine == null)
					break;
				else {
					Log.d(TAG, inputLine);
					ret = ret.concat(inputLine);
				}

			}
			reader.close();
			ds.close();
			Log.d(TAG, "end upload file");
			return ret;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
}
