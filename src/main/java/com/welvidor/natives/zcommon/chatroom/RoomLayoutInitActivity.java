/*
 * Runs the live room screen from entry to teardown. onCreate either joins the host app's user to
 * the module first (join) or enters straight away; both paths end in CommonData.enterChatroom. The
 * reply comes back through mEnterHandler into onRoomEntered, which fills RoomData, builds
 * RoomRecvMsg and GiftUtil, and starts the chat thread. Chat lines from RtmpWrapper reach
 * RoomRecvMsg through onSendMsg(String). Panels are built lazily into mFlPanels and share
 * mRoomData. The static fields publish the open room and are cleared only by the activity that set
 * them.
 */
package com.welvidor.natives.zcommon.chatroom;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.bitmap.callback.SimpleBitmapLoadCallBack;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.renrevel.todayvideo.model.User;
import com.welvidor.librtmpwrapper.RtmpWrapper;
import com.welvidor.natives.ivp.R;
import com.welvidor.natives.zcommon.BaseFragmentActivity;
import com.welvidor.natives.zcommon.CommonData;
import com.welvidor.natives.zcommon.IvpFansRankActivity;
import com.welvidor.natives.zcommon.IvpFullScreenImgActivity;
import com.welvidor.natives.zcommon.IvpMallActivity;
import com.welvidor.natives.zcommon.IvpProfileActivity;
import com.welvidor.natives.zcommon.chatroom.entity.AudienceInfo;
import com.welvidor.natives.zcommon.chatroom.entity.GiftInfo;
import com.welvidor.natives.zcommon.chatroom.entity.SendGiftInfo;
import com.welvidor.natives.zcommon.chatroom.ui.AudiencePanel;
import com.welvidor.natives.zcommon.chatroom.ui.AwardPopWindow;
import com.welvidor.natives.zcommon.chatroom.ui.GiftPanel;
import com.welvidor.natives.zcommon.chatroom.ui.GuardPanel;
import com.welvidor.natives.zcommon.chatroom.ui.SealView;
import com.welvidor.natives.zcommon.chatroom.util.GiftUtil;
import com.welvidor.natives.zcommon.chatroom.util.JavaScriptHelper;
import com.welvidor.natives.zcommon.entity.BmhUserInfo;
import com.welvidor.natives.zcommon.entity.GuardUserInfo;
import com.welvidor.natives.zcommon.entity.RoomUserInfo;
import com.welvidor.natives.zcommon.helper.BitmapHelper;
import com.welvidor.natives.zcommon.mobilegame.EggView;
import com.welvidor.natives.zcommon.mobilegame.EggViewControl;
import com.welvidor.natives.zcommon.util.FilesUtil;
import com.welvidor.natives.zcommon.util.Log;
import com.welvidor.natives.zcommon.util.ProtocolUtils;
import com.welvidor.natives.zcommon.widget.MarqueeTextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.libsdl.app.AlphaRenderer;

/**
 * The live room. The host app opens it with USER_ID (only when its user is logged in),
 * IS_SUCCESS (1/0) and EMCEE_ID; the module's own enterChatroom with roomId (the host id as
 * text). With the app's extras the app's user first becomes the module's user (ACID 2164,
 * ProtocolUtils.getBMHLogin, reply stored by CommonData.setUserInfo), a logged-out app user the
 * module's guest; with roomId the module's current user enters. Then the room is entered
 * (CommonData.enterChatroom, ACID 1004), RoomData filled, the host shown and the chat connected
 * through RtmpWrapper. The room message codes that BaseFragmentActivity routes arrive in
 * onRoomMsgSwitch and open the panels they imply.
 */
