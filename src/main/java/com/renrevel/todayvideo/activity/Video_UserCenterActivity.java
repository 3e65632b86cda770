/*
 * Runs the user center screen: logout, feedback, about, share, password reset, and a round avatar
 * that can be replaced. Tapping the avatar offers a gallery pick or a camera shot, and the camera
 * shot goes through the system crop screen. Both paths end in onActivityResult, which puts a local
 * image path into the shared Video_Data user and sends that user with sendUseImgMsg. The reply
 * reaches mHandler through the VideoMessageHandler that is built on first use, and mHandler then
 * saves or restores the user. At start a MyThread downloads the saved avatar URL and posts the
 * bitmap to mHandler.
 */
package com.renrevel.todayvideo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;

import com.renrevel.todayvideo.R;
import com.renrevel.todayvideo.data.VideoMessageHandler;
import com.renrevel.todayvideo.data.Video_Data;
import com.renrevel.todayvideo.model.CustomDialog;
import com.renrevel.todayvideo.util.Helper;
import com.renrevel.todayvideo.util.UploadingImg;
import com.renrevel.todayvideo.view.CircularImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;

public class Video_UserCenterActivity extends Activity  {
	
	MyListener listener;
	
	Button login_resert;
	
	public CircularImage cover_user_photo;
	
	/**
	 * Address MyThread downloads from; onCreate copies the user's lifePhoto here before starting
	 * the thread.
	 */
	public String url = "";
	
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	public static final int PHOTOHRAPH = 1;// 拍照
	
	public static final int PHOTOZOOM = 2; // 缩放
	
	public static final int PHOTORESOULT = 3;// 结果
	
	public static final String IMAGE_UNSPECIFIED = "image/*";
	
	/**
	 * 0 is the value of RESULT_CANCELED, so a cancelled camera, gallery or crop screen ends
	 * onActivityResult at once.
	 */
	public static final int NONE = 0;
	
	CircularImage cImage;  

	/**
	 * Holds the picked or cropped bitmap until the upload reply, when mHandler shows it only on
	 * success.
	 */
	Bitmap photo;
	
	public  VideoMessageHandler messageHandler = null;
	
