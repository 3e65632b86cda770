/*
 * Full-screen WebView page opened from an intent. onCreate builds the WebView, enables script,
 * binds JavaScriptObject and loads the URL. Back keys walk the WebView's history before closing,
 * and onDestroy destroys the WebView.
 */
package com.welvidor.natives.zcommon;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welvidor.natives.ivp.R;
import com.welvidor.natives.zcommon.util.Log;
import com.welvidor.natives.zcommon.widget.CustomWebView;

/**
 * Shows the web page of the "actUrl" extra under the "title" extra. Links stay in the page, Back
 * goes back through the page's history first, and the page's script gets the same "android"
 * object as the mall pages (login, recharge, enter a room, open a profile).
 */
public class IvpWebViewActivity extends BaseSupportActionBarActivity {

	private static final String TAG = "IvpWebViewActivity";

	private CustomWebView mWebView;

	@SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String url = getIntent().getStringExtra("actUrl");
		String title = getIntent().getStringExtra("title");
		if (title != null) {
			setTitle(title);
		}

		mWebView = new CustomWebView(this);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Wide viewport with overview mode scales a page laid out for a wide screen to fit this
		// one.
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.setBackgroundColor(getResources().getColor(R.color.content_background));
		mWebView.addJavascriptInterface(new JavaScriptObject(), "android");
		mWebView.setWebViewClient(new WebViewClient() {
			// Loading in the same view and returning true keeps every link inside this WebView
			// instead of an outside browser.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		setContentView(mWebView);

		Log.d(TAG, "load " + url);
		// Without an actUrl extra the page stays blank.
		if (url != null) {
			mWebView.loadUrl(url);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		if (mWebView != null) {
			// Destroyed before super so its resources go with the activity.
			mWebView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * Its annotated methods are callable from the page's script and run on a WebView thread, not
	 * the UI thread.
	 */
	public class JavaScriptObject {
		@JavascriptInterface
		public void onLogin() {
			doLogin();
		}

		@JavascriptInterface
		public void onRecharge() {
			doPay("");
		}

		@JavascriptInterface
		public void onEnterRoom(int emceeId) {
			enterChatroom(emceeId);
		}

		@JavascriptInterface
		public void onEnterUserInfo(int uid) {
			// Opens the profile of the uid the page passes.
			Intent intent = new Intent(IvpWebViewActivity.this, IvpProfileActivity.class);
			intent.putExtra("uid", uid);
			startActivity(intent);
		}
	}
}
