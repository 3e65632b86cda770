/*
 * Lists the fans or the followed users of the uid passed in the intent, loading them 20 at a time
 * from the server with pull-to-refresh and load more. onRefresh and onLoadMore set the mode and
 * offset, then getFollowFromServer posts the request. Its callback reopens the request gate in
 * onLoaded and hands the body to a Handler, which parses it on the main thread in
 * notifyUserActivity. The offset advances by the row count of the previous reply, and rows are
 * merged by uid so the same user is not listed twice. onResume reloads from scratch when the list
 * is empty or the signed-in user has changed.
 */
package com.welvidor.natives.zcommon;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welvidor.natives.ivp.R;
import com.welvidor.natives.zcommon.adapter.FollowAdapter;
import com.welvidor.natives.zcommon.entity.FollowInfo;
import com.welvidor.natives.zcommon.util.Log;
import com.welvidor.natives.zcommon.util.ProtocolUtils;
import com.welvidor.natives.zcommon.widget.EmptyView;
import com.welvidor.natives.zcommon.widget.XListView;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IvpFollowActivity extends BaseSupportActionBarActivity
        implements XListView.IXListViewListener, AbsListView.OnScrollListener {
    private static final String TAG = "IvpFollowActivity";
    /**
     * User whose list is shown. mMyUid is the signed-in viewer; it is sent with the request and
     * used in onResume to spot an account change.
     */
    private int mQueryUid;
    private int mMyUid;
    private int mFollowType;    //0表示粉丝 1表示关注
    private XListView mLvFollow;
    private FollowAdapter mAdapter;
    private List<FollowInfo> mFollowArray;
    /**
     * Tag put in arg1 of every result message; the handler ignores messages without it.
     */
    private final int LIST_DATA = 1;
    /**
     * Page size sent with each request.
     */
    private final int mStepSize = 20;
    private EmptyView mEmptyView;
    /**
     * Request mode: 0 is the first load, 1 is a pull-to-refresh and 2 is load more. Only mode 2
     * from a non-zero offset keeps the current rows when a response arrives; the others replace
     * them.
     */
    private int mHeaderOrFooter = 0;
    /**
     * Offset of the next request. mUpdatedNumber holds how many rows the last reply carried, and
     * load more moves the offset by that count: 0, then 20, then 40 while full pages arrive.
     */
    private int mStartIndex = 0;
    private int mUpdatedNumber = 0;
    /**
     * Set by onScroll when the last row is on screen; onScrollStateChanged consumes it so that one
     * settle triggers one load more.
     */
    private boolean mbLastRow = false;
    //避免上拉加载与下拉刷新重复请求
    private boolean mLoadMore = true;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ivp_common_activity_follow);
        mLvFollow = (XListView) findViewById(R.id.lv_Follow);
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume finds the list empty. Later resumes reload only if the list is still
        // empty or a different user has signed in.
        if (mFollowArray.size() == 0
                || mMyUid != CommonData.getUserInfo(IvpFollowActivity.this).uid) {
            mMyUid = CommonData.getUserInfo(IvpFollowActivity.this).uid;
            //获取初次数据
            mHeaderOrFooter = 0;
            mStartIndex = 0;
            mUpdatedNumber = 0;
            mLvFollow.setPullLoadEnable(true);
            // With mStartIndex and mUpdatedNumber both 0, this requests from offset 0, whose reply
            // replaces the rows. It does nothing while a request is in flight (mLoadMore false).
            onLoadMore();
            // Load more stays off until a reply with code 200 turns it back on in
            // notifyUserActivity.
            mLvFollow.setPullLoadEnable(false);
        }
    }

    private void init() {
        Bundle bundle = this.getIntent().getExtras();
        // Without extras both uid and type stay 0, which selects the fans title.
        if (bundle != null) {
            mQueryUid = bundle.getInt("uid");
            mFollowType = bundle.getInt("type");
        }
        if (mFollowType == 0) {
            setTitle(getString(R.string.imi_follow_title_fans));
        } else {
            setTitle(getString(R.string.imi_follow_title_attention));
        }
        // The adapter shares this list object, so notifyUserActivity changes it in place and then
        // calls notifyDataSetChanged.
        mFollowArray = new ArrayList<FollowInfo>();
        mAdapter = new FollowAdapter(IvpFollowActivity.this, mFollowArray,
                CommonData.getUserInfo(IvpFollowActivity.this).uid);
        mLvFollow.setPullRefreshEnable(true);
        mLvFollow.setXListViewListener(this);
        mLvFollow.setOnScrollListener(this);
        mLvFollow.setAdapter(mAdapter);
        mLvFollow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent it = new Intent(IvpFollowActivity.this,
                        IvpProfileActivity.class);
                Bundle bundle = new Bundle();
                // List positions are one ahead of mFollowArray indices here, so position 1 opens
                // the first user.
                int pos = position - 1;
                bundle.putInt("uid", mFollowArray.get(pos).getUid());
                bundle.putString("nickname", mFollowArray.get(pos).getNickName());
                bundle.putInt("authenticated", mFollowArray.get(pos).getIsAuthentication());
                it.putExtras(bundle);
                startActivity(it);
            }
        });
        mEmptyView = (EmptyView) findViewById(R.id.empty);
        mLvFollow.setEmptyView(mEmptyView);
    }

    /**
     * 获取粉丝列表信息
     */
    private void getFollowFromServer() {
        // Puts the empty view in its request state while the call runs. After a 200 reply with no
        // rows it switches to the done state with a tip.
        mEmptyView.showRequestEmptyView();
        // The body carries the viewer, the queried user, the list type, the offset and the page
        // size.
        JSONObject json = ProtocolUtils.getAttentionObject(mMyUid, mQueryUid, mFollowType, mStartIndex, mStepSize);
        Log.d(TAG, "json>>" + json);

        RequestParams params = new RequestParams();
        try {
            params.addHeader("sessionId", CommonData.getUserInfo(IvpFollowActivity.this).sessionId);
            params.setBodyEntity(new StringEntity(json.toString(), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HttpUtils_2 http = new HttpUtils_2();
        // Both success and failure call onLoaded, so the request gate reopens on either path.
        http.send(HttpRequest.HttpMethod.POST,
                ProtocolUtils.getProtocolUrl(1017),
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        Log.d(TAG, "result>>" + result);
                        Message msg = new Message();
                        msg.arg1 = LIST_DATA;
                        if (result != null && !result.equals("")) {
                            msg.what = 1;
                            msg.obj = result;
                            handler.sendMessage(msg);
                        } else {
                            msg.what = 0;
                            handler.sendMessage(msg);
                        }
                        // onLoaded runs right after the message is queued, not after the handler
                        // has parsed it.
                        onLoaded();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        mEmptyView.showRequestEmptyView();
                        onLoaded();
                        showToast(getString(R.string.toast_common_net_error));
                    }
                });
    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Only messages tagged LIST_DATA are handled, and either outcome stops the refresh and
            // load-more indicators.
            switch (msg.arg1) {
                case LIST_DATA:
                    switch (msg.what) {
                        case 0:
                            showToast(getString(R.string.toast_common_net_error));
                            break;
                        case 1:
                            String result = (String) msg.obj;
                            Log.d(TAG, "attention list: result = " + result);
                            notifyUserActivity(result);
                            break;
                    }
                    stopLoad();
                    break;
            }
        }
    };

    private void notifyUserActivity(String data) {
        JSONObject json = null;
        try {
            json = new JSONObject(data);
            String retCode = json.getString("code");
            if (retCode.equals("200")) {
                //获取成功，启动列表的上拉加载功能
                mLvFollow.setPullLoadEnable(true);
                JSONArray fansList = new JSONArray(json.getJSONObject("data")
                        .getString("fansList"));
                // Counts every row in the reply, including ones skipped below as duplicates, so
                // the next offset moves past the whole page.
                mUpdatedNumber = fansList.length();
                // Rows are kept only for load more from a non-zero offset. A first load, a
                // refresh, or a load more at offset 0 clears them before adding.
                if (mHeaderOrFooter != 2 || mStartIndex == 0) {
                    mFollowArray.clear();
                }
                JSONObject obj;
                for (int i = 0; i < fansList.length(); i++) {
                    obj = fansList.getJSONObject(i);
                    int uid = obj.getInt("uid");
                    boolean hasAdd = false;
                    // Linear scan by uid over the rows already held, including those added earlier
                    // in this loop.
                    for (int j = 0; j < mFollowArray.size(); j++) {
                        if (mFollowArray.get(j).getUid() == uid) {
                            hasAdd = true;
                            break;
                        }
                    }
                    if (hasAdd) {
                        continue;
                    }
                    FollowInfo followData = new FollowInfo();
                    followData.setUid(uid);
                    followData.setImageUrl(obj.getString("imageUrl"));
                    followData.setIsAuthentication(obj
                            .getInt("isAuthentication"));
                    followData.setIsFollowed(obj.getInt("isFollowed"));
                    followData.setLevel(obj.getInt("level"));
                    followData.setRichLevel(obj.getInt("richLevel"));
                    followData.setVip(obj.getInt("vip"));
                    followData.setNickName(obj.getString("nickName"));
                    mFollowArray.add(followData);
                }
                mAdapter.notifyDataSetChanged();
                if (mFollowArray.size() == 0) {
                    if (mFollowType == 0) {
                        mEmptyView.showDoneEmptyView(R.string.imi_fans_empty_tip);
                    } else {
                        mEmptyView.showDoneEmptyView(R.string.imi_focus_empty_tip);
                    }
                }
            } else if (retCode.equals("501")
                    || (retCode.equals("701"))) {
                // 501 701
                showToast(getString(R.string.toast_common_server_error));
            } else if ((retCode.equals("401"))
                    || (retCode.equals("10032"))) {
                // 401 or 10032
                showToast(getString(R.string.toast_common_session_error));
                // A session error also calls doLogin after the toast.
                doLogin();
            } else {
                showToast(json.getString("message"));
            }
        } catch (JSONException e) {
            Log.d(TAG, "[notifyUserActivity] json exception!");
            e.printStackTrace();
        }
    }

    private void stopLoad() {
        mLvFollow.stopRefresh();
        mLvFollow.stopLoadMore();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Flags the last row once the visible window reaches the end of a non-empty list.
        if ((firstVisibleItem + visibleItemCount) == totalItemCount
                && totalItemCount > 0) {
            mbLastRow = true;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Load more fires only when scrolling settles with the last item visible and the last-row
        // flag set. The flag is cleared first.
        if ((view.getLastVisiblePosition() == view.getCount() - 1) && mbLastRow) {
            if (scrollState == SCROLL_STATE_IDLE) {
                mbLastRow = false;
                onLoadMore();
            }
        }
    }

    @Override
    public void onRefresh() {
        // When mLoadMore is false a request is already out, so the pull is ignored. The offset
        // goes back to 0 so the reply replaces the rows, and stopLoad runs at once, before the
        // reply arrives.
        if (mLoadMore) {
            mHeaderOrFooter = 1;
            mStartIndex = 0;
            mUpdatedNumber = 0;
            getFollowFromServer();
            stopLoad();
            mLoadMore = false;
        }
    }

    @Override
    public void onLoadMore() {
        // The offset advances by the last reply's row count, for example 20 + 20 = 40. If the last
        // reply was empty, the same offset is requested again.
        if (mLoadMore) {
            mHeaderOrFooter = 2;
            mStartIndex = mStartIndex + mUpdatedNumber;
            mUpdatedNumber = 0;
            getFollowFromServer();
            mLoadMore = false;
        }
    }

    protected void onLoaded() {
        // Any reply or failure reopens the gate that keeps refresh and load more from issuing
        // overlapping requests.
        mLoadMore = true;
        // 停止刷新或加载
        mLvFollow.stopRefresh();
        mLvFollow.stopLoadMore();
        Calendar calendar = Calendar.getInstance();
        // The hh pattern is a 12-hour clock with no AM/PM marker, so 14:05 shows as 02:05.
        SimpleDateFormat df = new SimpleDateFormat("hh:mm");
        Date date = calendar.getTime();
        mLvFollow.setRefreshTime(df.format(date));
    }
}
