/*
 * Shows a ranking page as a list: when resumed it opens a waiting dialog, posts the user's id and
 * session to a ranking endpoint, and turns the JSON reply into an optional banner header plus one
 * row of two image tiles. The network callback passes the reply body to a Handler, which parses it
 * and builds the views. Every image goes through loadImageView, and the first load to complete
 * closes the dialog. Screen size and density are read in onFinishInflate and drive all sizing.
 * getView stores the tile size in mHalfWidth and mHalfHeight, and getScaleBm reads them when tile
 * images arrive.
 */
package com.welvidor.natives.zcommon.pages;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.SimpleBitmapLoadCallBack;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welvidor.natives.ivp.R;
import com.welvidor.natives.zcommon.BaseSupportActionBarActivity;
import com.welvidor.natives.zcommon.CommonData;
import com.welvidor.natives.zcommon.IvpWebViewActivity;
import com.welvidor.natives.zcommon.entity.RankBaseInfo;
import com.welvidor.natives.zcommon.helper.BitmapHelper;
import com.welvidor.natives.zcommon.helper.ProtocolHelper;
import com.welvidor.natives.zcommon.ui.WaitingDialog;
import com.welvidor.natives.zcommon.util.HttpTools;
import com.welvidor.natives.zcommon.util.Log;
import com.welvidor.natives.zcommon.util.ProtocolUtils;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as a PageListener: onResume starts a load, onPause closes the dialog, and onUpdate does
 * nothing.
 */
public class RankPage extends ListView implements PageListener {
    private String TAG = "RankPage";

    private ProtocolUtils mPu;

    private ListAdapter mListAdapter;

    // Dialog
    private WaitingDialog mDlg;

    /**
     * Taken from the constructor context; all three constructors cast it, so the page must be
     * created inside a BaseSupportActionBarActivity or construction fails with ClassCastException.
     */
    private BaseSupportActionBarActivity mActi;

    /**
     * In density-independent units; multiplied by the display density to get pixel gaps, so 4 at
     * density 3 gives 12 px.
     */
    private static final int SMALL_PIC_MARGINS = 4;

    private ImageView mHeadView;
    /**
     * Header container, added to the list once; its height is fixed by the first initHeadView
     * call.
     */
    private FrameLayout mHeaderLayout;
    private int mHeaderLayoutHeight;
    /**
     * One entry per element of the reply's "normal" array; entry i feeds tile i of the row.
     */
    private RankBaseInfo[] mRankers;
    private String mActUrl;
    private String mActImgUrl;
    private String mSessionId;

    /**
     * Slot 0 holds the banner image, and slots 1 and 2 hold the two tiles of the row.
     */
    private ImageView[] ivs = new ImageView[3];

    private int mMargins = 0;

    /**
     * Set from the reply's "activities" array; keeps its last value when a reply has no such key.
     */
    private boolean bHasAct = false;

    private float mFirstX = 0;
    private float mLastX = 0;

    /**
     * Tile size in pixels, written by getView and read by getScaleBm for non-header images.
     */
    private int mHalfWidth = 0;
    private int mHalfHeight = 0;

    /**
     * Becomes true after the first image finishes loading and is never reset, so later resumes
     * open no waiting dialog.
     */
    private boolean bImgloadFinished = false;

    public RankPage(Context context) {
        super(context);
        mActi = (BaseSupportActionBarActivity) context;
    }