public class RoomLayoutInitActivity extends BaseFragmentActivity implements View.OnClickListener,
        RtmpWrapper.ChatServiceListener, RtmpWrapper.ChatFmsConnListener, PriMessageListener,
        AlphaRenderer.onEggPlayer, EggView.EggViewListener, GuardPanel.OnGuardListener {
    private static final String TAG = "RoomLayoutInitActivity";
    /**
     * Request code for the login prompt shown to guests; onActivityResult joins again with the
     * extras the login returns.
     */
    private static final int REQUEST_LOGIN = 2333;

    /** The open room, null when none. */
    public static Activity mActivity;
    /** The surface the luxury gifts and cars play on (null when the renderer's libraries are missing). */
    public static GLSurfaceView mGLSurfaceView;

    /**
     * Room state shared with the chat pages, panels, RoomRecvMsg and GiftUtil; init fills it on
     * entry, and onDestroy resets it.
     */
    private final RoomData mRoomData = new RoomData();
    private GLSurfaceView mGiftSurface;
    private String mRoomId;
    /**
     * Set by every replyData call, so read it right after that call; a later reply overwrites it.
     */
    private String mReplyMessage;
    private int mReplyCode;
    /**
     * Written on the chat thread and read on the UI thread, hence volatile; -1 means no
     * connection, and only positive values are released.
     */
    private volatile int mRtmpHandle = -1;
    /**
     * Target uid of chat lines, 0 meaning everyone; it is set only through setChatTarget, together
     * with mChatToNick.
     */
    private int mChatTo;
    private String mChatToNick = "";

    private GiftUtil mGiftUtil;
    private GiftPanel mGiftPanel;
    private GLSurfaceView mEggSurface;
    private AwardPopWindow mAward;
    /**
     * The gift button's own colours, captured the first time 1018 changes them so that a later
     * 1018 can restore them.
     */
    private ColorStateList mGiftBtnColors;
    private SealView mSealView;
    private GuardPanel mGuardPanel;
    private AudiencePanel mAudiencePanel;
    private AudiencePanel.AudienceView mAudienceView;

    private FrameLayout mFlPanels;
    private ImageView mIvHostAvatar;
    private ImageView mIvHostShow;
    private TextView mTvHostNick;
    private TextView mTvHostId;
    private TextView mTvOnline;
    private TextView mTvPubTab;
    private TextView mTvPriTab;
    private EditText mEtInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ivp_room_layout_init);
        // Published as the open room before entry; onDestroy clears it only if it still points
        // here.
        mActivity = this;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Screen metrics go into CommonData first because initViews sizes the show area from
        // mCurWidthPixels.
        CommonData.mCurWidthPixels = dm.widthPixels;
        CommonData.mCurHeightPixels = dm.heightPixels;
        CommonData.mCurDensity = dm.density;
        FilesUtil.initFilePath(this);
        initViews();

        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            // Without extras there is nothing to enter.
            finish();
        } else if (extras.containsKey("roomId")) {
            mRoomId = extras.getString("roomId");
            enterRoom();
        } else {
            // A missing EMCEE_ID reads as 0, giving room id "0".
            mRoomId = String.valueOf(extras.getInt("EMCEE_ID"));
            join(extras);
        }
    }

    private void initViews() {
        // Gives the show area a 4:3 height from the screen width, e.g. 1080 px wide gives 810 px
        // high.
        findViewById(R.id.fl_room_show).getLayoutParams().height = CommonData.mCurWidthPixels * 3 / 4;
        mFlPanels = (FrameLayout) findViewById(R.id.fl_room_panels);
        mIvHostAvatar = (ImageView) findViewById(R.id.iv_room_host_avatar);
        mIvHostShow = (ImageView) findViewById(R.id.iv_room_host_show);
        mTvHostNick = (TextView) findViewById(R.id.tv_room_host_nick);
        mTvHostId = (TextView) findViewById(R.id.tv_room_host_id);
        mTvOnline = (TextView) findViewById(R.id.tv_room_online);
        mTvPubTab = (TextView) findViewById(R.id.tv_room_pub_tab);
        mTvPriTab = (TextView) findViewById(R.id.tv_room_pri_tab);
        mEtInput = (EditText) findViewById(R.id.et_room_input);
        int[] clickable = { R.id.btn_room_close, R.id.btn_room_send, R.id.btn_room_audience, R.id.btn_room_gift,
                R.id.tv_room_pub_tab, R.id.tv_room_pri_tab, R.id.btn_room_me, R.id.btn_room_fans_rank, R.id.btn_room_mall,
                R.id.btn_room_guard };
        for (int id : clickable) {
            findViewById(id).setOnClickListener(this);
        }

        // Both chat lists load the same page; the tabs decide which one is visible.
        mRoomData.mPubMsgList = chatPage(R.id.wv_room_pub_msg);
        mRoomData.mPriMsgList = chatPage(R.id.wv_room_pri_msg);
        CommonData.giftWebView = chatPage(R.id.wv_room_gift);
        mRoomData.mTvMarqueeText = (MarqueeTextView) findViewById(R.id.tv_room_marquee);
        mRoomData.mEtInput = mEtInput;
        mRoomData.mMsgIndic = this;
        // A blank current user exists from the start, so audience messages can read it before any
        // row is picked.
        mRoomData.mCurrentUser = new RoomUserInfo();

        mGiftSurface = renderSurface(false);
        mGLSurfaceView = mGiftSurface;
        // Index 1 places the surface just over the show area's first child; there is no surface
        // when the renderer couldn't load.
        if (mGiftSurface != null) {
            ((ViewGroup) findViewById(R.id.fl_room_show)).addView(mGiftSurface, 1);
        }
    }

    /** A WebView showing the chat page (assets imifun/chat.html, with appendSeed and clear); the room is its "android" object. */
    private WebView chatPage(int id) {
        WebView wv = (WebView) findViewById(id);
        wv.getSettings().setJavaScriptEnabled(true);
        // The activity itself is the page's android object; its @JavascriptInterface methods,
        // onViewUserPhoto and onHitEgg, are what the page can call.
        wv.addJavascriptInterface(this, "android");
        wv.setBackgroundColor(Color.TRANSPARENT);
        wv.loadUrl(CommonData.AIR_ASSET_FILE_PATH + "chat.html");
        return wv;
    }

    /**
     * A surface of the native renderer (512x512 as RoomRecvMsg plays them), hidden until it plays: the
     * luxury gifts', or the egg game's (AlphaRenderer's egg mode, which reports to onEggStartShow).
     */
    private GLSurfaceView renderSurface(boolean egg) {
        try {
            GLSurfaceView sv = new GLSurfaceView(this);
            // On top with a translucent format, so only the drawn effect covers the views below.
            sv.setZOrderOnTop(true);
            // Eight bits per colour and alpha, a 16-bit depth buffer and no stencil, so the
            // effects can be partly transparent.
            sv.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
            sv.getHolder().setFormat(PixelFormat.TRANSLUCENT);
            sv.setRenderer(egg ? new AlphaRenderer(512, 512, 2, this) : new AlphaRenderer(512, 512));
            // Frames are drawn only on request, not continuously.
            sv.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
            sv.setVisibility(View.GONE);
            return sv;
        } catch (LinkageError e) {
            Log.e(TAG, "no gift renderer: " + e);
            return null;
        }
    }

    /** The app's user joins the module (ACID 2164); a logged-out app user enters as the module's guest. */
    private void join(Bundle extras) {
        final String appUserId = extras.getString("USER_ID");
        // A failed or missing app login makes the user the module's guest at once, with no
        // request.
        if (extras.getInt("IS_SUCCESS") != 1 || TextUtils.isEmpty(appUserId)) {
            CommonData.setUserInfo(this, null, "", "", "");
            enterRoom();
            return;
        }
        BmhUserInfo bmh = new BmhUserInfo();
        bmh.setUserId(appUserId);
        User user = new User();
        user.load(this);
        // The saved app login fills the profile only when it belongs to the same id; otherwise
        // only the id is sent.
        if (user.isLogin() && appUserId.equals(user.getUserid())) {
            bmh.setAccessToken(user.getSid());
            bmh.setExpiresIn(user.getSid_expire());
            bmh.setUserName(user.getAccount());
            bmh.setNickName(user.getNickname());
            bmh.setAvatar(user.lifePhoto);
            bmh.setSex(user.getGender());
        }
        new HttpUtils_2().send(HttpRequest.HttpMethod.POST, ProtocolUtils.getProtocolUrl(ProtocolUtils.PROTOCOL_BMH_LOGIN),
                ProtocolUtils.getRequestParams("", ProtocolUtils.getBMHLogin(bmh)), new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONObject data = replyData(responseInfo.result);
                        if (data == null) {
                            // A rejected join still enters the room after showing the server's
                            // message or the default one.
                            showToast(mReplyMessage);
                        }
                        // A failed join leaves the module's guest.
                        CommonData.setUserInfo(RoomLayoutInitActivity.this, data, "", "", data == null ? "" : appUserId);
                        enterRoom();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        showToast(R.string.toast_common_net_error);
                        CommonData.setUserInfo(RoomLayoutInitActivity.this, null, "", "", "");
                        // A network failure also enters the room as the guest, so the room opens
                        // on every path.
                        enterRoom();
                    }
                });
    }

    /** The "data" of a module reply with code 200, else null with its message kept in mReplyMessage. */
    private JSONObject replyData(String result) {
        // Defaults come first: bad JSON or a missing message leaves this text and code 0.
        mReplyMessage = getString(R.string.imi_room_enter_failed);
        mReplyCode = 0;
        try {
            JSONObject reply = new JSONObject(result);
            mReplyCode = reply.optInt("code");
            // Both conditions are needed: e.g. {"code":200} with no data object returns null.
            if (reply.optInt("code") == 200 && reply.optJSONObject("data") != null) {
                return reply.getJSONObject("data");
            }
            if (reply.optString("message").length() > 0) {
                mReplyMessage = reply.optString("message");
            }
        } catch (JSONException e) {
            Log.e(TAG, "bad reply: " + result);
        }
        return null;
    }

    private void enterRoom() {
        // Replies can arrive after the room was closed; entering is then skipped.
        if (isFinishing()) {
            return;
        }
        CommonData.UserInfo me = CommonData.getUserInfo(this);
        // Recorded before entering; a value of 0 or less marks a guest, which sendChat, onBuyGuard
        // and onHitEgg check.
        mRoomData.mUid = me.uid;
        // False means the request wasn't started, so the room closes.
        if (!CommonData.enterChatroom(this, me.uid, mRoomId, "", "", me.sessionId, 0, mRoomData, mEnterHandler)) {
            finish();
        }
    }

    private final Handler mEnterHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            // what 1 carries the reply text; any other value is treated as a network failure.
            JSONObject data = msg.what == 1 ? replyData((String) msg.obj) : null;
            if (data == null) {
                showToast(msg.what == 1 ? mReplyMessage : getString(R.string.toast_common_net_error));
                // Any failure to enter closes the room after the toast.
                finish();
            } else {
                onRoomEntered(data);
            }
        }
    };

    private void onRoomEntered(JSONObject data) {
        Bundle room = new Bundle();
        // Missing reply fields fall back to the requested room id and the current host id.
        room.putString("roomId", data.optString("roomId", mRoomId));
        room.putInt("hostId", data.optInt("hostId", mRoomData.mRoomCurrentHostId));
        room.putString("hostNick", data.optString("hostNick"));
        room.putLong("amount", data.optLong("amount"));
        room.putString("privNotice", data.optString("privNotice"));
        // init moves the bundle into mRoomData; the host nick and id shown next come from there.
        mRoomData.init(this, room, this);

        mTvHostNick.setText(mRoomData.mHostNick);
        mTvHostId.setText(getString(R.string.imi_room_host_id, mRoomData.mHostId));
        // E.g. 35 online shows "(35)".
        mTvOnline.setText(String.format("(%d)", data.optInt("onlineNum")));
        BitmapUtils bitmaps = BitmapHelper.getBitmapUtils3(this);
        bitmaps.display(mIvHostAvatar, data.optString("hostAvatar"), new SimpleBitmapLoadCallBack<ImageView>());
        // The host's avatar fills both the small avatar and the large show image.
        bitmaps.display(mIvHostShow, data.optString("hostAvatar"), new SimpleBitmapLoadCallBack<ImageView>());
        if (mRoomData.mPrivNotice.length() > 0) {
            JavaScriptHelper.callLocalJavascript(mRoomData.mPubMsgList, JavaScriptHelper.doPromotionHtml(
                    getString(R.string.imi_room_notice) + mRoomData.mPrivNotice), false, this);
        }

        // Built after init so it gets a filled mRoomData, and kept static so that onSendMsg on the
        // chat thread can find it.
        RoomData.mRoomRecvMsg = new RoomRecvMsg(this, (ViewGroup) findViewById(R.id.fl_room_effects), mRoomData, this);
        // A seal view built before this entry, e.g. before a re-entry after login, is wired to the
        // new RoomRecvMsg.
        if (mSealView != null) {
            RoomData.mRoomRecvMsg.setSealView(mSealView);
            RoomData.mRoomRecvMsg.setViewPager((ViewPager) mSealView.findViewById(R.id.vp_seal));
        }
        mGiftUtil = new GiftUtil(this, mRoomData, this);
        mGiftUtil.reqGiftData(); // the gift lists (ACID 1090), then CommonData.initGifts: 1007/1008 build the panel
        CommonData.mEggNum = data.optInt("eggNum"); // the egg game's hammers
        // The chat connects last, once RoomRecvMsg exists to decode its lines.
        connectChat(data);
    }

    /** Connects the room's chat (the library answers through RtmpWrapper's callbacks). */
    private void connectChat(JSONObject data) {
        // Drops any earlier connection first, so a second entry doesn't leave two.
        releaseChat();
        // The static listeners are set before connecting so the first callbacks reach this room.
        RtmpWrapper.setChatServiceListener(this);
        RtmpWrapper.setChatFmsConnListener(this);
        final String rtmpServer = data.optString("rtmpServer");
        final String chatServer = data.optString("chatServer");
        // Reply values are read on the UI thread and captured for the connect thread.
        final String userId = data.optString("userId", String.valueOf(mRoomData.mUid));
        final String userName = data.optString("userName", CommonData.getUserInfo(this).nickName);
        final String token = data.optString("token");
        final int userType = data.optInt("userType");
        final int hostId = mRoomData.mHostId;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Loading inside the try means a missing library only logs; the handle stays
                    // -1 and mIsFMSConnected stays false, so sendChat does nothing.
                    System.loadLibrary("rtmpwrapper");
                    mRtmpHandle = RtmpWrapper.ivp_rtmp_init();
                    RtmpWrapper.ivp_rtmp_connect_chatfms(mRtmpHandle, rtmpServer, "", "", userId, userName, hostId, token,
                            userType, "", chatServer, ProtocolUtils.PLATFORM_VER_INFO, "0", "", "", "");
                } catch (UnsatisfiedLinkError e) {
                    Log.e(TAG, "no chat library: " + e);
                }
            }
        }, "roomChat").start();
    }

    private void releaseChat() {
        // Cleared first so that sendChat stops before the handle goes.
        mRoomData.mIsFMSConnected = false;
        // Only a positive handle is released; -1 and 0 are skipped.
        if (mRtmpHandle > 0) {
            try {
                RtmpWrapper.ivp_rtmp_release(mRtmpHandle);
            } catch (UnsatisfiedLinkError e) {
                Log.e(TAG, "no chat library: " + e);
            }
        }
        mRtmpHandle = -1;
    }

    /** Sends the input as the room's chat line (public, to mChatTo, or whispered), as the chat server relays it. */
    private void sendChat() {
        String text = mEtInput.getText().toString().trim();
        // Blank text or no chat connection sends nothing and keeps the input.
        if (text.length() == 0 || !mRoomData.mIsFMSConnected) {
            return;
        }
        // Guests get the login prompt instead of sending.
        if (mRoomData.mUid <= 0) {
            showLoginPromptDlg(REQUEST_LOGIN);
            return;
        }
        if (mRoomData.mIsShutUp && System.currentTimeMillis() - mRoomData.mHasBanTime < RoomData.BANDONTIMER) {
            showToast(R.string.imi_room_tip_shutup_now); // banned here (RoomRecvMsg, code 3) less than five minutes ago
            return;
        }
        final String line;
        try {
            // E.g. a public line to uid 42 has type 2, act 1 and ti 42; a line to everyone has
            // type 2, act 0 and ti 0; a whisper has type 3 and act 0. The text is URL-encoded, so
            // "hi there" goes as "hi+there".
            line = new JSONObject().put("code", 0).put("type", mRoomData.mIsWhisper ? 3 : 2)
                    .put("act", !mRoomData.mIsWhisper && mChatTo > 0 ? 1 : 0)
                    .put("fi", mRoomData.mUid).put("fn", CommonData.getUserInfo(this).nickName)
                    .put("ti", mChatTo).put("tn", mChatToNick).put("msg", URLEncoder.encode(text, "UTF-8")).toString();
        } catch (JSONException e) {
            // A build failure drops the line and keeps the input.
            return;
        } catch (UnsupportedEncodingException e) {
            return;
        }
        // The input clears only once the line is built.
        mEtInput.setText("");
        // The handle and target are captured now, so the send thread uses the values of this tap.
        final int handle = mRtmpHandle;
        final String to = String.valueOf(mChatTo);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The native send runs off the UI thread.
                RtmpWrapper.ivp_rtmp_sendmsg(handle, to, line);
            }
        }, "roomChatSend").start();
    }

    /** Chat to everyone (uid 0), to one user, or whispered to one user. */
    private void setChatTarget(int uid, String nick, boolean whisper) {
        mChatTo = uid;
        mChatToNick = nick == null ? "" : nick;
        // Whispering needs a user; uid 0 always gives a public line.
        mRoomData.mIsWhisper = whisper && uid > 0;
        // The hint names the target, or shows the plain hint when the line goes to everyone.
        mEtInput.setHint(uid <= 0 ? getString(R.string.imi_room_input_hint)
                : getString(whisper ? R.string.imi_room_input_whisper : R.string.imi_room_input_to, mChatToNick));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_room_close) {
            // Closing finishes the activity; onDestroy then releases the chat.
            finish();
        } else if (id == R.id.btn_room_send) {
            sendChat();
        } else if (id == R.id.btn_room_audience) {
            toggleAudience();
        } else if (id == R.id.btn_room_gift) {
            toggleGiftPanel();
        } else if (id == R.id.btn_room_guard) {
            toggleGuardPanel();
        } else if (id == R.id.btn_room_me) {
            startActivity(new Intent(this, IvpProfileActivity.class)); // one's own profile, as "my avatar" opens it
        } else if (id == R.id.btn_room_fans_rank) {
            startActivity(new Intent(this, IvpFansRankActivity.class).putExtra("roomId", mRoomData.mRoomId));
        } else if (id == R.id.btn_room_mall) {
            startActivity(new Intent(this, IvpMallActivity.class));
        } else if (id == R.id.tv_room_pub_tab || id == R.id.tv_room_pri_tab) {
            boolean pub = id == R.id.tv_room_pub_tab;
            mRoomData.mPubMsgList.setVisibility(pub ? View.VISIBLE : View.GONE);
            mRoomData.mPriMsgList.setVisibility(pub ? View.GONE : View.VISIBLE);
            mTvPubTab.setTextColor(getResources().getColor(pub ? R.color.red : R.color.room_tab_text));
            mTvPriTab.setTextColor(getResources().getColor(pub ? R.color.room_tab_text : R.color.red));
            // Either tab clears the new-message marker set by onNewPrivateMessageReceived.
            mTvPriTab.setText(R.string.imi_room_pri_chat);
            if (pub) {
                // The public tab resets the target to everyone; the private tab keeps the current
                // one.
                setChatTarget(0, "", false);
            }
        }
    }

    /** The chat page's photo (a private photo line): tapped, it opens full screen, without the thumbnail suffix. */
    @JavascriptInterface
    public void onViewUserPhoto(String imgUrl) {
        // Only a suffix at the very end is removed, e.g. a.jpg!100x100 becomes a.jpg.
        startActivity(new Intent(this, IvpFullScreenImgActivity.class).putExtra("imgurl", imgUrl.replaceFirst("!100x100$", "")));
    }

    private void addPanel(View panel) {
        // Panels start hidden at the bottom of mFlPanels and are opened by their own toggles.
        panel.setVisibility(View.GONE);
        mFlPanels.addView(panel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    private void toggleGiftPanel() {
        // The panel is built once the room's gift lists are loaded (1007/1008).
        if (mGiftPanel == null) {
            return;
        }
        if (mGiftPanel.getShow()) {
            mGiftPanel.hide();
        } else {
            // addPanel left it GONE, so it is made visible before show.
            mGiftPanel.setVisibility(View.VISIBLE);
            mGiftPanel.show();
        }
    }

    private void toggleSealView() {
        if (mSealView == null) {
            // Built on first use; if the room was already entered, it is wired to RoomRecvMsg
            // here, otherwise onRoomEntered does it.
            mSealView = new SealView(this);
            mSealView.create(mRoomData, getSupportFragmentManager());
            addPanel(mSealView);
            if (RoomData.mRoomRecvMsg != null) {
                RoomData.mRoomRecvMsg.setSealView(mSealView);
                RoomData.mRoomRecvMsg.setViewPager((ViewPager) mSealView.findViewById(R.id.vp_seal));
            }
        }
        if (mSealView.isShow()) {
            mSealView.hide();
        } else {
            mSealView.setVisibility(View.VISIBLE);
            mSealView.show();
        }
    }

    private void toggleAudience() {
        // There is no host before entry, so the list can't open yet.
        if (mRoomData.mHostId == 0) {
            return;
        }
        if (mAudiencePanel == null) {
            mAudiencePanel = new AudiencePanel(this, mRoomData, this);
            mAudienceView = mAudiencePanel.initAudienceView(1);
            mAudienceView.setTvCount(mTvOnline);
            mAudienceView.setVisibility(View.GONE);
            // Index 0 puts the full-size list under the bottom panels added later.
            mFlPanels.addView(mAudienceView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }
        if (mAudienceView.getVisibility() == View.VISIBLE) {
            mAudienceView.setVisibility(View.GONE);
        } else {
            mAudienceView.setVisibility(View.VISIBLE);
            // The list is requested again on every open.
            mAudiencePanel.initAudience();
            mAudiencePanel.reqData(0, 1);
        }
    }

    /** The guard panel over the host's guards (ACID 2110), built on the first open. */
    private void toggleGuardPanel() {
        // An existing panel just toggles, with no new request.
        if (mGuardPanel != null) {
            if (mGuardPanel.getShow()) {
                mGuardPanel.hide();
            } else {
                mGuardPanel.setVisibility(View.VISIBLE);
                mGuardPanel.show();
            }
            return;
        } else if (mRoomData.mHostId == 0) {
            return;
        }
        new HttpUtils_2().send(HttpRequest.HttpMethod.POST, ProtocolUtils.getProtocolUrl(ProtocolUtils.PROTOCOL_MSG_ID_GUARD_LIST),
                ProtocolUtils.getRequestParams(CommonData.getUserInfo(this).sessionId,
                        ProtocolUtils.getGuardListJson(mRoomData.mRoomId, mRoomData.mUid)),
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONObject data = replyData(responseInfo.result);
                        // A reply that arrives after a panel was built (two quick taps) or after
                        // close is dropped.
                        if (data == null || mGuardPanel != null || isFinishing()) {
                            return;
                        }
                        ArrayList<GuardUserInfo> guards = new ArrayList<GuardUserInfo>();
                        JSONArray list = data.optJSONArray("guardList");
                        // A missing guardList gives an empty panel.
                        for (int i = 0; list != null && i < list.length(); i++) {
                            GuardUserInfo guard = new GuardUserInfo();
                            guard.setUid(list.optJSONObject(i).optInt("uid"));
                            guard.setNickname(list.optJSONObject(i).optString("nickname"));
                            guard.setAvatar(list.optJSONObject(i).optString("avatar"));
                            guards.add(guard);
                        }
                        mGuardPanel = new GuardPanel(RoomLayoutInitActivity.this, RoomLayoutInitActivity.this);
                        // 72 dp in pixels, e.g. 216 at density 3.
                        mGuardPanel.create(mRoomData, (int) (72 * CommonData.mCurDensity), guards, RoomLayoutInitActivity.this);
                        addPanel(mGuardPanel);
                        // Calling toggleGuardPanel again now takes the first branch and shows the
                        // new panel.
                        toggleGuardPanel();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        showToast(R.string.toast_common_net_error);
                    }
                });
    }

    /** The guard panel's buy button: a guest logs in first; a user becomes this host's guard (ACID 2109). */
    @Override
    public void onBuyGuard() {
        // Guests log in first; onActivityResult then joins again.
        if (mRoomData.mUid <= 0) {
            showLoginPromptDlg(REQUEST_LOGIN);
            return;
        }
        new HttpUtils_2().send(HttpRequest.HttpMethod.POST, ProtocolUtils.getProtocolUrl(ProtocolUtils.PROTOCOL_MSG_ID_BUY_GUARD),
                ProtocolUtils.getRequestParams(CommonData.getUserInfo(this).sessionId,
                        ProtocolUtils.getBuyGuardJson(mRoomData.mRoomId, mRoomData.mUid, 1)),
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONObject data = replyData(responseInfo.result);
                        if (data != null) {
                            // The reply's new balance; message 1010 then shows it through
                            // onRoomMsgSwitch.
                            mRoomData.mAmount = data.optLong("amount");
                            onSendMsg(Message.obtain(null, 1010));
                            CommonData.UserInfo me = CommonData.getUserInfo(RoomLayoutInitActivity.this);
                            GuardUserInfo guard = new GuardUserInfo();
                            guard.setUid(me.uid);
                            guard.setNickname(me.nickName);
                            guard.setAvatar(me.avatarUrl);
                            // The buyer appears in the guard panel at once.
                            mGuardPanel.updateGuardData(guard);
                        } else if (mReplyCode == 10062) { // the balance is short, as for a gift
                            showBalancePromtDlg(mRoomData.mRoomId);
                        } else {
                            showToast(mReplyMessage);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        showToast(R.string.toast_common_net_error);
                    }
                });
    }

    /** Hides whatever panel is open; false when none was. */
    private boolean hidePanels() {
        // Every panel is checked, not just the first, so any combination of open panels closes.
        boolean hidden = false;
        if (mGuardPanel != null && mGuardPanel.getShow()) {
            mGuardPanel.hide();
            hidden = true;
        }
        if (mGiftPanel != null && mGiftPanel.getShow()) {
            mGiftPanel.hide();
            hidden = true;
        }
        if (mSealView != null && mSealView.isShow()) {
            mSealView.hide();
            hidden = true;
        }
        if (mAudienceView != null && mAudienceView.getVisibility() == View.VISIBLE) {
            mAudienceView.setVisibility(View.GONE);
            hidden = true;
        }
        return hidden;
    }

    @Override
    public void onBackPressed() {
        // Back closes open panels first; only when none is open does it leave the room.
        if (!hidePanels()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onRoomMsgSwitch(Message msg) {
        switch (msg.what) {
        case 1: // the seal item: the user to stamp is picked in the audience list
            // Opens the list only if it is hidden, since toggleAudience would close an open one.
            if (mAudienceView == null || mAudienceView.getVisibility() != View.VISIBLE) {
                toggleAudience();
            }
            break;
        case 2: // the fly-screen item: its text is typed in the chat input
            mEtInput.requestFocus();
            break;
        case 3: // the room's event is over
            finish();
            break;
        case 1001: // a touch in the audience list closes the keyboard and the other panels
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                    mEtInput.getWindowToken(), 0);
            if (mGiftPanel != null && mGiftPanel.getShow()) {
                mGiftPanel.hide();
            }
            if (mSealView != null && mSealView.isShow()) {
                mSealView.hide();
            }
            break;
        case 1002: // a button of an audience row, for mRoomData.mCurrentUser
            // msg.obj is the tapped button, whose id picks the action.
            onAudienceButton(((View) msg.obj).getId());
            break;
        case 1003: // a seal was stamped on arg1: show it in the audience list
            // The selected user is updated too, so a panel showing that user stays current.
            if (mRoomData.mCurrentUser.getId() == msg.arg1) {
                mRoomData.mCurrentUser.setSeal(msg.arg2);
            }
            if (mAudiencePanel != null) {
                for (AudienceInfo a : mAudiencePanel.getAudienceList()) {
                    if (a.getId() == msg.arg1) {
                        a.setSeal(msg.arg2);
                    }
                }
                // mAudienceView is built together with mAudiencePanel, so it is set here.
                mAudienceView.getAudienceAdapter().notifyDataSetChanged();
            }
            break;
        case 1007: // the gift lists are built (1007 guest; 1008 user, who has a store and a god-wealth time too)
        case 1008:
        case 1009: // the store is rebuilt: so are the pages
            if (mGiftPanel != null) {
                // An existing panel only rebuilds its pages. A 1009 with no panel yet is dropped,
                // and only 1007 or 1008 builds a panel.
                mGiftPanel.getGiftView().create(mRoomData, getSupportFragmentManager(), this);
            } else if (msg.what != 1009) {
                mGiftPanel = new GiftPanel(this);
                mGiftPanel.create(mRoomData, getSupportFragmentManager(), this);
                addPanel(mGiftPanel);
            }
            if (msg.what == 1008) {
                // A 1008 always has a panel by this point, built above if it was missing.
                mGiftUtil.reqGiftStoreData();
                mGiftPanel.reqGodWealth();
            }
            break;
        case 1016: // a share of sunlight came to this user
            // E.g. a balance of 500 and arg1 20 becomes 520, then 1010's steps run.
            mRoomData.mAmount += msg.arg1;
            // fall through: show the balance
        case 1010: // the balance (RoomData.mAmount) changed
            CommonData.setUserInfoMoney(this, mRoomData.mAmount);
            if (mGiftPanel != null) {
                mGiftPanel.getTvMyGoldBeanNum().setText(String.valueOf(mRoomData.mAmount));
            }
            break;
        case 1011: // a gift tapped (1012 in quick mode, which sends it at once)
        case 1012:
            if (mGiftPanel != null) {
                SendGiftInfo info = mGiftPanel.getSendGiftInfo();
                // The previous pick's marker is hidden before the new one is shown; obj may be
                // null.
                if (info.getCurrentSelectedView() != null) {
                    info.getCurrentSelectedView().setVisibility(View.GONE);
                }
                info.setCurrentSelectedView((View) msg.obj);
                if (msg.obj != null) {
                    ((View) msg.obj).setVisibility(View.VISIBLE);
                }
                info.setCurrentGift((GiftInfo) msg.getData().getSerializable("giftInfo"));
                info.setGiftSelected(true);
                if (msg.what == 1012) {
                    mGiftPanel.onSendGift();
                }
            }
            break;
        case 1013: // the send button's text ("send" or, on the store, "use")
            if (mGiftPanel != null) {
                mGiftPanel.setBtnSendText((String) msg.obj);
            }
            break;
        case 1014: // a stock gift was sent: lower its stock
            if (mGiftPanel != null) {
                mGiftPanel.getGiftView().updateGiftStore(msg);
            }
            break;
        case 1015: // the store must be fetched again (answered by 1009)
            if (mGiftUtil != null) {
                mGiftUtil.reqGiftStoreData();
            }
            break;
        case 1021: // this gift goes one at a time
            if (mGiftPanel != null) {
                mGiftPanel.setCurrentSelectedNum(RoomData.POPMENU_ITEMS_NUM[0]);
            }
            break;
        case 1017: // the god-wealth time is asked (after the panel's timer was reset)
            reqGodWealthTime();
            break;
        case 1018: // the panel's god-wealth timer runs (arg1 1) or ended: the room's gift button shows it meanwhile
            TextView btnGift = (TextView) findViewById(R.id.btn_room_gift);
            if (mGiftBtnColors == null) {
                mGiftBtnColors = btnGift.getTextColors();
            }
            // arg1 1 sets the fixed text colour; any other value restores the captured colours.
            btnGift.setTextColor(msg.arg1 == 1 ? ColorStateList.valueOf(getResources().getColor(R.color.text_color)) : mGiftBtnColors);
            break;
        case 1019: // a god-wealth prop was used: its time is asked again
            if (mGiftPanel != null) {
                mGiftPanel.reqGodWealth();
            }
            break;
        default: // 1020, 1022-1024: never sent
            break;
        }
    }

    /** The user's god-wealth time left in seconds (ACID 2124) runs the gift panel's timer. */
    private void reqGodWealthTime() {
        new HttpUtils_2().send(HttpRequest.HttpMethod.POST, ProtocolUtils.getProtocolUrl(ProtocolUtils.PROTOCOL_MSG_ID_GODWEALTH),
                ProtocolUtils.getRequestParams(CommonData.getUserInfo(this).sessionId,
                        ProtocolUtils.getGodWealthMap(mRoomData.mRoomId, mRoomData.mUid, CommonData.userSecretKey)),
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONObject data = replyData(responseInfo.result);
                        // A time of zero or less, or no panel, leaves the timer as it is.
                        if (data != null && data.optInt("leftTime") > 0 && mGiftPanel != null) {
                            mGiftPanel.reFreshGodWealth(data.optInt("leftTime"));
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Log.e(TAG, "god wealth: " + msg);
                    }
                });
    }

    /** The chat's "I want to hit eggs too" link (an egg prize line) starts the egg game. */
    @JavascriptInterface
    public void onHitEgg() {
        // Called from the page on a WebView thread, so the work moves to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mRoomData.mUid <= 0) {
                    showLoginPromptDlg(REQUEST_LOGIN);
                    return;
                }
                if (mEggSurface == null) {
                    // The egg surface is made once and kept.
                    mEggSurface = renderSurface(true);
                    if (mEggSurface == null) {
                        // Without the renderer, the egg panel opens directly with the stored
                        // hammer count.
                        onEggStartShow(CommonData.mEggNum);
                        return;
                    }
                    ((ViewGroup) findViewById(R.id.fl_room_show)).addView(mEggSurface);
                }
                mEggSurface.setVisibility(View.VISIBLE);
            }
        });
    }

    /** The egg surface shows (on its GL thread): the egg panel (EggViewControl.mEggView) opens over it. */
    @Override
    public void onEggStartShow(int num) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EggViewControl egg = EggViewControl.getInstance();
                // EggViewControl is a shared singleton; a panel made for another room activity is
                // replaced by one made in this room.
                if (egg.mEggView == null || egg.mEggView.getContext() != RoomLayoutInitActivity.this) {
                    egg.mEggView = (EggView) getLayoutInflater().inflate(R.layout.ivp_common_egg_view, mFlPanels, false);
                    egg.mEggView.onCreate(RoomLayoutInitActivity.this, mRoomData);
                    egg.mEggView.setListener(RoomLayoutInitActivity.this);
                    addPanel(egg.mEggView);
                }
                // Every opening starts from a reset egg.
                egg.mEggView.resetEggStatus();
                egg.mEggView.setVisibility(View.VISIBLE);
            }
        });
    }

    /** A hit's result (the server's): the award popup shows a win while the egg shows it (2 s), the balance its amount. */
    @Override
    public void onLotteryResult(int result, int lotteryData) {
        if (mAward == null) {
            // Made once and reused for later hits.
            mAward = new AwardPopWindow(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        mAward.showAward(this, result, lotteryData);
        // Posted on mFlPanels so the dismissal runs on the UI thread.
        mFlPanels.postDelayed(new Runnable() {
            @Override
            public void run() {
                mAward.eggsPop.dismiss();
            }
        }, 2000);
        onSendMsg(Message.obtain(null, 1010)); // the hit's reply set RoomData.mAmount
    }

    @Override
    public void onCharge() {
        doPay(mRoomData.mRoomId);
    }

    @Override
    public void onClose() {
        // Hides the egg panel and its surface; both are kept for the next game.
        EggViewControl.getInstance().mEggView.setVisibility(View.GONE);
        if (mEggSurface != null) {
            mEggSurface.setVisibility(View.GONE);
        }
    }

    private void onAudienceButton(int id) {
        RoomUserInfo user = mRoomData.mCurrentUser;
        if (id == R.id.btn_profile) {
            Intent it = new Intent(this, IvpProfileActivity.class);
            it.putExtra("uid", user.getId());
            it.putExtra("nickname", user.getNickname());
            startActivity(it);
        } else if (id == R.id.btn_chat || id == R.id.btn_whisper) {
            // Chat and whisper set the target, close the panels so the input shows, and focus the
            // input.
            setChatTarget(user.getId(), user.getNickname(), id == R.id.btn_whisper);
            hidePanels();
            mEtInput.requestFocus();
        } else if (id == R.id.btn_seal) {
            toggleSealView();
        } else if (id == R.id.btn_gift) {
            // Gift opens the gift panel with this user as receiver; before the gift lists arrive,
            // the panel doesn't exist and nothing opens.
            hidePanels();
            toggleGiftPanel();
            if (mGiftPanel != null) {
                mGiftPanel.addGiftUser(user.getId(), user.getNickname());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The app's login screen answers with the same extras it opens the room with.
        if (requestCode == REQUEST_LOGIN && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            // A login from the prompt re-runs the join, which enters the room again as that user.
            join(data.getExtras());
        }
    }

    // ---- RtmpWrapper: called on the chat connection's thread ----

    @Override
    public void onFmsConnResult(int state) {
        // State 1 means connected; any other value marks the chat as down.
        mRoomData.mIsFMSConnected = state == 0x01;
        Log.d(TAG, "chat connected: " + mRoomData.mIsFMSConnected);
    }

    @Override
    public void onSendMsg(String obj) {
        // Read once into a local, since onDestroy may clear the static field in the meantime;
        // lines before entry or after close are dropped.
        RoomRecvMsg recv = RoomData.mRoomRecvMsg;
        if (recv != null) {
            recv.decodeMsg(obj);
        }
    }

    @Override
    public void onParticipantJoined(int userId, String info) {
        Log.d(TAG, "joined: " + userId);
    }

    @Override
    public void onParticipantLeft(int userId, String role) {
        Log.d(TAG, "left: " + userId);
    }

    @Override
    public void onUserExist(int usrId) {
        Log.d(TAG, "already in the room: " + usrId);
    }

    @Override
    public void onNewPrivateMessageReceived() {
        // Runs on the chat thread, so the tab is changed on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The marker appears only while the private list is hidden.
                if (mRoomData.mPriMsgList != null && mRoomData.mPriMsgList.getVisibility() != View.VISIBLE) {
                    mTvPriTab.setText(R.string.imi_room_pri_chat_new);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mGiftSurface != null) {
            // GLSurfaceView must follow the activity's pause and resume to stop and restart its
            // render thread.
            mGiftSurface.onResume();
        }
    }

    @Override
    protected void onPause() {
        if (mGiftSurface != null) {
            mGiftSurface.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The chat goes first, before the shared objects it reports to are cleared.
        releaseChat();
        // A room opened after this one (enterChatroom finishes this one first) keeps the globals.
        if (mActivity == this) {
            RtmpWrapper.setChatServiceListener(null);
            RtmpWrapper.setChatFmsConnListener(null);
            mActivity = null;
            mGLSurfaceView = null;
            CommonData.giftWebView = null;
            RoomData.mRoomRecvMsg = null;
        }
        // The shared egg panel is dropped only if it belongs to this activity.
        if (EggViewControl.getInstance().mEggView != null && EggViewControl.getInstance().mEggView.getContext() == this) {
            EggViewControl.getInstance().mEggView = null;
        }
        mRoomData.reset();
        super.onDestroy();
    }
}
