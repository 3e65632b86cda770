/*
 * Shows a list of image URLs full-screen in a swipeable pager and loads each page through the
 * shared Universal Image Loader instance. The list comes from Helper.getList() and the first page
 * from Helper.i. The static currentposition links the parts: the page listener updates it, and the
 * share, download, slideshow and volume-key paths read it to pick a URL or the next page. The menu
 * key opens a popup with share, download, slideshow and cancel. Downloads and the slideshow run on
 * their own threads and report back through mhandler, which runs on the UI thread.
 */
package com.dalveno.picture;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.photoview.DialogUtil;
import com.example.photoview.PhotoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ImageActivity extends Activity implements View.OnClickListener {

	Thread autoshow=null;
	/**
	 * Message codes handled by mhandler: ACTION_DOWNLOAD shows a success toast, and ACTION_AUTO
	 * moves the slideshow on by one page.
	 */
	public static final int ACTION_DOWNLOAD=0;
	public static final int ACTION_AUTO=1;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Static; onCreate sets it to the page shown first, onPageSelected keeps it current.
	 */
	public static int currentposition=0;
	/**
	 * Static slideshow flag: Autothead loops while it is true, and the last page, the popup toggle
	 * and onDestroy clear it.
	 */
	public static Boolean IsAuto=false;
	/**
	 * When true, onKeyDown pages through the images with the volume keys.
	 */
	public static Boolean IsVOICE=false;
	private Button mbackButton;
	private List<String> imagelist;
	private TextView txtcountTextView;
	private ViewPager mViewPager;
	private PopupWindow popupWindow;
	private LayoutInflater inflat;
	private View root;
	Bitmap defaultbmp;
	/**
	 * Set by the page listener to 1 when a drag pushes against the last page and to 2 when it
	 * pushes against the first; MyTask reads it.
	 */
	public static int DIRECT=0;
	DisplayImageOptions options;
	/**
	 * Created during construction on the main thread, so handleMessage runs there and can touch
	 * views and show toasts for the background threads.
	 */
	Handler mhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ACTION_DOWNLOAD:
				Toast.makeText(ImageActivity.this, "下载成功", Toast.LENGTH_SHORT)
						.show();
				break;
			case ACTION_AUTO:
				// At the last index the slideshow stops by clearing IsAuto, which also ends
				// Autothead's loop. With 20 images, reaching index 19 stops it; otherwise the
				// pager advances and onPageSelected updates currentposition.
				if(currentposition==imagelist.size()-1){
					IsAuto=false;
				}else{
					mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
				}
			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageActivity.this.hashCode();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ac_pageview);
		defaultbmp=BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
		ImageLoaderConfiguration config = ImageLoaderConfiguration.
        createDefault(this);
		// The loader must be initialised before the adapter below calls displayImage.
		imageLoader.init(config);
		StorageUtils.getOwnCacheDirectory(this, "today/cacheDir");
		// Empty URIs and failed loads show placeholder drawables. RGB_565 uses 2 bytes per pixel.
		// Images fade in over 300 ms, and each load waits 500 ms before it starts.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.waitpage)
				.resetViewBeforeLoading(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).cacheOnDisc(true)
				.delayBeforeLoading(500)
				.build();
		// Both caches are emptied each time the activity is created, so the images are downloaded
		// again whenever this screen opens.
		onClearMemoryClick();
		onClearDiskClick();
        inflat = LayoutInflater.from(this);
		root = findViewById(R.id.imageActivity);
		// The popup must exist before onKeyDown can show it on the menu key.
		initPopupWindow();
		mbackButton = (Button) findViewById(R.id.picture_back);
		mbackButton.setOnClickListener(this);
		Button mloadingButton = (Button) findViewById(R.id.picture_loading);
		mloadingButton.setOnClickListener(this);
		findViewById(R.id.picture_save).setOnClickListener(this);
		imagelist = Helper.getList();
		currentposition = 0;
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setNextFocusUpId(0);
		mViewPager.setPageTransformer(true, new DepthPageTransformer());
		SamplePagerAdapter adapter = new SamplePagerAdapter();
		mViewPager.setAdapter(adapter);
		txtcountTextView = (TextView) findViewById(R.id.txtcount);
		// The counter starts at "1/N". If Helper.i is not 0, the setCurrentItem call at the end
		// fires onPageSelected, which rewrites the counter; at 0 no page change fires and "1/N" is
		// already correct.
		txtcountTextView.setText("1/" + String.valueOf(imagelist.size()));
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			private boolean isScrolling = false;

			@Override
			public void onPageSelected(int position) {
				currentposition = position;
				// The position is zero-based and the counter is one-based: position 4 of 20 images
				// shows "5/20".
				String text = String.valueOf(position + 1) + "/"
						+ String.valueOf(imagelist.size());
				txtcountTextView.setText(text);
				imagelist.size();
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// State 1 is the dragging state; idle and settling both clear the flag, so only a
				// drag in progress can set DIRECT.
				if (state == 1)
					isScrolling = true;
				else {
					isScrolling = false;
				}

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// record the edge reached while dragging
				if (isScrolling && positionOffsetPixels == 0) {
						// Zero offset pixels during a drag means the page did not move, so the
						// drag pushed against an edge. A one-image list matches both checks and
						// ends with DIRECT at 2.
						if(currentposition==imagelist.size()-1){
							DIRECT=1;
							isScrolling=false;
						}
						if(currentposition==0){
							DIRECT=2;
							isScrolling=false;
						}
				}
				
			}
		});
		// the page to show first (a row of MainActivity; 0 from ListPictureIml)
		mViewPager.setCurrentItem(Helper.i);
	}
	/**
	 * Builds the menu popup. Each of its four actions uses currentposition to decide what to act
	 * on.
	 */
	private void initPopupWindow(){
        View contentView = getLayoutInflater().inflate(R.layout.activity_pop_dialog_menu, null);
        TextView mServerLogin = (TextView)contentView.findViewById(R.id.mServerLogin);
        TextView mSmsLogin = (TextView)contentView.findViewById(R.id.mSmsLogin);
        TextView mcancel=(TextView)contentView.findViewById(R.id.btn_cancel);
        TextView btn_auto=(TextView)contentView.findViewById(R.id.btn_antu);
        
        // Shares the current image's URL as plain text through a system chooser, then closes the
        // popup.
        mServerLogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		        String url=imagelist.get(currentposition);
		        intent.setType("text/plain"); // 纯文本
		        intent.putExtra(Intent.EXTRA_TEXT, url);
		        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        startActivity(Intent.createChooser(intent, getString(R.string.send_to)));
		        popupWindow.dismiss();
			}
		});
        
        // Closes the popup and downloads the current image on a new Mydownload thread.
        mSmsLogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				String url=imagelist.get(currentposition);
				Mydownload downloadThread= new Mydownload(url);
				downloadThread.start();
			}
		});  
        
        mcancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(popupWindow.isShowing()){
					popupWindow.dismiss();
				}
			}
		});
        
        // On the last page the slideshow is forced off. Otherwise IsAuto is flipped and a new
        // Autothead starts on every tap. When the tap turns the slideshow off, the new thread sees
        // false and exits at once, and any earlier thread stops after its current sleep.
        btn_auto.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(popupWindow.isShowing()){
					popupWindow.dismiss();
				}
				if(currentposition==imagelist.size()-1){
					IsAuto=false;
				}else{
					IsAuto=!IsAuto?true:false;
					Autothead automain=new Autothead(mhandler);
					automain.start();	
				}	
			}
		});
        // The popup fills the screen, and because it is focusable it receives key presses while
        // shown.
        popupWindow = new PopupWindow(contentView,
                                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.pop_animation);
	}
	/**
	 * Posts a message to Helper.handler when a drag reached either edge, then finishes this
	 * activity and starts a fresh instance.
	 */
	class MyTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			if(DIRECT==1){
				Helper.handler.obtainMessage(0x022a).sendToTarget();
			}
				if(DIRECT==2){
					Helper.handler.obtainMessage(0x022a).sendToTarget();
				}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			ImageActivity.this.finish();
			Intent in = new Intent(ImageActivity.this, ImageActivity.class);
			startActivity(in);
			super.onPostExecute(result);
		}
		
	}
	/**
	 * Every 2 seconds posts ACTION_AUTO to the given handler while IsAuto holds. IsAuto is checked
	 * again after the sleep, so a stop during the wait posts nothing more.
	 */
	class Autothead extends Thread{
		private Handler handler=null;
		public Autothead(Handler msghandler){
			handler=msghandler;
		}
		public void run(){
			while(IsAuto)
			{
				try {
					Thread.sleep(2000);
					if (IsAuto) {
						handler.obtainMessage(1).sendToTarget();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Gives the pager one page per URL in imagelist. Each page view is inflated fresh and is also
	 * the key object, so isViewFromObject compares by identity.
	 */
	class SamplePagerAdapter extends PagerAdapter {
		private LayoutInflater inflater = getLayoutInflater();
		@Override
		public int getCount() {
			return imagelist.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			View imageLayout = inflater.inflate(
					R.layout.pro_imageshow, container, false);
			PhotoView photoView = (PhotoView) imageLayout
					.findViewById(R.id.image);
			// Each instantiated page opens its own wait dialog, which the load listener dismisses
			// on success or failure.
			final Dialog loading_dialog=DialogUtil.showWaitDialog
					(ImageActivity.this, "");
			String imgUrl=imagelist.get(position);
			imageLoader.displayImage(imgUrl, photoView, options,
					new SimpleImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							String message = null;
							// Turns the loader's failure type into a short toast message.
							switch (failReason.getType()) {
							case DECODING_ERROR:
								message = "Image can't be decoded";
								break;
							case NETWORK_DENIED:
								message = "Downloads are denied";
								break;
							case OUT_OF_MEMORY:
								message = "Out Of Memory error";
								break;
							case UNKNOWN:
								message = "Unknown error";
								break;
							default:
								break;
							}
							Toast.makeText(ImageActivity.this, message,
									Toast.LENGTH_SHORT).show();
							if(loading_dialog!=null){
								loading_dialog.dismiss();
							}
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							if(loading_dialog!=null){
								loading_dialog.dismiss();
							}
						}
					});
			((ViewPager) container).addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}
	/**
	 * Stops the slideshow and drops any queued ACTION_AUTO, so no page change reaches a destroyed
	 * activity.
	 */
	@Override
	protected void onDestroy() {
		IsAuto=false;
		mhandler.removeMessages(ACTION_AUTO);
		super.onDestroy();
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 82 is the menu key, and 24 and 25 are volume up and volume down.
		if(82==keyCode){
			popupWindow.showAtLocation(root, Gravity.BOTTOM, 0, 0);
		}
		if(IsVOICE){
			if(24==keyCode){
				// Bounds the move: volume up stops at index 0, and volume down stops at the last
				// index of Helper.getList().
				if(currentposition!=0){
					currentposition--;
					mViewPager.setCurrentItem(currentposition);
				}
			}else if(25==keyCode){
				if(currentposition!=Helper.getList().size()-1){
					currentposition++;
					mViewPager.setCurrentItem(currentposition);
				}
			}
		}
		
		// Every key is still passed to the superclass, so none is consumed here.
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.picture_back) {
			finish();
		}
		if (v.getId() == R.id.picture_loading) {

			String url = imagelist.get(currentposition);
			Mydownload downloadThread = new Mydownload(url);
			downloadThread.start();
		}
		if (v.getId() == R.id.picture_save) {
			// as GifActivity: a book already saved says so, else the tag dialog saves it
			if (checkTaged(getTagBookid())) {
				Toast.makeText(this, "已经收藏过了", Toast.LENGTH_SHORT).show();
				return;
			}
			final View view = getLayoutInflater().inflate(R.layout.save_dialog, null);
			new AlertDialog.Builder(this).setView(view).setNegativeButton(R.string.cancel, null)
					.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String tag = ((EditText) view.findViewById(R.id.et_save)).getText().toString();
					// An empty tag saves nothing and shows no toast.
					if (tag.length() != 0) {
						saveTag(tag, Helper.bookid);
						Toast.makeText(ImageActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
					}
				}
			}).show();
		}
	}

	/**
	 * Downloads one URL with a 3-second connect timeout into a file in the external storage root.
	 * Success is reported through mhandler.
	 */
	class Mydownload extends Thread {
		private String url;

		public Mydownload(String imageurl) {
			url = imageurl;
		}

		@Override
		public void run() {

			Log.e("Mydownload",
					"---------------------------------------");
			FileOutputStream out = null;
			InputStream input = null;
			try {
				URL httpurl = new URL(url);
				HttpURLConnection con = (HttpURLConnection) httpurl
						.openConnection();
				con.setConnectTimeout(3000);
				input = con.getInputStream();
				String filename = URLEncoder.encode(url, "UTF-8");
				// The saved name is the current time in milliseconds plus ".jpg".
				filename = System.currentTimeMillis() + "";
				// When external storage is not mounted, out stays null: the stream is still read
				// to the end but nothing is written.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					File DownLoadFile = Environment.getExternalStorageDirectory();
					if (!DownLoadFile.exists()) {
						DownLoadFile.mkdir();
					}
					File imagefile = new File(DownLoadFile, filename + ".jpg");
					out = new FileOutputStream(imagefile);

				}
				byte[] b = new byte[6144];
				int len;
				// Only the len bytes read on each pass are written, so a short final read does not
				// write stale buffer data.
				while ((len = input.read(b)) != -1) {
					if (out != null) {
						out.write(b, 0, len);
					}
				}
				// Reached only when no exception was thrown above.
				mhandler.obtainMessage(ACTION_DOWNLOAD).sendToTarget();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				
				// Both streams are closed in finally, whether the copy succeeded or failed.
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (input != null) {
					try {
						input.close();
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
			}
		}

	}
	public void onClearMemoryClick() {
		ImageLoader.getInstance().clearMemoryCache();
	}

	public void onClearDiskClick() {
		ImageLoader.getInstance().clearDiscCache();
	}
	/**
	 * Appends one entry to two preference files under the same index key. The index is the current
	 * number of saved names: with two entries, keys "0" and "1", the new pair is stored under "2"
	 * in both files.
	 */
	public void saveTag(String name, int bookid) {
		SharedPreferences sp_name = getSharedPreferences("save_name",
				MODE_APPEND);
		SharedPreferences.Editor name_editor = sp_name.edit();
		SharedPreferences sp_bookId = getSharedPreferences("sp_bookId",
				MODE_APPEND);
		SharedPreferences.Editor bookid_editor = sp_bookId.edit();
		Map<String, ?> map = sp_name.getAll();
		int num = map.size();
		name_editor.putString(num + "", name);
		name_editor.commit();
		bookid_editor.putInt(num + "", bookid);
		bookid_editor.commit();
	}
	/**
	 * Reads keys "0" up to n-1, where n is the number of entries in sp_bookId. A missing key reads
	 * as 0.
	 */
	public ArrayList<Integer> getTagBookid() {
		ArrayList<Integer> list = new ArrayList<Integer>();
		SharedPreferences sp_bookId = getSharedPreferences("sp_bookId",
				MODE_APPEND);
		Map<String, ?> map = sp_bookId.getAll();
		for (int i = 0; i < map.size(); i++) {
			int bookid = sp_bookId.getInt(i + "", 0);
			list.add(bookid);
		}
		return list;
	}
	/**
	 * Linear search for Helper.bookid. It returns true at the first match and false for an empty
	 * list or no match.
	 */
	public Boolean checkTaged(ArrayList<Integer> list) {
		Boolean b = false;
		int i;
		int user_bookid = Helper.bookid;
		for (i = 0; i < list.size(); i++) {
			if (user_bookid == list.get(i)) {
				b = true;
				return b;
			}
		}
		b = false;
		return b;
	}
}