	/**
	 * Runs on the main thread. what 127 is the upload reply: on success lifePhoto becomes the
	 * avatar's URL on the server and the photo is shown; on failure the saved user is restored.
	 * what 999 is the value MyThread sends (0x03e7 = 999) with a downloaded bitmap, which may be
	 * null.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 127:
				VideoMessageHandler.LoginResp resp = getMessageHandler().parseLoginResp(msg);
				// A nonzero perrcode is a failure, and reloading the saved user drops the local
				// file path that onActivityResult had put into lifePhoto.
				if (resp.perrcode != 0) {
					Video_Data.getInstance().user.load(Video_UserCenterActivity.this);
					Helper.toast(Video_UserCenterActivity.this, "上传失败");
					break;
				}
				Video_Data.getInstance().user.setLifePhoto(resp.account.lifePhoto);
				Video_Data.getInstance().user.save(Video_UserCenterActivity.this);
				cover_user_photo.setImageBitmap(photo);
				Helper.toast(Video_UserCenterActivity.this, "上传成功");
				break;
			case 999:
				Bitmap bit = (Bitmap) msg.obj;
				if(bit != null)
                 {
					 if(cover_user_photo!=null)
						 cover_user_photo.setImageBitmap(bit);
                 }
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	@SuppressLint("CutPasteId")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.le_fragment_user);
		
		login_resert = (Button) findViewById(R.id.btn_login_resert);
		
		// Logout blanks each user field, saves the blank user so it stays logged out after
		// restart, and closes the screen.
		login_resert.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Video_Data.getInstance().user.setLoginStatus(0);
				Video_Data.getInstance().user.setAccount("");
				Video_Data.getInstance().user.setUserid("");
				Video_Data.getInstance().user.setNickname("");
				Video_Data.getInstance().user.setEmail("");
				Video_Data.getInstance().user.setMobile("");
				Video_Data.getInstance().user.setGender(0);
				Video_Data.getInstance().user.setLifePhoto(null);
				Video_Data.getInstance().user.save(Video_UserCenterActivity.this);
				Video_UserCenterActivity.this.finish();
			}
		});
		
		// One listener serves the avatar and the four menu views and picks the action from the
		// view id.
		listener = new MyListener();
		findViewById(R.id.fg_tv_feedback).setOnClickListener(listener);
		
		findViewById(R.id.fg_aboutus).setOnClickListener(listener);
		findViewById(R.id.fg_share).setOnClickListener(listener);
		findViewById(R.id.fg_reset_pwd).setOnClickListener(listener);
		cover_user_photo=(CircularImage) findViewById(R.id.fg_cover_user_photo);
		
		// The download starts only when a saved avatar address exists; otherwise the layout's own
		// image stays.
		if(Video_Data.getInstance().user.lifePhoto != null)
		{
			 url = Video_Data.getInstance().user.lifePhoto;
			 MyThread at = new MyThread();
	         at.start(); 
		}
		
		cover_user_photo.setOnClickListener(listener);
		
	}
	@Override
	protected void onResume() {
		super.onResume();		
	}
	/**
	 * 更换个人头像
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == NONE)
			return;
		
		// 拍照
		if (requestCode == PHOTOHRAPH) {
			// 设置文件保存路径这里放在跟目录下
			File picture = new File(Environment.getExternalStorageDirectory()
					+ "/temp.jpg");
			// The camera wrote its full picture to temp.jpg, and that file is handed to the crop
			// screen, whose result returns as PHOTORESOULT.
			startPhotoZoom(Uri.fromFile(picture));
		}

		// Gallery and crop replies carry their image in data, so without it there is nothing to
		// read.
		if (data == null)
			return;

		// 读取相册缩放图片
		if (requestCode == PHOTOZOOM) {
			 Uri lifephotoUri = data.getData();
			 
			 // lifePhoto first holds the picked file's path so it can be decoded, then switches to
			 // the DataPath copy if that copy exists.
			 Video_Data.getInstance().user.lifePhoto=UploadingImg.getPath(this, lifephotoUri);
			 Bitmap bitmap = BitmapFactory.decodeFile(Video_Data.getInstance().user.lifePhoto);
			 photo=UploadingImg.getinstance().scaleBitmapTo(bitmap, 1024);
			 
			 // The JPEG is written from the unscaled bitmap, while photo, scaled with 1024 and
			 // then with 320, is only what the screen shows.
			 UploadingImg.getinstance().saveBitmapToJpeg(bitmap, "photo_life.jpeg");
			 File file = new File(Video_Data.getInstance().DataPath+"photo_life.jpeg");
			 if(file.exists())
			 {
			    Video_Data.getInstance().user.lifePhoto=Video_Data.getInstance().DataPath+"photo_life.jpeg";
			 }
			 
			 photo=UploadingImg.getinstance().scaleBitmapTo(photo, 320);
			 try {
					// The whole user, now holding the local path, is sent, and mHandler handles
					// the reply.
					getMessageHandler().sendUseImgMsg(Video_Data.getInstance().user);
				 } catch (JSONException e) {
					e.printStackTrace();
				 }
			}
		// 处理结果
		if (requestCode == PHOTORESOULT) {
			// Because the crop request set return-data, the cropped bitmap comes back in the
			// "data" extra, not in a file.
			Bundle extras = data.getExtras();
			if (extras != null) {
				photo = (Bitmap) extras.getParcelable("data");		
				File fImage = new File("/sdcard/dcim",
						"beijing.jpeg");
				FileOutputStream iStream;
				try {
					iStream = new FileOutputStream(fImage);
					// The crop is written at JPEG quality 75 to a fixed file on external storage.
					photo.compress(Bitmap.CompressFormat.JPEG, 75, iStream);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				Uri lifephotoUri = Uri.fromFile(fImage);								
				Video_Data.getInstance().user.lifePhoto=UploadingImg.getPath(this, lifephotoUri);
			
				// The path from getPath is replaced at once by DataPath plus photo_life.jpeg, and
				// that is the path sent.
				Video_Data.getInstance().user.lifePhoto = Video_Data.getInstance().DataPath+"photo_life.jpeg";
				
				UploadingImg.getinstance().save(photo, Video_UserCenterActivity.this, this);
				 try {
					getMessageHandler().sendUseImgMsg(Video_Data.getInstance().user);
				 } catch (JSONException e) {
					e.printStackTrace();
				 }
			
			}

		}
	}

	
	/**
	 * 图片处理
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// Asks the crop screen for a 1:1 square scaled to 128 by 128 pixels and returned in the
		// result intent.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 128);
		intent.putExtra("outputY", 128);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);

	}	
	
	/**
	 * Built on the first call and then reused, so every request posts its reply to the same
	 * mHandler.
	 */
	VideoMessageHandler getMessageHandler() {
		if (messageHandler == null)
		{
			messageHandler = new VideoMessageHandler(mHandler);
		}
		return messageHandler;
	}
	
	
	class MyListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {				
			// The avatar opens a choice dialog. The gallery pick returns as PHOTOZOOM and is used
			// without cropping, and the camera shot returns as PHOTOHRAPH.
			case R.id.fg_cover_user_photo:
				CustomDialog.Builder customBuilder = new CustomDialog.Builder(
						Video_UserCenterActivity.this);
				customBuilder
						.setTitle("温馨提示")
						.setMessage("亲！是现拍，还是从相册中取呢？")
						.setNegativeButton(
								"从相册",
								new android.content.DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										Intent intent = new Intent(
												Intent.ACTION_PICK, null);
										intent.setDataAndType(
												MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
												IMAGE_UNSPECIFIED);
										startActivityForResult(intent,
												PHOTOZOOM); // 请求码
										dialog.dismiss();
									}
								})

						.setPositiveButton(
								"拍照",
								new android.content.DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
										// EXTRA_OUTPUT makes the camera write to temp.jpg, the
										// same file onActivityResult reopens.
										Intent intent = new Intent(
												"android.media.action.IMAGE_CAPTURE");
										// 下面这句指定调用相机拍照后的照片存储的路径
										intent.putExtra(
												MediaStore.EXTRA_OUTPUT,
												Uri.fromFile(new File(
														Environment
																.getExternalStorageDirectory(),
														"temp.jpg")));
										startActivityForResult(intent,
												PHOTOHRAPH);
									}
								});
				CustomDialog dialog = customBuilder.create();
				dialog.show();
				break;
				case R.id.fg_tv_feedback:
					// Feedback, share and password reset need a logged-in user, while the about
					// dialog does not.
					if(!Video_Data.getInstance().user.isLogin())
					{
						Helper.toast(Video_UserCenterActivity.this, "请先登录！");
					}
					else
					{
						Intent intent = new Intent(Video_UserCenterActivity.this, FeedbackActivity.class);
						startActivity(intent);
					}
					break;
				case R.id.fg_aboutus:
					new AboutDialog(Video_UserCenterActivity.this).show();
					break;				
				case R.id.fg_share:
					if(Video_Data.getInstance().user.isLogin())
					{
						String text = "播你妹，让你尽情观看美女视频，下载url 就能下载";
						String url = " ";
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_SEND);
						intent.putExtra(Intent.EXTRA_TEXT, text + url);
						intent.setType("text/plain");
						startActivity(Intent.createChooser(intent,
								getResources().getText(R.string.send_to)));
					}
					else
					{
						 Helper.toast(Video_UserCenterActivity.this, "请先登录！");
					}
				break;
				case R.id.fg_reset_pwd:
					if(Video_Data.getInstance().user.isLogin())
					{
						Intent intent = new Intent(Video_UserCenterActivity.this, ResetPwdActivity.class);
						startActivity(intent);
					}
					else
					{
						 Helper.toast(Video_UserCenterActivity.this, "请先登录！");
					}
				break;
				default:
					break;
			}
		}
	}
	
	/**
	 * 子线程接收图片
	 */
	public class MyThread extends Thread{
        public void run(){
        Bitmap bmp;
            try {
                // Any failure, such as a bad address, a 5000 ms connect timeout or a read error,
                // is caught silently, so no message is sent and the avatar stays unchanged.
                URL mImageUrl = new URL(url);
                HttpURLConnection conn = (HttpURLConnection) mImageUrl.openConnection();         //打开链接
                conn.setConnectTimeout(5000);//设置超时
                InputStream inputStream = conn.getInputStream();             //得到网络返回的输入流
                bmp = BitmapFactory.decodeStream(inputStream);
                /**把图片发送到主线程*/
                Message msg = new Message();
                msg.obj = bmp;
                msg.what = 0x03e7;
                mHandler.sendMessage(msg);
            } catch (Exception e) {
            }
        }
    }
	/**
	 * 关于对话框
	 * 
	 */
	public class AboutDialog extends AlertDialog {
		public AboutDialog(Context context) {
			super(context);
			final View view = getLayoutInflater().inflate(R.layout.le_about,
					null);
			// Reads the app's own package file to get its label and versionName; if that returns
			// null, the dialog has no icon, title or layout.
			String path = getApplicationContext().getPackageResourcePath();
			PackageManager pm = getPackageManager();
			PackageInfo info = pm.getPackageArchiveInfo(path,
			PackageManager.GET_ACTIVITIES);
			if (info != null) {
				ApplicationInfo appInfo = info.applicationInfo;
				String appName = pm.getApplicationLabel(appInfo).toString();
				String version = info.versionName; // 版本名
				setIcon(R.drawable.icon);
				setTitle(appName + "\r" + version);
				setView(view);
			}
		}
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

}
