/*
 * Shows a list of followed users, one row each, and lets the signed-in user follow or unfollow the
 * person in a row. getView fills a row with a rounded avatar, a level badge picked by the
 * authentication flag, a VIP badge, the name and a follow toggle. A tap on the toggle goes to
 * attentionOnClicked, which posts to protocol 1025 to follow or 1026 to unfollow. The reply is
 * passed to the handler as a Message carrying the request type and the row. The handler loads
 * these into mAtPos and mAtType, calls notifyAttentionButton to apply the result, then clears both
 * fields.
 */
package com.welvidor.natives.zcommon.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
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
import com.welvidor.natives.zcommon.entity.FollowInfo;
import com.welvidor.natives.zcommon.helper.BitmapHelper;
import com.welvidor.natives.zcommon.helper.ProtocolHelper;
import com.welvidor.natives.zcommon.util.HttpTools;
import com.welvidor.natives.zcommon.util.Log;
import com.welvidor.natives.zcommon.util.ProtocolUtils;
import com.welvidor.natives.zcommon.util.UserLevelUtils;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowAdapter extends BaseAdapter {
    private String TAG = "FollowAdapter";

    /**
     * Row index and action (1 follow, 0 unfollow) shared by attentionOnClicked, the handler and
     * notifyAttentionButton; the handler sets them again from each reply and resets them to 0
     * afterwards.
     */
    private int mAtPos = 0;
    private int mAtType = 0;
    /**
     * Sent as Message.arg1 so the handler knows which action a reply belongs to.
     */
    private final int DO_ATTENTION = 2;
    private final int CANCEL_ATTENTION = 3;

    private Context mContext;
    private ProtocolUtils mPu;
    private List<FollowInfo> mFollowArray;
    private int mUid;
    private Toast toast;
    /**
     * Built with no Looper argument, so messages are handled on the looper of the thread that
     * created the adapter, where the list and views may be changed.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case DO_ATTENTION:
                case CANCEL_ATTENTION:
                    switch (msg.what) {
                        case 0:// 联网错误
                            showToast(mContext.getString(R.string.toast_common_net_error));
                            break;
                        case 1:// 联网成功
                            String result = (String) msg.obj;
                            Log.d(TAG, "attention: result = " + result);
                            // notifyAttentionButton reads the fields rather than the message, so
                            // they must be set from arg2 and arg1 first; DO_ATTENTION maps to type
                            // 1 and CANCEL_ATTENTION to 0.
                            mAtPos = msg.arg2;
                            mAtType = (msg.arg1 == DO_ATTENTION) ? 1 : 0;
                            notifyAttentionButton(result);
                            break;
                        default:
                            break;
                    }

                    // Runs after every reply of either action type, so the fields hold a request's
                    // values only while that reply is processed.
                    mAtPos = 0;
                    mAtType = 0;
                    break;
            }
        }
    };

    private BitmapLoadCallBack<ImageView> mCallBack = new SimpleBitmapLoadCallBack<ImageView>() {
        // 加载失败
        public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
            super.onLoadFailed(container, uri, drawable);
        }

        @Override
        public void onLoadStarted(ImageView container, String uri, BitmapDisplayConfig config) {
            super.onLoadStarted(container, uri, config);
        }

        @Override
        public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
                BitmapLoadFrom from) {
            // Sets the bitmap itself after rounding its corners with radius 2.0f and does not call
            // super, so the unrounded image is not shown.
            container.setImageBitmap(BitmapHelper.getRoundedCornerBitmap(bitmap, 2.0f));
        }
    };

    /**
     * The list is kept by reference; the adapter changes the follow flag of its entries in place.
     */
    public FollowAdapter(Context context, List<FollowInfo> followArray, int uid) {
        mContext = context;
        mPu = ProtocolHelper.getProtocolUtils(mContext);
        mFollowArray = followArray;
        mUid = uid;
    }

    @Override
    public int getCount() {
        return mFollowArray.size();
    }

    /**
     * Rows are not exposed as items: callers always get null and id 0.
     */
    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (position > mFollowArray.size()) {
            return null;
        }
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ivp_common_follow_list_item, null);
            holder.iconImage = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.levelImage = (ImageView) convertView.findViewById(R.id.iv_level);
            holder.ivVip = (ImageView) convertView.findViewById(R.id.iv_vip);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            // These two views are found by tag rather than by id.
            holder.attentionText = (TextView) convertView.findViewWithTag("tv_attention");
            holder.attentionLayout = (RelativeLayout) convertView.findViewWithTag("attention_group");
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BitmapHelper.getBitmapUtils3(mContext).display(holder.iconImage, mFollowArray.get(position).getImageUrl(),
                mCallBack);
        int lvlImageID = 0;
        // Flag 0 gives a rich-level badge and 1 a host-level badge; any other value leaves
        // resource id 0 for the badge.
        int authenticated = Integer.valueOf(mFollowArray.get(position).getIsAuthentication());
        if (authenticated == 0) {
            lvlImageID = UserLevelUtils.getRichLevelDrawableID(Integer.valueOf(mFollowArray.get(position).getRichLevel()));
        } else if (authenticated == 1) {
            lvlImageID = UserLevelUtils.getHostLevelDrawableID(Integer.valueOf(mFollowArray.get(position).getLevel()));
        }
        holder.levelImage.setImageResource(lvlImageID);
        // vip
        int vipLvl = mFollowArray.get(position).getVip();
        // Only a VIP level above 0 shows the badge; otherwise it is hidden so a recycled row does
        // not keep an older badge.
        if (vipLvl > 0) {
            holder.ivVip.setImageResource(UserLevelUtils.getVipLevelDrawableID(vipLvl));
            holder.ivVip.setVisibility(View.VISIBLE);
        } else {
            holder.ivVip.setVisibility(View.GONE);
        }
        holder.nameText.setText(mFollowArray.get(position).getNickName());
        int uid = mFollowArray.get(position).getUid();
        // Users 100 and 101 get no follow toggle; every other row shows it.
        if ((uid != 101) && (uid != 100)) {
            holder.attentionLayout.setVisibility(View.VISIBLE);
            int attentioned = Integer.valueOf(mFollowArray.get(position).getIsFollowed());
            // A followed user (1) gets the cancel text with its drawables removed; an unfollowed
            // user (0) gets the follow text.
            if (attentioned == 1) {
                holder.attentionText.setText(R.string.imi_follow_cancel_attention);
                holder.attentionText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else if (attentioned == 0) {
                holder.attentionText.setText(R.string.imi_follow_do_attention);
            }

            // 点击关注
            holder.attentionLayout.setTag(position);
            holder.attentionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (Integer) v.getTag();
                    attentionOnClicked(position);
                }
            });
        } else {
            holder.attentionLayout.setVisibility(View.GONE);
        }
        return convertView;
    }

    // 关注和取消关注
    public void attentionOnClicked(int position) {
        // Network status 0 is treated as offline and only shows the network error toast.
        if (HttpTools.getNetworkStatus(mContext) == 0) {
            showToast(mContext.getString(R.string.toast_common_net_error));
        } else {
            if (position < mFollowArray.size()) {
                // A uid of 0 or less counts as signed out and asks the hosting activity to log in;
                // the context must be a BaseSupportActionBarActivity.
                if (mUid <= 0) {
                    ((BaseSupportActionBarActivity) mContext).doLogin();
                } else {
                    mAtPos = position;
                    int followId = mFollowArray.get(mAtPos).getUid();
                    // Following yourself is refused with a tip and no request is sent.
                    if (mUid == followId) {
                        String tip = mContext.getResources().getString(R.string.imi_follow_self_tip);
                        showToast(tip);
                    } else {
                        // Inverts the current flag: an entry with isFollowed 1 gives type 0
                        // (unfollow, protocol 1026), any other value gives type 1 (follow,
                        // protocol 1025).
                        mAtType = (mFollowArray.get(position).getIsFollowed() == 1) ? 0 : 1;
                        // Copied into finals because the callback runs later, and by then the
                        // handler may have reset the shared fields to 0.
                        final int atPos = mAtPos;
                        final int atType = mAtType;

                        JSONObject json = ProtocolUtils.getFollowingObject(mUid, followId);
                        RequestParams params = new RequestParams();
                        try {
                            // The session id of the stored user goes in a header and the follow
                            // JSON as a UTF-8 body.
                            params.addHeader("sessionId", CommonData.getUserInfo(mContext).sessionId);
                            params.setBodyEntity(new StringEntity(json.toString(), "utf-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        HttpUtils_2 http = new HttpUtils_2();
                        String url = "";
                        // The type is always 0 or 1 here, so one branch always sets the url.
                        if (mAtType == 1) {
                            url = ProtocolUtils.getProtocolUrl(1025);
                        } else if (mAtType == 0) {
                            url = ProtocolUtils.getProtocolUrl(1026);
                        }
                        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onLoading(long total, long current, boolean isUploading) {
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                String result = responseInfo.result;
                                Message msg = new Message();
                                // arg1 is read from the type taken when this request was sent, and
                                // arg2 holds the row it was sent for.
                                msg.arg2 = atPos;
                                if (atType == 1) {
                                    msg.arg1 = DO_ATTENTION;
                                } else if (atType == 0) {
                                    msg.arg1 = CANCEL_ATTENTION;
                                }
                                // A null or empty body is sent as what 0, which the handler shows
                                // as a network error.
                                if (result == null || result.length() == 0) {
                                    msg.what = 0;
                                } else {
                                    msg.what = 1;
                                    msg.obj = result;
                                }
                                handler.sendMessage(msg);
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                // Failures show the toast directly and post no message, so the
                                // handler does not touch the shared fields.
                                showToast(mContext.getString(R.string.toast_common_net_error));
                            }
                        });
                    }
                }
            }
        }

    }

    private void notifyAttentionButton(String data) {
        // These three literal bodies are shown as network errors without being parsed as JSON.
        if (data.equals("1") || data.equals("2") || data.equals("3")) {
            showToast(mContext.getString(R.string.toast_common_net_error));
        } else {
            try {
                JSONObject json = new JSONObject(data);
                String retCode = json.getString("code");
                // On code 200 the entry's flag becomes the action type, for example a follow with
                // type 1 marks the user followed, and the refresh then shows the cancel text.
                if (retCode.equals("200")) {
                    mFollowArray.get(mAtPos).setIsFollowed(mAtType);
                    if (mAtType == 1) {
                        showToast(mContext.getString(R.string.toast_attention_following_seccess));
                    } else {
                        showToast(mContext.getString(R.string.toast_attention_unfollowing_seccess));
                    }
                    FollowAdapter.this.notifyDataSetChanged();
                } else if (retCode.equals("501") || retCode.equals("701")) {
                    showToast(mContext.getString(R.string.toast_common_server_error));
                } else if (retCode.equals("401") || retCode.equals("10032")) {
                    showToast(mContext.getString(R.string.toast_common_session_error));
                    ((BaseSupportActionBarActivity) mContext).doLogin();
                } else {
                    // Any other code shows the server's message field as it is.
                    showToast(json.getString("message"));
                }
            } catch (JSONException e) {
                Log.d(TAG, "[notifyUserActivity] json exception!");
                e.printStackTrace();
            }
        }
    }

    /**
     * Caches a row's child views; it is stored as the tag of the row view so recycled rows skip
     * the findViewById lookups.
     */
    public final class ViewHolder {
        public ImageView iconImage;
        public ImageView levelImage;
        public ImageView ivVip;
        public TextView nameText;
        public TextView attentionText;
        public RelativeLayout attentionLayout;
    }

    /**
     * One Toast is reused, so a new message replaces the text on screen instead of queueing behind
     * the last one.
     */
    private void showToast(String text) {
        if (toast == null) {
            toast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }
}
