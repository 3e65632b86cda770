/*
 * Shows a web page, given by the launching intent's "url" extra, in a pull-to-refresh WebView, and
 * turns events from the page and from the EPHelper payment SDK into Android actions. Script calls
 * made through the "LeHandler" JavaScript interface and replies from VideoMessageHandler all
 * arrive as messages on mHandler, which keeps the shared Video_Data book id in step and either
 * opens Video_PlayActivity or shows a pay prompt. mMoneyHandler only reports payment SDK results
 * as toasts and logs. A background HEAD request checks the start URL once at creation.
 */
package com.renrevel.todayvideo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.epplus.publics.EPHelper;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.renrevel.todayvideo.R;
import com.renrevel.todayvideo.data.JavaScriptHandler;
import com.renrevel.todayvideo.data.VideoMessageHandler;
import com.renrevel.todayvideo.data.Video_Data;
import com.renrevel.todayvideo.model.CustomDialog;
import com.renrevel.todayvideo.util.DialogUtil;
import com.renrevel.todayvideo.util.Helper;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class Video_TypeActivity extends Activity {

	/**
	 * Wraps the WebView; its refresh state is reset in onPageFinished so the pull indicator stops
	 * after each load.
	 */
	PullToRefreshWebView mPullRefreshWebView;
	private CustomDialog dialog;

	private WebView mWebView;
	private Dialog loading_dialog = null;
	WebView webView;
	String url;// 初始页面
	Activity imageactivity;
	/**
	 * Picture URLs from the last 777 reply; only the first entry is opened for playback.
	 */
	private ArrayList<String> list;
	private ArrayList<String> Idlist;
	/**
	 * Set in onCreate, so getInstance returns the most recently created activity, or null before
	 * any has been created.
	 */
	public static Video_TypeActivity self;

	@SuppressLint("HandlerLeak")
	private Handler mMoneyHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1077:
				Toast.makeText(
						Video_TypeActivity.this,
						"用户点击了确认按钮，并且获取计费指令成功 ",
						Toast.LENGTH_SHORT).show();
				Log.i("收费说明",
						"用户点击了确认按钮，并且获取计费指令成功 ");
				break;
			case 1078:
				Toast.makeText(
						Video_TypeActivity.this,
						"计费失败 包括(用户点击了取消按钮、计费点匹配错误、资费匹配错 ",
						Toast.LENGTH_SHORT).show();
				Log.i("收费说明",
						"计费失败 包括(用户点击了取消按钮、计费点匹配错误、资费匹配错  ");
				break;
			case 4001:
				Toast.makeText(Video_TypeActivity.this, "发送计费短信成功（至少一条） ",
						Toast.LENGTH_SHORT).show();
				Log.i("收费说明",
						"发送计费短信成功（至少一条）  ");
				break;
			case 4002:
				Toast.makeText(Video_TypeActivity.this, "发送计费短信失败 ",
						Toast.LENGTH_SHORT).show();
				Log.i("收费说明",
						"发送计费短信失败）  ");
				break;
			case 40010:
				Log.i("收费说明", "sdk初始化成功  ");
				break;
			}
		}
	};


	/**
	 * Time of the last back press that showed the exit hint; 0 means the first press always shows
	 * the hint.
	 */
	private long exitTime = 0;

	public VideoMessageHandler messageHandler = null;

	/**
	 * Created lazily so every message path shares one VideoMessageHandler that answers back
	 * through mHandler.
	 */
	VideoMessageHandler getMessageHandler() {
		if (messageHandler == null) {
			messageHandler = new VideoMessageHandler(mHandler);
		}
		return messageHandler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.today_wap);
		self = this;
		Intent intent = getIntent();
		// The intent must carry extras with a "url" string, otherwise getExtras() returns null and
		// this line throws.
		url = intent.getExtras().getString("url");
		EPHelper.getInstance(Video_TypeActivity.this).initPay(true, "");
		EPHelper.getInstance(Video_TypeActivity.this).setPayListen(mMoneyHandler);
		
		mPullRefreshWebView = (PullToRefreshWebView) findViewById(R.id.fg_connect);
		mWebView = mPullRefreshWebView.getRefreshableView();
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDatabaseEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		// Page scripts reach this activity only through this object, which is given mHandler.
		mWebView.addJavascriptInterface(new JavaScriptHandler(mHandler),
				"LeHandler");

		if (mWebView != null) {
			mWebView.setWebViewClient(new WebViewClient() {

				@Override
				public void onPageStarted(WebView view, String url,
						android.graphics.Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
				}

				public void onPageFinished(WebView view, String url) {
					if (loading_dialog != null) {
						loading_dialog.dismiss();
					}
					// Runs after every load, so a pull refresh stops spinning even when no wait
					// dialog exists.
					mPullRefreshWebView.onRefreshComplete();
				}

				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {

					super.onReceivedError(view, errorCode, description,
							failingUrl);
					if (Helper.isNetworkConnected(getApplicationContext())) {
						view.loadUrl(failingUrl);
					}
					view.loadUrl("file:///android_asset/404.html");
				}
			});
			mWebView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int progress) {
					if (progress == 100) {
						loading_dialog.dismiss();
					}
				}

				@Override
				public boolean onJsAlert(WebView view, String url,
						String message, final JsResult result) {
					// Not cancelable, so the page's script stays paused until OK calls confirm;
					// returning true stops the WebView's own alert.
					new AlertDialog.Builder(Video_TypeActivity.this)
							.setMessage(message)
							.setPositiveButton(android.R.string.ok,
									new AlertDialog.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											result.confirm();
										}
									}).setCancelable(false).create().show();
					return true;
				}

				@Override
				public boolean onJsConfirm(WebView view, String url,
						String message, final JsResult result) {
					new AlertDialog.Builder(Video_TypeActivity.this)
							.setMessage(message)
							.setPositiveButton(
									"确认",
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialogInterface,
												int i) {
											result.confirm();
										}
									})
							.setNegativeButton(
									"取消",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialogInterface,
												int i) {
											result.cancel();
										}
									})
							.setOnCancelListener(
									new DialogInterface.OnCancelListener() {
										public void onCancel(
												DialogInterface dialogInterface) {
											result.cancel();
										}
									}).create().show();
					return true;
				}

			});

			loadUrl();
			// Runs the network check off the main thread, because a blocking HEAD request there is
			// not allowed; the result is sent to mHandler with what 404, or 0 otherwise.
			new Thread(new Runnable() {

				@Override
				public void run() {
					Message msg = new Message();
					if (getRespStatus(url) == 404) {
						msg.what = 404;
					}
					mHandler.sendMessage(msg);
				}
			}).start();

		}

	}

	/**
	 * Package-visible flag set elsewhere; while it is true, each resume checks whether the user is
	 * now logged in.
	 */
	boolean bJsJump = false;

	@SuppressLint("NewApi")
	public void onResume() {
		super.onResume();
		if(bJsJump) {
			if(Video_Data.getInstance().user.isLogin()) {
				bJsJump = false;
				//需要在js暴露一个接口来跳转
				mWebView.evaluateJavascript("commitComment()", null);
			}
		}
	}
	
	/**
	 * Creates a new wait dialog for every call; the dialog is closed by page completion or by
	 * progress reaching 100.
	 */
	public void loadUrl() {
		if (mWebView != null) {
			loading_dialog = DialogUtil
					.showWaitDialog(this, "正在加载。。。主人莫急！");
			mWebView.loadUrl(url);
		}

	}

	/**
	 * Updates url before loading and reuses the existing wait dialog rather than creating another.
	 */
	public void loadUrl(String strUrl) {
		url = strUrl;
		if (mWebView != null) {
			if (loading_dialog != null)
				loading_dialog.show();
			mWebView.loadUrl(url);
		}

	}

	/**
	 * Sends a HEAD request and returns its status code, or -1 if the request throws IOException.
	 */
	private int getRespStatus(String url) {
		int status = -1;
		try {
			HttpHead httpHead = new HttpHead(url);
			HttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(httpHead);
			status = response.getStatusLine().getStatusCode();
		} catch (IOException e) {
		}
		return status;
	}

	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {

			case 111:
				// 点击图片进入阅读
				int bookid = (int) msg.obj;
				Video_Data.getInstance().bookId = bookid;
				try {
					getMessageHandler().sendGetPicture(bookid);
				} catch (JSONException e) {

					e.printStackTrace();
				}

				break;

			case 554:
				// 下一页
				Video_Data.getInstance().bookId++;

				try {
					getMessageHandler().sendGetPicture(2);
				} catch (JSONException e) {

					e.printStackTrace();
				}

				break;

			case 555:
				// 上一页
				Video_Data.getInstance().bookId--;
				try {
					getMessageHandler().sendGetPicture(1);
				} catch (JSONException e) {

					e.printStackTrace();
				}

				break;
			case 777:
				String jpresp = (String) msg.obj;
				 // Taken when the reply arrives, so a payment started from the dialog later still
				 // carries this order id as a string.
				 final long orderId=System.currentTimeMillis();
				try {
					if (Video_Data.getInstance().Idlist.size() > 0) {
						// The shared id list is emptied before parsePic, and the Idlist field then
						// points at that same shared list object.
						Video_Data.getInstance().Idlist.clear();
					}

					JSONObject json = new JSONObject(jpresp);
					list = getMessageHandler().parsePic(msg);
					Idlist = Video_Data.getInstance().Idlist;

					if (json != null && json.has("presp")) {
						JSONObject jsonPresp = json.getJSONObject("presp");

						if (jsonPresp != null && jsonPresp.has("perrcode")) {

							int error = jsonPresp.getInt("perrcode");

							// A "perrcode" of 3 shows the pay prompt; cancelling only dismisses
							// it, and confirming calls EPHelper.pay with 1000, a label and the
							// order id.
							if (error == 3) {
								CustomDialog.Builder customBuilder = new CustomDialog.Builder(
										Video_TypeActivity.this);
								customBuilder
										.setMessage("想看请付费10元？")
										.setNegativeButton(
												"取消",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
													}
												})
										.setPositiveButton(
												"确定",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
														EPHelper.getInstance(
																Video_TypeActivity.this)
														.pay(
																1000,
																"看更多美女",
																""+orderId);
													}
												});
								dialog = customBuilder.create();
								dialog.show();

							} else {
								
								// Any other code opens playback of the first parsed URL; an empty
								// list leaves the screen unchanged.
								if (list.size() > 0) {
									Intent intent = new Intent(
											Video_TypeActivity.this,
											Video_PlayActivity.class);
									intent.putExtra("url", list.get(0));
									startActivity(intent);
								}
							
							}

						}

					}

				} catch (JSONException e) {

					e.printStackTrace();
				}

				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Two presses within 2000 ms exit: a press at 10000 ms sets exitTime, and one at 11500
			// ms gives 1500, which is not over 2000, so the process ends.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Helper.toast(Video_TypeActivity.this, "再按一次退出应用");
				exitTime = System.currentTimeMillis();
			} else {
				 finish();
				 // Ends the whole process, not only this activity.
				 System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}
	protected void onDestroy() {
		 // Releases the payment SDK started in onCreate before the activity is torn down.
		 EPHelper.getInstance(Video_TypeActivity.this).exit();
		super.onDestroy();

	}


	@Override
	protected void onStop() {
		super.onStop();
		
	}

	public static Video_TypeActivity getInstance() {
		return self;
	}

	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
