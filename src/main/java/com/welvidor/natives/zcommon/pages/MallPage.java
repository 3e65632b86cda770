/*
 * Shows two web pages as swipeable tabs: index 0 loads the getStoreVipUrl page and index 1 loads
 * the getStoreCarUrl page, each built from the user's uid and sessionId. onFinishInflate builds
 * both views, the pager and the indicator, so it must run before onResume or any page selection.
 * INVISIBLE marks a view not loaded yet: onResume loads the first tab once, and onPageSelected
 * loads the second tab the first time it is picked. After that, onResume and onUpdate reload the
 * second tab only when its rebuilt URL changes. One waiting dialog covers each first load, and
 * page scripts reach the host activity through the object exposed as "android".
 */
package com.welvidor.natives.zcommon.pages;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.welvidor.natives.ivp.R;
import com.welvidor.natives.zcommon.BaseSupportActionBarActivity;
import com.welvidor.natives.zcommon.CommonData;
import com.welvidor.natives.zcommon.IvpProfileActivity;
import com.welvidor.natives.zcommon.helper.ProtocolHelper;
import com.welvidor.natives.zcommon.ui.CustomAlertDialog;
import com.welvidor.natives.zcommon.ui.WaitingDialog;
import com.welvidor.natives.zcommon.util.Log;
import com.welvidor.natives.zcommon.util.ProtocolUtils;
import com.welvidor.natives.zcommon.widget.CustomWebView;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class MallPage extends LinearLayout implements ViewPager.OnPageChangeListener,
		PageListener {
	private static String TAG = "MallPage";
	private ViewPager mPager;
	private BaseSupportActionBarActivity mActi;
	private String mCarUrl;
	/**
	 * Tab titles, read by pager position in getPageTitle, so the string array needs at least as
	 * many entries as mViewList.
	 */
	private String[] mPagerTitle;
	private CustomWebView mViewCar;
	private CustomWebView mViewVip;
	/**
	 * One dialog shared by both web views; it is shown before a first load and dismissed when
	 * either view reports progress 100.
	 */
	private WaitingDialog mDlg;
	/**
	 * Pager pages in order, with the VIP view at index 0 and the car view at index 1;
	 * onPageSelected depends on the car view being at index 1.
	 */
	private List<View> mViewList;

	/**
	 * Each constructor casts the context to BaseSupportActionBarActivity, so this view only works
	 * inside such an activity; any other context throws ClassCastException.
	 */
	public MallPage(Context context) {
		super(context);
		mActi = (BaseSupportActionBarActivity) context;
	}

	public MallPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		mActi = (BaseSupportActionBarActivity) context;
	}

	public MallPage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mActi = (BaseSupportActionBarActivity) context;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Only position 1 needs work here, because the view at position 0 is loaded from onResume.
		switch (position) {
		case 1:
			// The car page is loaded lazily the first time it is selected
			if (mViewCar.getVisibility() == View.INVISIBLE) {
				if (mDlg != null) {
					mDlg.show();
					mDlg.setDialogWindowStyle();
				}
				// In this class, getProtocolUtils is called before every static ProtocolUtils URL
				// call.
				ProtocolHelper.getProtocolUtils(mActi);
				// The URL is kept so that onResume and onUpdate reload only when a different uid
				// or sessionId gives a new URL.
				mCarUrl = ProtocolUtils.getStoreCarUrl(
						CommonData.getUserInfo(mActi).uid,
						CommonData.getUserInfo(mActi).sessionId);
				// Setting VISIBLE also marks the view as loaded, so selecting this tab again does
				// not reload it.
				mViewCar.setVisibility(View.VISIBLE);
				mViewCar.loadUrl(mCarUrl);
			}

			break;
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		Log.e("PlazaPage","==> onFinishInflate() begin");
		mPagerTitle = getResources().getStringArray(R.array.imi_mall_tab_text);
		mPager = (ViewPager) findViewById(R.id.main_page_pager);

		LayoutInflater inflater = LayoutInflater.from(mActi);
		// The view is inflated with no parent because instantiateItem adds it to the pager later.
		mViewCar = (CustomWebView) inflater.inflate(
				R.layout.ivp_common_mall_webview, null);
		mViewCar.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		mViewCar.getSettings().setJavaScriptEnabled(true);
		mViewCar.getSettings().setUseWideViewPort(true);
		mViewCar.getSettings().setLoadWithOverviewMode(true);
		mViewCar.getSettings().setSupportZoom(false);
		mViewCar.setBackgroundColor(mActi.getResources().getColor(R.color.content_background));
		mViewCar.getSettings().setBuiltInZoomControls(false);
		mViewCar.getSettings().setLoadWithOverviewMode(true);
		// Page script can call the JavaScripdtObject methods through the global name "android".
		mViewCar.addJavascriptInterface(new JavaScripdtObject(), "android");
		// Every link the page follows is routed through handleNavigation.
		mViewCar.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return handleNavigation(view, url);
			}
		});
		// Only the car view uses mWebChromeClient, which also replaces JavaScript alert and
		// confirm dialogs.
		mViewCar.setWebChromeClient(mWebChromeClient);

		mViewVip = (CustomWebView) inflater.inflate(
				R.layout.ivp_common_mall_webview, null);
		mViewVip.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		mViewVip.getSettings().setJavaScriptEnabled(true);
		mViewVip.getSettings().setUseWideViewPort(true);
		mViewVip.getSettings().setLoadWithOverviewMode(true);
		mViewVip.getSettings().setSupportZoom(false);
		mViewVip.setBackgroundColor(mActi.getResources().getColor(R.color.content_background));
		mViewVip.getSettings().setBuiltInZoomControls(false);
		mViewVip.getSettings().setLoadWithOverviewMode(true);
		mViewVip.addJavascriptInterface(new JavaScripdtObject(), "android");
		mViewVip.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return handleNavigation(view, url);
			}
		});
		// This client only dismisses the dialog, so alert and confirm on the VIP page keep the
		// default WebChromeClient handling.
		mViewVip.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				Log.d(TAG, "newProgress = " + newProgress);
				if (newProgress == 100) {
					mDlg.dismiss();
				}
			}
		});

		mViewList = new ArrayList<View>();
		mViewList.add(mViewVip);
		mViewList.add(mViewCar);

		PagerAdapter adapter = new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// Each page is its own key, so identity comparison matches a view to the object
				// from instantiateItem.
				return (arg0 == arg1);
			}

			@Override
			public int getCount() {
				return mViewList.size();
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return mPagerTitle[position];
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				// The view stays in mViewList, so it can be added back later with its loaded
				// content still in place.
				container.removeView(mViewList.get(position));
			}

			@Override
			public int getItemPosition(Object object) {
				return super.getItemPosition(object);
			}

			@Override
			public Object instantiateItem(View container, int position) {
				Log.d(TAG, String.format("instantiateItem view: %d", position));
				((ViewPager) container).addView(mViewList.get(position), 0);
				return mViewList.get(position);
			}

		};
		mPager.setAdapter(adapter);
		mDlg = new WaitingDialog(mActi);
		// INVISIBLE means not loaded yet; onResume and onPageSelected check this before the first
		// load.
		mViewCar.setVisibility(View.INVISIBLE);
		mViewVip.setVisibility(View.INVISIBLE);
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.main_page_indicator);
		indicator.setViewPager(mPager);

		// The listener is registered through the indicator, which was bound to the pager on the
		// line above.
		indicator.setOnPageChangeListener(this);
		
		Log.e("PlazaPage","==> onFinishInflate() end");
	}

	/**
	 * Returns true for every URL, so the WebView never loads a link on its own. If the view's
	 * current host matches the target host, ignoring case, the link loads in place. Otherwise an
	 * ACTION_VIEW intent sends it to another app. For example, from a page on host A, a link to
	 * host A loads here, while a link to host B opens outside the app.
	 */
	public static boolean handleNavigation(WebView view, String url) {
		String current = view.getUrl();
		// With no current URL, nothing has loaded yet, so the first link always loads in place. A
		// target with no host never matches, so it goes to the intent branch.
		String currentHost = current == null ? null : Uri.parse(current).getHost();
		if (currentHost == null
				|| currentHost.equalsIgnoreCase(Uri.parse(url).getHost())) {
			view.loadUrl(url);
		} else {
			try {
				view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (ActivityNotFoundException e) {
				Log.d(TAG, "no activity for url: " + url);
			}
		}
		return true;
	}

	private WebChromeClient mWebChromeClient = new WebChromeClient() {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			Log.d(TAG, "newProgress = " + newProgress);
			if (newProgress == 100) {
				mDlg.dismiss();
			}
		}
		
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(
					view.getContext());
			builder.setTitle(R.string.imi_const_tip_tip)
					.setMessage(message)
					.setPositiveButton(R.string.imi_common_button_ok, null);
			Dialog dialog = builder.create();
			dialog.setCancelable(false);
			dialog.show();
			// The alert is confirmed at once, so the script carries on without waiting for the OK
			// button, which only closes the dialog.
			result.confirm();
			return true;
		}
		
		public boolean onJsBeforeUnload(WebView view, String url,
				String message, JsResult result) {
			return super.onJsBeforeUnload(view, url, message, result);
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				final JsResult result) {
			// Returning true means this client must settle result: OK confirms, Cancel cancels,
			// and the cancel listener covers any other way the dialog is cancelled.
			CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(
					view.getContext());
			builder.setTitle(R.string.imi_const_tip_tip)
					.setMessage(message)
					.setPositiveButton(R.string.imi_common_button_ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									result.confirm();
								}
							})
					.setNegativeButton(R.string.imi_common_button_cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									result.cancel();
								}
							});
			Dialog dialog = builder.create();
			// The back key and outside taps cannot close the dialog, so the user must press a
			// button and the script always gets an answer.
			dialog.setCancelable(false);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					result.cancel();
				}
			});
			dialog.show();

			return true;
		}
	};


	

	@Override
	public void onResume() {
		// Only the first resume loads the VIP view, because it is marked VISIBLE before loading.
		if (mViewVip.getVisibility() == View.INVISIBLE) {
			if (mDlg != null) {
				mDlg.show();
				mDlg.setDialogWindowStyle();
			}
			
			mViewVip.setVisibility(View.VISIBLE);

			ProtocolHelper.getProtocolUtils(mActi);
			mViewVip.loadUrl(ProtocolUtils.getStoreVipUrl(
					CommonData.getUserInfo(mActi).uid,
					CommonData.getUserInfo(mActi).sessionId));
		}

		// The car view reloads only if it was already loaded and the URL rebuilt from the current
		// uid and sessionId differs, for example after a new sessionId.
		if (mViewCar.getVisibility() == View.VISIBLE) {
			ProtocolHelper.getProtocolUtils(mActi);
			String newCarUrl = ProtocolUtils.getStoreCarUrl(
					CommonData.getUserInfo(mActi).uid,
					CommonData.getUserInfo(mActi).sessionId);
			if (!newCarUrl.equals(mCarUrl)) {
				mCarUrl = newCarUrl;
				mViewCar.loadUrl(mCarUrl);
			}
		}
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onUpdate(boolean isCurrentDiv) {
		// Runs the same car-view refresh as onResume, using the same check for a changed URL.
		if (mViewCar.getVisibility() == View.VISIBLE) {
			ProtocolHelper.getProtocolUtils(mActi);
			String newCarUrl = ProtocolUtils.getStoreCarUrl(
					CommonData.getUserInfo(mActi).uid,
					CommonData.getUserInfo(mActi).sessionId);
			if (!newCarUrl.equals(mCarUrl)) {
				mCarUrl = newCarUrl;
				mViewCar.loadUrl(mCarUrl);
			}
		}
	}

	public class JavaScripdtObject {
		@JavascriptInterface
		public void onLogin() {
			mActi.doLogin();
		}

		@JavascriptInterface
		public void onRecharge() {
			mActi.doPay();
		}

		@JavascriptInterface
		public void onEnterRoom(int startId) {
			mActi.enterChatroom(startId);
		}

		/**
		 * 点击观看星秀头像跳用户资料页，只需要获取uid
		 * 
		 * @param uid
		 *            用户id
		 */
		@JavascriptInterface
		public void onEnterUserInfo(int uid) {
			// Opens IvpProfileActivity with the uid passed in the extras under the key "uid".
			Intent intent = new Intent(mActi, IvpProfileActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("uid", uid);
			intent.putExtras(bundle);
			mActi.startActivity(intent);

		}
		
		/**
		 * 点击观看星秀照片按钮响应，跳到指针uid用户的照片墙空间，只传id
		 * 
		 * @param uid
		 */
		@JavascriptInterface
		public void onViewUserPhoto(int uid) {
			mActi.enterZone(uid, "");
			
		}

	}
}