    public RankPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        mActi = (BaseSupportActionBarActivity) context;
    }

    public RankPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mActi = (BaseSupportActionBarActivity) context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.d(TAG, "==> onMeasure()");
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Log.i(TAG, "==> onFinishInflate() begin");

        // Must run before any sizing, since mMargins and CommonData's screen fields are set here;
        // this runs only when the view is inflated from a layout.
        getSystemPixelsAndDensity();
        mPu = ProtocolHelper.getProtocolUtils(mActi);
    }

    private void getSystemPixelsAndDensity() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        CommonData.mCurWidthPixels = dm.widthPixels;
        CommonData.mCurHeightPixels = dm.heightPixels;
        CommonData.mCurDensity = dm.density;
        // At density 3 this is (int) (3 * 4) = 12 px.
        mMargins = (int) (CommonData.mCurDensity * SMALL_PIC_MARGINS);
    }

    public void startWaitDialog() {
        Log.i(TAG, "startWaitDialog");
        // Does nothing if a dialog is already open or an image has already loaded.
        if (mDlg == null && !bImgloadFinished) {
            mDlg = new WaitingDialog(mActi);
            mDlg.show();
            mDlg.setDialogWindowStyle();
        }
    }

    private void dismissWaitDialog() {
        if (mDlg != null) {
            mDlg.dismiss();
            mDlg = null;
        }
    }

    private void doGetRankIndex() {
        // 判断网络状况
        if (HttpTools.getNetworkStatus(mActi) == 0) {
            showToast(mActi.getString(R.string.toast_common_net_error));
        } else {

            // The request body is built from the user id, and the session id travels as a header.
            JSONObject json = ProtocolUtils.getRankJson(String.valueOf(CommonData.getUserInfo(mActi).uid));
            Log.i(TAG, "userId: " + String.valueOf(CommonData.getUserInfo(mActi).uid));
            RequestParams params = new RequestParams();
            try {
                mSessionId = CommonData.getUserInfo(mActi).sessionId;
                params.addHeader("sessionId", mSessionId);
                params.setBodyEntity(new StringEntity(json.toString(), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            HttpUtils_2 http = new HttpUtils_2();
            // The endpoint URL comes from ProtocolUtils by protocol number; the reply reaches the
            // callbacks below.
            http.send(HttpRequest.HttpMethod.POST, ProtocolUtils.getProtocolUrl(2047), params, new RequestCallBack<String>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    Log.d(TAG, String.format("==> getRankJson success"));
                    String result = responseInfo.result; // 服务器上的JSON数据
                    // The body is handed to mHandler so that parsing and view building run in
                    // handleMessage on the handler's thread.
                    Message msg = new Message();

                    if (result != null && result != "") {
                        msg.what = 1;
                        msg.obj = result;
                    } else {
                        // An empty reply only closes the dialog, through case 0 of the handler.
                        msg.what = 0; // Failure
                    }
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    // A transport failure closes the dialog and shows the network error toast
                    // without reaching the handler.
                    dismissWaitDialog();
                    showToast(mActi.getString(R.string.toast_common_net_error));
                    Log.e(TAG, String.format("==> getRankJson Failed: %s", msg));
                }
            });
        }
    }

    /**
     * Bound to the looper of the thread that constructs the page; what 1 carries the reply body in
     * obj, and what 0 marks an empty reply.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Log.e(TAG, "==> Handler of RankIndexPage get what = 0");
                    dismissWaitDialog();
                    break;
                case 1:
                    // The sender never sets arg1, so reqType arrives as 0.
                    handleResutlt((String) msg.obj, msg.arg1);
                    break;
            }
        }
    };


    private void handleResutlt(String data, int reqType) {
        try {
            JSONObject json = new JSONObject(data); // 将网络返回的数据转换为JSONObject对象
            // A code of 200 builds the page, 401 or 10032 shows the session error toast, and any
            // other code shows the reply's own message; on the 200 path the dialog is left for an
            // image load to close.
            String retCode = json.getString("code"); // 解析retCode字段，如果等于200，则表明成功，否则失败
            if (retCode.equals("200")) { // 解析数据成功
                JSONObject jsonData = json.getJSONObject("data");
                Log.i(TAG, "==> Get RankIndex Success,jsonData:" + jsonData);
                //act icon start
                if (jsonData.has("activities")) {
                    JSONArray actArrData = jsonData.getJSONArray("activities");
                    JSONObject actData = null;
                    // The loop stops at index 0, so only the first activity is used; an empty
                    // array leaves actData null and clears bHasAct.
                    for (int i = 0; i < actArrData.length(); ++i) {
                        if (i == 0) {
                            actData = (JSONObject) actArrData.getJSONObject(i);
                            break;
                        }
                    }
                    if (actData != null) {
                        mActImgUrl = actData.getString("imgUrl");
                        mActUrl = actData.getString("url");
                        bHasAct = true;
                    } else {
                        bHasAct = false;
                    }
                    Log.i(TAG, "==> get Rank Index,mActUrl: " + mActUrl);
                    Log.i(TAG, "==> get Rank Index,mActImgUrl: " + mActImgUrl);
                }
                //act icon end
                //rank icon start
                if (jsonData.has("normal")) {
                    JSONArray rankArrData = jsonData.getJSONArray("normal");
                    JSONObject itemJson;
                    // Replaced on every reply that contains "normal"; a reply without that key
                    // keeps the previous rankers.
                    mRankers = new RankBaseInfo[rankArrData.length()];
                    for (int i = 0; i < rankArrData.length(); ++i) {
                        // A missing imgUrl or rankCode throws JSONException, which abandons the
                        // rest of the parse and lands in the catch below.
                        itemJson = (JSONObject) rankArrData.get(i);
                        RankBaseInfo rank = new RankBaseInfo();
                        rank.setImgUrl(itemJson.getString("imgUrl"));
                        rank.setRankCode(itemJson.getString("rankCode"));
                        mRankers[i] = rank;
                    }
                }
                //rank icon end
                initRankListView();
            } else if (retCode.equals("401") || retCode.equals("10032")) {
                dismissWaitDialog();
                showToast(mActi.getString(R.string.toast_common_session_error));
            } else {
                dismissWaitDialog();
                Log.e(TAG, "==> get Rank Index failed code = " + retCode);
                showToast(json.getString("message")); // 提示errMsg字段里保存的错误信息
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Without an activity the header is only a spacer mMargins tall; a fresh adapter is set on
     * every successful reply, so the row is rebuilt.
     */
    private void initRankListView(){
        if(bHasAct){
            initHeaderLayout();
        }else{
            initHeadView(mMargins);
        }

        mListAdapter = new ListAdapter();
        this.setAdapter(mListAdapter);
    }

    private void initHeadView(int height) {
        // Only the first call creates the header; later calls keep its view and the height set
        // then, whatever height is passed.
        if (mHeaderLayout == null) {
            mHeaderLayoutHeight = height;
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeaderLayoutHeight);
            mHeaderLayout = new FrameLayout(mActi);
            mHeaderLayout.setLayoutParams(lp);
            addHeaderView(mHeaderLayout);
        }
    }

    private void initHeaderLayout() {
        // The banner area is 40% of the screen width tall, so a 1080 px wide screen gives 432 px.
        int height = (int) (CommonData.mCurWidthPixels * 0.4F);
        initHeadView(height);
        if (mHeadView == null) {
            mHeadView = new ImageView(mActi);
            // The image leaves mMargins on every side: a 1080 x 432 area with 12 px margins gives
            // 1056 x 408.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(CommonData.mCurWidthPixels - mMargins * 2, mHeaderLayoutHeight - mMargins * 2);
            params.leftMargin = mMargins;
            params.topMargin = mMargins;
            params.rightMargin = mMargins;
            params.bottomMargin = mMargins;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            mHeadView.setLayoutParams(params);
            mHeadView.setHorizontalFadingEdgeEnabled(false);
            // Tints the banner gray while pressed and clears it on release or cancel; returning
            // false lets the click listener below still fire.
            mHeadView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mHeadView.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                            break;
                        case MotionEvent.ACTION_UP:
                            mHeadView.setColorFilter(null);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            mHeadView.setColorFilter(null);
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });

            mHeadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mActUrl is read at click time, so the web page opened is the one from the
                    // latest reply that had an activity.
                    Intent intent = new Intent();
                    intent.setClass(mActi, IvpWebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("actUrl", mActUrl);
                    bundle.putString("title", mActi.getString(R.string.imi_common_rank));
                    intent.putExtras(bundle);
                    mActi.startActivity(intent);
                }
            });
            mHeaderLayout.addView(mHeadView);

            ivs[0] = mHeadView;
        }
        // Runs on every reply with an activity, so the banner reloads even when the view already
        // exists.
        loadImageView(mHeadView, mActImgUrl, true);
    }


    private Toast toast = null;


    private void showToast(String text) {

        // A single Toast is reused, so a new message replaces the text of one still showing
        // instead of queuing behind it.
        if (toast == null) {
            toast = Toast.makeText(mActi, text, Toast.LENGTH_SHORT);

        } else {
            toast.setText(text);

        }
        toast.show();
    }



    /**
     * bHeadView picks the target size in getScaleBm: the banner size when true, the tile size
     * otherwise.
     */
    private void loadImageView(final ImageView iv, String imgUrl, final boolean bHeadView) {
        // load photo
        BitmapHelper.getBitmapUtils1(mActi).display(iv, imgUrl, new SimpleBitmapLoadCallBack<ImageView>(){
             @Override
             public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
             super.onLoadFailed(container, uri, drawable);
             }
             @Override
             public void onLoadStarted(ImageView container, String uri, BitmapDisplayConfig config) {
             super.onLoadStarted(container, uri, config);
             }
             @Override
             public void onLoadCompleted(ImageView container, String uri,
             Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
             // The loaded bitmap is swapped for a scaled copy; the first load to complete closes
             // the dialog and marks loading finished, even while other images are still pending.
             container.setImageBitmap(getScaleBm(bitmap, bHeadView));
             if (mDlg != null && !bImgloadFinished) {
                 mDlg.dismiss();
                 mDlg = null;
             }
             bImgloadFinished = true;
            }
        });
    }

    /**
     * Stretches the bitmap to the target size with separate x and y factors, so the aspect ratio
     * is not kept; a 600 x 400 bitmap fitted into a 522 x 436 tile uses 0.87 and 1.09. Tile
     * targets depend on getView having set mHalfWidth and mHalfHeight first.
     */
    public Bitmap getScaleBm(Bitmap bm , boolean bHeadView){
        int width = bm.getWidth();
        int height = bm.getHeight();
        int newWidth ;
        int newHeight ;
        if (bHeadView) {
            newWidth = CommonData.mCurWidthPixels - mMargins * 2;
            newHeight = mHeaderLayoutHeight - mMargins * 2;
        }else{
            newWidth = mHalfWidth;
            newHeight = mHalfHeight;
        }

        // 测量得出的宽高 计算比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        return newbm;
    }

    public class ListAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            // Always one row, and that row holds two tiles.
            int count = 1;//one rank fragment.
            return count;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private View getLayout() {
            // The tile image is found by its tag rather than by an id.
            View v = LayoutInflater.from(mActi).inflate(R.layout.ivp_common_rank_index_item, null);
            ViewHolder holder = new ViewHolder();

            holder.bg = (ImageView) v.findViewWithTag("iv_rank_index_bg");
            // -1 marks a holder that is not yet bound to a tile.
            holder.position = -1;

            v.setTag(holder);
            // When this view is added to the RelativeLayout in getView, these list params are
            // converted, which is why the later cast to RelativeLayout.LayoutParams works.
            v.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            return v;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (getCount() == 0) {
                return null;
            }

            //left and right image view's margin
            int margins = (int) (CommonData.mCurDensity * SMALL_PIC_MARGINS);
            // Two tiles and three gaps fill the width: at 1080 px with 12 px gaps, (1080 - 36) / 2
            // = 522.
            mHalfWidth = (CommonData.mCurWidthPixels - margins * 3) / 2;
            // Keeps width to height at 304:254: 522 / 304 * 254 = 436.1, truncated to 436.
            mHalfHeight = (int) (mHalfWidth / 304f * 254);
            int i, iMaxChildCount = 2;

            // A recycled row already holds its two item views, so they are created only once.
            if (null == convertView) {
                convertView = new RelativeLayout(mActi);

                AbsListView.LayoutParams params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                convertView.setLayoutParams(params);

                for (i = 0; i < iMaxChildCount; i++) {
                    View v = getLayout();
                    ((RelativeLayout) convertView).addView(v, i);
                }
            }

            if (position == 0) {
                for (i = 0; i < iMaxChildCount; i++) {
                    final View v = ((RelativeLayout) convertView).getChildAt(i);
                    v.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
                    lp.width = mHalfWidth;
                    lp.height = mHalfHeight;


                    ViewHolder holder = (ViewHolder) v.getTag();
                    ivs[i + 1] = holder.bg;
                    // A tile loads an image only when mRankers holds an entry for it. It is only
                    // filled when the response has a "normal" array.
                    if (mRankers != null && i < mRankers.length) {
                        loadImageView(ivs[i + 1], mRankers[i].getImgUrl(), false);
                    }

                    if (i == 0) {
                        // Tile 0 starts at 12 px, and tile 1 at 522 + 12 + 12 = 546 px with a 12
                        // px right gap, so 12 + 522 + 12 + 522 + 12 = 1080.
                        lp.setMargins(((mHalfWidth + margins) * i) + margins, 0, 0, 0);
                    } else {
                        lp.setMargins(((mHalfWidth + margins) * i) + margins, 0, margins, 0);
                    }

                    v.setLayoutParams(lp);
                    // Row 0 gives tiles 0 and 1; the value is reported to hostClick on release.
                    holder.position = position * 2 + i;

                    holder.bg.setLayoutParams(new LinearLayout.LayoutParams(mHalfWidth, mHalfHeight));
                    // Each bind sets a new listener that replaces the old one; it reads the holder
                    // at touch time through the item view v.
                    holder.bg.setOnTouchListener(new OnTouchListener() {
                        @Override
                        public boolean onTouch(View touched, MotionEvent e) {
                            Log.d(TAG, "onTouch,event.getAction()>> " + e.getAction());
                            // the holder is tagged on the item layout, not on the touched image
                            ViewHolder holder = (ViewHolder) v.getTag();
                            ImageView iv = holder.bg;

                            switch (e.getAction()) {
                                case MotionEvent.ACTION_DOWN: {
                                    mFirstX = e.getX();
                                    iv.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                                    break;
                                }

                                case MotionEvent.ACTION_UP: {
                                    mLastX = e.getX();
                                    iv.setColorFilter(null);
                                    // A release reports the tile's index to hostClick, which only
                                    // logs it.
                                    hostClick(holder.position);
                                    break;
                                }
                                case MotionEvent.ACTION_CANCEL: {
                                    Log.i(TAG, "onTouch, ACTION_CANCEL ");
                                    iv.setColorFilter(null);
                                    break;
                                }
                                default:
                                    break;
                            }
                            // Returning false leaves the event to the view's own touch handling.
                            return false;
                        }

                    });
                }
            }
            return convertView;
        }


        private void hostClick(int ipos) {
            Log.d(TAG, "item pos = " + ipos);
        }


    }


    @Override
    public void onResume() {
        // Every resume requests the data again; the dialog appears only until the first image has
        // loaded.
        startWaitDialog();
        doGetRankIndex();
    }

    @Override
    public void onPause() {
        // Closes the dialog but leaves any request in flight, and its reply is still handled
        // later.
        if (mDlg != null) {
            mDlg.dismiss();
            mDlg = null;
        }
    }

    @Override
    public void onUpdate(boolean changeDiv) {

    }

    /**
     * Per-item state: the tile image and its index among the tiles.
     */
    public class ViewHolder {
        public ImageView getBg() {
            return bg;
        }

        public void setBg(ImageView bg) {
            this.bg = bg;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        private ImageView bg = null;
        private int position;

    }


}
