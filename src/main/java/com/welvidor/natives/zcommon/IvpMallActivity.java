/*
 * Hosts two store web pages as swipeable tabs: a ViewPager with a TabPageIndicator, and one
 * CustomWebView per page. Page 0, the VIP store, loads at once with the user's uid and sessionId
 * in its URL. Page 1, the car store, loads only the first time its tab is selected, and its
 * visibility marks whether that load has happened. One WaitingDialog is shared by both pages: it
 * is shown when a load starts and dismissed when a page reports progress 100. Page scripts call
 * back into the activity through the "android" JavaScript bridge to log in, recharge, enter a room
 * or open a profile.
 */
package com.welvidor.natives.zcommon;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welvidor.natives.ivp.R;
import com.welvidor.natives.zcommon.pages.MallPage;
import com.welvidor.natives.zcommon.ui.CustomAlertDialog;
import com.welvidor.natives.zcommon.ui.WaitingDialog;
import com.welvidor.natives.zcommon.util.Log;
import com.welvidor.natives.zcommon.util.ProtocolUtils;
import com.welvidor.natives.zcommon.widget.CustomWebView;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class IvpMallActivity extends BaseSupportActionBarActivity implements ViewPager.OnPageChangeListener {
    private ViewPager mPager;
    private WaitingDialog mDlg;
    /**
     * Pager pages by position; the order set in initViewPage is what onPageSelected's position
     * numbers refer to.
     */
    private List<View> mViewList;
    private Context mCtx;
    /**
     * Tab titles indexed by page position, so the resource array needs at least as many entries as
     * mViewList (two) or getPageTitle goes out of bounds.
     */
    private String[] mPagerTitle;
    /**
     * INVISIBLE means the car page has not been loaded yet; onPageSelected and onResume both test
     * this.
     */
    private CustomWebView mViewCar;
    private CustomWebView mViewVip;

    private static String TAG = IvpMallActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ivp_common_activity_mall);

        setTitle(R.string.imi_mall_title);
        mCtx = this;
        initViewPage();
    }

    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    private void initViewPage() {
        LayoutInflater lf = LayoutInflater.from(this);
        mPagerTitle = getResources().getStringArray(R.array.imi_mall_tab_text);
        mPager = (ViewPager) findViewById(R.id.main_page_pager);

        // Inflated without a parent so the pager adapter can attach and detach it itself.
        mViewCar = (CustomWebView) lf.inflate(R.layout.ivp_common_mall_webview, null);
        mViewCar.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mViewCar.getSettings().setJavaScriptEnabled(true);
        mViewCar.getSettings().setUseWideViewPort(true);
        mViewCar.getSettings().setLoadWithOverviewMode(true);
        mViewCar.getSettings().setSupportZoom(false);
        mViewCar.setBackgroundColor(getResources().getColor(R.color.content_background));// 设置背景颜色
        mViewCar.getSettings().setBuiltInZoomControls(false);
        mViewCar.getSettings().setLoadWithOverviewMode(true);
        // Exposes JavaScripdtObject's annotated methods to page scripts under the name "android".
        mViewCar.addJavascriptInterface(new JavaScripdtObject(), "android");

        mViewCar.setWebViewClient(new WebViewClient() {
            // Links on the page's own host stay inside this WebView; others open in an external viewer.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return MallPage.handleNavigation(view, url);
            }
        });
        // The car page uses the shared client that also renders JS alert and confirm with app
        // dialogs; the VIP page's client below handles only progress, so its alerts and confirms
        // are left to the WebView's default handling.
        mViewCar.setWebChromeClient(mWebChromeClient);

        mViewVip = (CustomWebView) lf.inflate(R.layout.ivp_common_mall_webview, null);
        mViewVip.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mViewVip.getSettings().setJavaScriptEnabled(true);
        mViewVip.getSettings().setUseWideViewPort(true);
        mViewVip.getSettings().setLoadWithOverviewMode(true);
        mViewVip.getSettings().setSupportZoom(false);
        mViewVip.setBackgroundColor(mCtx.getResources().getColor(R.color.content_background));//设置背景颜色
        mViewVip.getSettings().setBuiltInZoomControls(false);
        mViewVip.getSettings().setLoadWithOverviewMode(true);
        mViewVip.addJavascriptInterface(new JavaScripdtObject(), "android");

        mViewVip.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return MallPage.handleNavigation(view, url);
            }
        });
        mViewVip.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Log.d(TAG, "newProgress = " + newProgress);
                // Progress 100 means the page finished loading, so the shared waiting dialog is
                // closed.
                if (newProgress == 100) {
                    mDlg.dismiss();
                }
            }
        });

        mViewList = new ArrayList<View>();
        // VIP is added first (position 0) and car second (position 1).
        mViewList.add(mViewVip);
        mViewList.add(mViewCar);

        PagerAdapter pagerAdapter = new PagerAdapter() {

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                // Identity works because instantiateItem returns the page view itself as the key.
                return arg0 == arg1;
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
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The view is only detached, not dropped from mViewList, so scrolling back
                // reattaches the same WebView with its page already loaded.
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
        mPager.setAdapter(pagerAdapter);

        // Shown before the first load; the VIP page's onProgressChanged dismisses it.
        mDlg = new WaitingDialog(mCtx);
        if (mDlg != null) {
            mDlg.show();
            mDlg.setDialogWindowStyle();
        }
        // The URL embeds the current user's uid and sessionId from CommonData.
        mViewVip.loadUrl(ProtocolUtils.getStoreVipUrl(CommonData.getUserInfo(mCtx).uid, CommonData.getUserInfo(mCtx).sessionId));

        // 延迟加载车的界面
        mViewCar.setVisibility(View.INVISIBLE);

        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.main_page_indicator);
        // Page-change callbacks are registered on the indicator, which was just bound to the
        // pager.
        indicator.setViewPager(mPager);
        indicator.setOnPageChangeListener(IvpMallActivity.this);

        Log.e("PlazaPage", "==> onFinishInflate() end");
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        // Example: on the first swipe to position 1 the car view is still INVISIBLE, so its URL
        // loads, it becomes VISIBLE and the dialog shows; on later visits it is already VISIBLE
        // and nothing happens. Position 0 needs nothing because the VIP page loads at start.
        switch (arg0) {
            case 1:
                if (mViewCar.getVisibility() == View.INVISIBLE) {
                    mViewCar.loadUrl(ProtocolUtils.getStoreCarUrl(CommonData.getUserInfo(mCtx).uid, CommonData.getUserInfo(mCtx).sessionId));
                    mViewCar.setVisibility(View.VISIBLE);
                    if (mDlg != null) {
                        mDlg.show();
                        mDlg.setDialogWindowStyle();
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Bridge object called from page JavaScript; Android runs these methods on a WebView
     * background thread, not the UI thread.
     */
    public class JavaScripdtObject {
        @SuppressWarnings("unused")
        @JavascriptInterface
        public void onLogin() {
            doLogin();
        }

        @SuppressWarnings("unused")
        @JavascriptInterface
        public void onRecharge() {
            // Starts recharge with an empty string argument.
            doPay("");
        }

        @SuppressWarnings("unused")
        @JavascriptInterface
        public void onEnterRoom(int emceeId) {
            enterChatroom(emceeId);
        }

        @SuppressWarnings("unused")
        @JavascriptInterface
        public void onEnterUserInfo(int emceeId) {
            // Opens the profile screen, passing the id from the page as the "uid" int extra.
            Intent intent = new Intent((Activity) mCtx, IvpProfileActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("uid", emceeId);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Chrome client for the car page: progress drives the shared waiting dialog, and JS dialogs
     * are shown with CustomAlertDialog.
     */
    private WebChromeClient mWebChromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            Log.d(TAG, "newProgress = " + newProgress);
            if (newProgress == 100) {
                mDlg.dismiss();
            }
        }


        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

            CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(view.getContext());
            builder.setTitle(R.string.imi_const_tip_tip).setMessage(message)
                    .setPositiveButton(R.string.imi_common_button_ok, null);

            Dialog dialog = builder.create();
            dialog.setCancelable(false);
            dialog.show();

            result.confirm();
            return true;
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
            return super.onJsBeforeUnload(view, url, message, result);
        }

        // The script stays blocked until result is confirmed or cancelled, so every path out of
        // the dialog resolves it exactly once: OK confirms and Cancel cancels. Back cannot dismiss
        // it because it is not cancelable, and the cancel listener also resolves the result.
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(view.getContext());
            builder.setTitle(R.string.imi_const_tip_tip).setMessage(message)
                    .setPositiveButton(R.string.imi_common_button_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();

                        }

                    }).setNegativeButton(R.string.imi_common_button_cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            result.cancel();
                        }
                    });
            Dialog dialog = builder.create();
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
    protected void onResume() {
        super.onResume();
        // Only after the car page has been loaded once.
        if (mViewCar.getVisibility() == View.VISIBLE) {
            // Rebuilt from the current user data, so a changed uid or sessionId, for example after
            // logging in, gives a different URL.
            String loadUrl = ProtocolUtils.getStoreCarUrl(CommonData.getUserInfo(mCtx).uid, CommonData.getUserInfo(mCtx).sessionId);
            String lastUrl = mViewCar.getUrl();

            // 如果url不同则重新加载
            if (lastUrl == null || !loadUrl.equals(lastUrl)) {
                mViewCar.loadUrl(loadUrl);
            }
        }
    }
}
