/*
 * Turns chat-room push payloads into visible output. That output is HTML lines added to the public
 * or private message lists through JavaScriptHelper, plus toasts, dialogs, marquee text, messages
 * to the room listener, and gift and prize animations. decodeMsg splits a payload into JSON
 * records and routes each one by its "code": code 34 goes to the collect dialog, positive codes go
 * to doAction, and the rest are chosen by "type". Gift animations share one queue, mGiftPlayList,
 * with GiftThread through StackQueryInterface. A new gift starts at once only when the queue is
 * empty; otherwise the next one starts when a thread reports onGiftPlayOver and mGiftHandler runs
 * the queue's first element. The prize-number animation runs in two stages, chained by listeners
 * that find their view through a tag built from the animation's hashCode.
 */
package com.welvidor.natives.zcommon.chatroom;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.welvidor.natives.ivp.R;
import com.welvidor.natives.zcommon.BaseFragmentActivity;
import com.welvidor.natives.zcommon.CommonData;
import com.welvidor.natives.zcommon.chatroom.ui.EnterAnimation;
import com.welvidor.natives.zcommon.chatroom.ui.SealView;
import com.welvidor.natives.zcommon.chatroom.util.DialogUtil;
import com.welvidor.natives.zcommon.chatroom.util.DownloadGiftUtil;
import com.welvidor.natives.zcommon.chatroom.util.JavaScriptHelper;
import com.welvidor.natives.zcommon.ui.CollectionDialog;
import com.welvidor.natives.zcommon.util.GiftStarUtil;
import com.welvidor.natives.zcommon.util.Log;
import com.welvidor.natives.zcommon.util.PrizeUtil;
import com.welvidor.natives.zcommon.util.ProtocolUtils;
import com.welvidor.natives.zcommon.util.SystemUtils;
import com.welvidor.natives.zcommon.util.UserLevelUtils;

import java.io.File;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.NoSuchElementException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.libsdl.app.GiftThread;

/**
 * Implements the stack-query callback so that each GiftThread can read the shared play queue and
 * report back here when its playback ends.
 */
public class RoomRecvMsg implements GiftThread.StackQueryInterface {
    private static final String TAG = "RoomRecvMsg";
    /**
     * Gift id whose .gif is fetched when the object is built with a container view, if that file
     * is not already in CommonData.GIF_DIR.
     */
    private static final int mPalmId = 1106;
    private ViewPager mViewPager;
    private SealView mSealView;
    /**
     * Queue of gift threads shared with every GiftThread through getGiftPlayStack. PlayLuxuryGift
     * and PlayMassGift append to it and start a thread only when it was empty; the play-over
     * handler starts whatever is first in it.
     */
    public Vector<GiftThread> mGiftPlayList = new Vector<GiftThread>();
    /**
     * The what codes understood by mGiftHandler: play-over, which comes from onGiftPlayOver, and
     * collect, which comes from a code-34 record.
     */
    public final int MSG_GIFT_PLAY_OVER = 1;
    public final int MSG_COLLECT = 2;
    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * creates this object. Gift threads and decodeMsg post here so that starting the next gift and
     * showing the dialog happen on that thread.
     */
    private Handler mGiftHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!Thread.currentThread().isInterrupted()) {
                Log.d("handler", "receive msg : " + msg.what);
                switch (msg.what) {
                    case MSG_GIFT_PLAY_OVER:
                        // Makes the shared GL surface visible again before the next queued gift
                        // starts drawing on it.
                        if (null != RoomLayoutInitActivity.mGLSurfaceView) {
                            RoomLayoutInitActivity.mGLSurfaceView.setVisibility(View.VISIBLE);
                        }
                        Runnable r = null;
                        // firstElement throws on an empty Vector; catching it leaves r null, which
                        // means nothing is waiting to play.
                        try {
                            r = mGiftPlayList.firstElement();
                        } catch (NoSuchElementException e) {
                        }

                        if (r != null) {
                            // Each gift plays on its own new thread, so this handler never blocks
                            // while an animation runs.
                            new Thread(r, "giftThread").start();
                        } else
                            Log.e("gift", "==> no more gift to play...");
                        break;
                    case MSG_COLLECT:
                        // arg1 carries the giftSn from the record. After the dialog is shown,
                        // what=1015 with arg1 0 goes to the room listener.
                        new CollectionDialog(mAct, msg.arg1).show();
                        sendMsgToRoomHandler(1015, 0);
                        break;
                    default:
                        Log.e("handler", "==> Not Supported msg !!!");
                        break;
                }
            }
            super.handleMessage(msg);
        }
    };

    private BaseFragmentActivity mAct;
    private DownloadGiftUtil downGift;
    private int num;
    private RoomData mRoomData;
    private RoomHandleListener mRoomListener;
    private boolean isFirstFuitHit = true;
    /**
     * Single Toast reused by showToast, so repeated kick or mute notices replace the shown text
     * instead of stacking up.
     */
    private Toast toast = null;

    public void setSealView(SealView mSealView) {

        this.mSealView = mSealView;
    }

    public void setViewPager(ViewPager mViewPager) {
        this.mViewPager = mViewPager;
    }

    /**
     * Use this constructor when animations need a container. mView lets entry animations, mass
     * gifts and the prize animation add their views, and the mPalmId gif is fetched at once if
     * missing.
     */
    public RoomRecvMsg(BaseFragmentActivity mContext, ViewGroup v, RoomData roomData, RoomHandleListener roomListener) {
        mAct = mContext;
        mView = v;
        downGift = new DownloadGiftUtil(mAct, roomData);

        mRoomData = roomData;
        mRoomListener = roomListener;
        downloadGift(mPalmId);
    }

    /**
     * Leaves mView null. PlayMassGift then does nothing, and doUserEnterMsg uses the
     * EnterAnimation constructor that takes no view. No gif is fetched up front.
     */
    public RoomRecvMsg(BaseFragmentActivity mContext, RoomData roomData, RoomHandleListener roomListener) {
        mAct = mContext;
        downGift = new DownloadGiftUtil(mAct, roomData);

        mRoomData = roomData;
        mRoomListener = roomListener;
    }

    /**
     * Builds the file name from the id, for example 1106 becomes "1106.gif". A download from
     * CommonData.gifFilePath into GIF_DIR is requested only when checkGiftRes does not find that
     * file.
     */
    private void downloadGift(int giftId) {
        if (!checkGiftRes(CommonData.GIF_DIR, giftId + ".gif")) {
            downGift.downGiftResFromUrl(CommonData.GIF_DIR, CommonData.gifFilePath, giftId + ".gif");
        }
    }

    /**
     * The info text of the most recent gift note. Case 3 of doGiftNoteMsg parses it as the number
     * sent with what=1016.
     */
    private String strInfo;

    /**
     * The catch blocks sit outside the loop. A malformed record (bad JSON, a missing required key,
     * a bad URL escape or a non-numeric value parsed with parseInt) therefore drops that record
     * and every record after it in the same payload.
     */
    public void decodeMsg(String jsonString) {

        try {
            Log.d(TAG, jsonString);
            // Records are joined by the literal separator "$%^". Each character is escaped because
            // split takes a regular expression.
            String[] JsonArray = jsonString.split("\\$\\%\\^");

            // split removes trailing empty pieces. A payload made only of separators, such as
            // "$%^$%^", therefore yields zero pieces and is rejected here.
            if (JsonArray.length <= 0) {
                Log.e(TAG, "JsonArray length <= 0");
                return;
            }

            for (int i = 0; i < JsonArray.length; i++) {
                // Empty pieces come from a leading separator or two adjacent separators, and they
                // are skipped rather than parsed.
                if (JsonArray[i].isEmpty() || JsonArray[i].equals("$%^")) {
                    continue;
                }
                JSONObject jso = new JSONObject(JsonArray[i]);

                // getInt throws when "code" is absent or not a number, which ends processing of
                // the batch.
                int code = jso.getInt("code");

                // 收录规则
                if (code == 34 ) {
                    Log.e(TAG, jso.toString());
                    String msgType = jso.optString("msgType");
                    if(msgType.endsWith("collectRule")){
                        int uid= jso.getInt("uid");
                        int giftSn = jso.getInt("giftSn");
                        if(mRoomData.mUid == uid ) {
                            Message msg = new Message();
                            msg.what = MSG_COLLECT;
                            msg.arg1 = giftSn;
                            mGiftHandler.sendMessage(msg);
                        }
                    }
                }else if (code > 0) {
                    String msg = URLDecoder.decode(jso.optString("msg"));
                    int action = jso.optInt("act");
                    String fn = jso.optString("fn");
                    int fi = jso.optInt("fi");
                    String tn = jso.optString("tn");
                    int ti = jso.optInt("ti");
                    doAction(code, action, fi, fn, ti, tn, msg, jso);
                } else {
                    String msg = URLDecoder.decode(jso.optString("msg"));
                    int action = jso.optInt("act");
                    String fn = jso.optString("fn");
                    int fi = jso.optInt("fi");
                    int type = jso.optInt("type");

                    switch (type) {
                        case 0:// 系统消息
                            // System messages need tn, ti and info. A missing key throws and ends
                            // the batch.
                            String tn = jso.getString("tn");
                            int ti = jso.getInt("ti");
                            String info = jso.getString("info");
                            doSysMsg(fi, fn, ti, tn, msg, action, info);
                            break;
                        case 1:
                            // The badge ids are URL-decoded a second time, separately from msg,
                            // before the entry animation or leave text is built.
                            String badges = URLDecoder.decode(jso.getString("userBadgeIds"));
                            doUserEnterMsg(msg, badges, action, fn, fi);
                            break;
                        case 2:
                            String tn2;
                            // The recipient name is optional for public chat and becomes "" when
                            // absent, while ti is still required.
                            try {
                                tn2 = jso.getString("tn");
                            }catch (Exception e){
                                tn2 = "";
                            }
                            int ti2 = jso.getInt("ti");
                            doPubMsg(msg, action, fi, fn, ti2, tn2);
                            break;
                        case 3:
                            String tn3 = jso.getString("tn");
                            int ti3 = jso.getInt("ti");
                            // The star notification runs for every whisper. The whisper text is
                            // shown only when the logged-in user is its sender or its receiver.
                            GiftStarUtil.giftStarNotify(mAct, code, type, action, msg);

                            if (mRoomData.mUid == fi || mRoomData.mUid == ti3) {
                                doPriMsg(msg, action, fi, fn, ti3, tn3);
                            }
                            break;
                        case 4:
                            String roomid = jso.getString("roomId");
                            String tn4 = jso.getString("tn");
                            int ti4 = jso.getInt("ti");
                            String moneyStr = jso.getString("info");
                            // Gift notes need roomId, tn, ti and info. The light handler gets the
                            // recipient and the current host id before the note is rendered.
                            GiftStarUtil.lightHandle(mAct, code, type, action, msg, ti4, mRoomData.mRoomCurrentHostId);
                            doGiftNoteMsg(roomid, msg, action, fi, fn, ti4, tn4, moneyStr);
                            break;
                        case 5:
                            doVoteMsg(msg, action);
                            break;
                        case 6:
                            doRoomLiveMsg(msg, action);
                            break;
                        case 7:
                            doLiveDisConnMsg(msg, action);
                            break;
                        case 8:
                            doRoomNoticeMsg(msg, action);
                            break;
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * info "0" marks a rich-level upgrade and info "1" a host-level upgrade; in both cases msg
     * holds the level as a number, and a non-numeric msg throws out to decodeMsg. Any other info
     * means msg is JSON with a "content" field. Empty or unparsable content shows nothing;
     * otherwise act 0 sends it to the public list and any other act to the private list.
     */
    private void doSysMsg(int fi, String fn, int ti, String tn, String msg, int act, String info) {
        String html = "";
        if (info.equals("0")) { // 贵族
            html += getRichLevelUpgradePrompt(Integer.parseInt(msg), ti, tn);
            addSysMsgToList(html);
            // The upgraded user gets an extra private line in addition to the public announcement.
            if (ti == mRoomData.mUid) { // 私聊
                String htmlPri = getRichLevelUpgradePri(Integer.parseInt(msg), ti, tn);
                addPriSysMsgToList(htmlPri);
            }
        } else if (info.equals("1")) { // 主播
            html += getHostLevelUpgradePrompt(Integer.parseInt(msg), ti, tn);
            addSysMsgToList(html);
        } else {
            String content = "";
            try {
                content = new JSONObject(msg).optString("content");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (!content.equals("")) {
                html += JavaScriptHelper.doPromotionHtml(mAct.getString(R.string.imi_room_system_msg) + content);
                if (act == 0) {
                    addSysMsgToList(html);
                } else {
                    addPriSysMsgToList(html);
                }
            }
        }
    }

    /**
     * Public system lines are never flagged as host messages (the false argument), unlike chat
     * lines in addMsgToList.
     */
    private void addSysMsgToList(String html) {
        JavaScriptHelper.callLocalJavascript(mRoomData.mPubMsgList, html, false, mAct);
    }

    /**
     * Unlike addMsgToList, this always signals the private-message indicator, so mMsgIndic is
     * expected to be set before system messages arrive.
     */
    private void addPriSysMsgToList(String html) {
        Log.d(TAG, "==> addPriSysMsgToList");
        JavaScriptHelper.callLocalJavascript(mRoomData.mPriMsgList, html, false, mAct);
        mRoomData.mMsgIndic.onNewPrivateMessageReceived();
    }


    /**
     * Every line goes to the public list, and the flag is true when the sender is the host. The
     * condition groups as (fi is the logged-in user and ti > 0) or (ti is the logged-in user), so
     * a user's own directed message is also copied to the private list. For example, fi = mUid
     * with ti = 0 goes to public only; ti = mUid also goes to private and lights the indicator.
     */
    private void addMsgToList(String html, int fi, int ti) {
        //fi 发送者  ti接收者
        Log.d(TAG, String.format("==> addMsgToList fi=%d, ti=%d", fi, ti));
        JavaScriptHelper.callLocalJavascript(mRoomData.mPubMsgList, html, fi == mRoomData.mHostId, mAct);
        if ((fi > 0 && fi == mRoomData.mUid) && ti > 0 || (ti > 0 && ti == mRoomData.mUid)) {
            JavaScriptHelper.callLocalJavascript(mRoomData.mPriMsgList, html, fi == mRoomData.mHostId, mAct);
            if (ti == mRoomData.mUid && mRoomData.mMsgIndic != null) {
                mRoomData.mMsgIndic.onNewPrivateMessageReceived();
            }
        }
    }

    /**
     * Adds to the private list only. The indicator fires only when the logged-in user is the
     * receiver.
     */
    private void addMsgToPriList(String html, int fi, int ti) {
        Log.d(TAG, String.format("==> addMsgToPriList fi=%d, ti=%d", fi, ti));
        JavaScriptHelper.callLocalJavascript(mRoomData.mPriMsgList, html, fi == mRoomData.mHostId, mAct);
        if (ti == mRoomData.mUid && mRoomData.mMsgIndic != null) {
            mRoomData.mMsgIndic.onNewPrivateMessageReceived();
        }
    }

    private EnterAnimation mEnterAnimation;

    /**
     * For act 1 (entry), the animation is built on the UI thread, and html stays "" but is still
     * passed to the public list. For any other act, a leave line is built only for a positive
     * sender id.
     */
    private void doUserEnterMsg(final String msg, final String badgeIds, final int act, final String fn, final int fi) {
        String html = "";
        if (act == 1) {
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != mView) {
                        mEnterAnimation = new EnterAnimation(mAct, mView, mRoomData);
                        mEnterAnimation.handleMsg(msg, badgeIds, fn, fi);
                    } else {
                        mEnterAnimation = new EnterAnimation(mAct, mRoomData);
                        mEnterAnimation.handleMsg(msg, badgeIds,
                                fn, fi);
                    }
                }
            });
        } else {
            if (fi <= 0)
                return;

            String s2 = JavaScriptHelper.doPersonEnterHtml(fn, fi) + JavaScriptHelper.doInfoHtml(" 离开房间");
            html += s2;
        }
        addSysMsgToList(html);
    }

    /**
     * The logged-in user is always rendered with the fixed label "你" instead of their name.
     */
    private String getUserHtml(int id, String name) {
        if (id == mRoomData.mUid) {
            return JavaScriptHelper.doPersonHtml("你", id);
        } else {
            return JavaScriptHelper.doPersonHtml(name, id);
        }
    }

    /**
     * The id is not used; the message text is returned as given.
     */
    private String getMsgHtml(int id, String msg) {
        String html = "";
        html = msg;
        return html;
    }

    /**
     * act 0 is plain speech and acts 1 and 2 name a recipient. Values below 0 also take the
     * recipient branch, and anything above 2 is dropped before rendering.
     */
    private void doPubMsg(String msg, int act, int fi, String fn, int ti, String tn) {
        Log.i(TAG, "doPubMsg ti = " + ti + ":tn = " + tn + ":fi = " + fi + ":fn = " + fn + ":msg = " + msg + ":act = " + act);
        String html = "";
        if (act == 0) {
            html += mAct.getString(R.string.imi_room_chat_say, getUserHtml(fi, fn));
        } else if (act <= 2) {
            html += mAct.getString(R.string.imi_room_chat_say_to, getUserHtml(fi, fn), getUserHtml(ti, tn));
        } else
            return;

        // HTML-encoding runs before emoticon conversion, so markup typed by users appears as text
        // while emoticon codes still become images.
        if (act < 2) {
            msg = ChatEmotion.string2Symbol(TextUtils.htmlEncode(msg));
            html += getMsgHtml(fi, msg);
        } else if (act <= 2) {
            int giftidx1 = msg.lastIndexOf('|');
            String tempMsg = msg.substring(0, giftidx1);
            int giftidx2 = tempMsg.lastIndexOf('|');

            int giftId = Integer.parseInt(tempMsg.substring(giftidx2 + 1));
            String delMsg = msg.substring(0, giftidx2);
            String giftName = msg.substring(giftidx1 + 1);
            int u3idx = delMsg.indexOf("%U3");

            while (u3idx >= 0) {
                if (u3idx > 0) {
                    String tem = delMsg.subSequence(0, u3idx).toString();
                    html += getMsgHtml(fi, TextUtils.htmlEncode(tem));
                }

                String fileName = ChatEmotion.giftId2FileName(mAct, giftId);
                if (fileName == null) {
                    html += TextUtils.htmlEncode(giftName);
                } else {
                    html += JavaScriptHelper.doGiftHtml(fileName);
                }

                // Skipping three characters moves past the "%U3" marker, so the search goes on in
                // the rest of the text.
                delMsg = delMsg.substring(u3idx + 3);
                u3idx = delMsg.indexOf("%U3");
            }
            html += getMsgHtml(fi, TextUtils.htmlEncode(delMsg));
        }
        addMsgToList(html, fi, ti);
    }

    /**
     * Only act 0 whispers are rendered, and they go to the private list only, never the public
     * one.
     */
    public void doPriMsg(String msg, int act, int fi, String fn, int ti, String tn) {
        String html = "";
        if (act == 0) {
            html += mAct.getString(R.string.imi_room_chat_whisper_to, getUserHtml(fi, fn), getUserHtml(ti, tn));
            msg = ChatEmotion.string2Symbol(TextUtils.htmlEncode(msg));
            html += getMsgHtml(fi, msg);
            addMsgToPriList(html, fi, ti);
        }

    }

    /**
     * True only when the id is in CommonData.giftDisplayList with gif type 1. A null list or an
     * unknown id gives false. doGiftNoteMsg uses this to choose the .swf luxury path.
     */
    private boolean isGiftSheChi(int id) {
        if (CommonData.giftDisplayList != null) {
            for (int i = 0; i < CommonData.giftDisplayList.size(); i++) {
                if (CommonData.giftDisplayList.get(i).getGiftId() == id) {
                    if (CommonData.giftDisplayList.get(i).getGiftGifType() == 1) {
                        return true;
                    }
                }
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * True when the id appears anywhere in CommonData.giftDisplayList. A null list gives false.
     */
    private boolean isGiftDisplay(int id) {
        if (CommonData.giftDisplayList != null) {
            for (int i = 0; i < CommonData.giftDisplayList.size(); i++) {
                if (CommonData.giftDisplayList.get(i).getGiftId() == id) {
                    return true;
                }
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * True when the listed gift has local type 1. Other users then see no floating copies for
     * counts below 10.
     */
    private boolean isPrizeGift(int id) {
        if (CommonData.giftDisplayList != null) {
            for (int i = 0; i < CommonData.giftDisplayList.size(); i++) {
                if (CommonData.giftDisplayList.get(i).getGiftId() == id) {
                    if (CommonData.giftDisplayList.get(i).getGiftLocalType() == 1) {
                        return true;
                    }
                }
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * Set only when a gift starts immediately because the queue was empty. Gifts started later
     * from mGiftHandler do not update it.
     */
    public GiftThread mCurGiftRunnable;

    /**
     * Returns the live Vector itself, so GiftThread works on the same queue this class appends to.
     */
    @Override
    public Vector<GiftThread> getGiftPlayStack() {
        return mGiftPlayList;
    }

    /**
     * Called on the finishing gift thread. It posts MSG_GIFT_PLAY_OVER so that the next gift is
     * started from mGiftHandler's thread.
     */
    @Override
    public void onGiftPlayOver() {
        Message msg = new Message();
        msg.what = MSG_GIFT_PLAY_OVER;
        msg.arg1 = 0;
        mGiftHandler.sendMessage(msg);
    }

    /**
     * Plays one .swf luxury gift from preDir at 512 by 512. Starting the thread only on an empty
     * queue keeps gifts playing one after another rather than at the same time.
     */
    public void PlayLuxuryGift(GiftThread.StackQueryInterface inf, GLSurfaceView gift_sf, GLSurfaceView egg_sf, String giftname, String preDir) {
        GiftThread addRunnable = new GiftThread(mAct, inf, gift_sf, egg_sf, 512, 512, giftname, preDir);
        if (mGiftPlayList.isEmpty()) {
            mCurGiftRunnable = addRunnable;
            mGiftPlayList.add(mCurGiftRunnable);
            new Thread(mCurGiftRunnable, "giftThread").start();
        } else {
            mGiftPlayList.add(addRunnable);
        }
    }

    /**
     * Needs mView for its overlay; without a container the gift is dropped. The queue rule is the
     * same as for PlayLuxuryGift.
     */
    private void PlayMassGift(GiftThread.StackQueryInterface inf, GLSurfaceView gift_sf, GLSurfaceView egg_sf, int giftNum, String giftName, int fi) {
        if (mView != null) {
            GiftThread addRunnable = new GiftThread(mAct, gift_sf, egg_sf, mView, giftNum, giftName, inf);
            if (mGiftPlayList.isEmpty()) {
                mCurGiftRunnable = addRunnable;
                mGiftPlayList.add(mCurGiftRunnable);
                new Thread(mCurGiftRunnable, "giftThread").start();
            } else {
                mGiftPlayList.add(addRunnable);
            }
        }
    }


    /**
     * In the room whose id is hard-coded here, a note carrying a "*"-prefixed room id that does
     * not match the current room is dropped for every act, before any rendering.
     */
    private void doGiftNoteMsg(String roomId, String msg, int act, int fi, String fn, int ti, String tn, String info) {
        Log.d(TAG, "==> doGiftNoteMsg");

        if (mRoomData.mRoomId.equals("9002-5-7a6eebe372d7b89d118556ee2e46c0d3") && roomId.startsWith("*")) {

            if (!roomId.substring(1).equals(mRoomData.mRoomId))
                return;
        }

        String html = "";
        // Saved for act 3, which later parses it as the amount sent with what=1016.
        strInfo = info;
        switch (act) {
            case 0: {
                Log.d(TAG, "HostRoomId=" + this.mRoomData.mRoomId + "|GiftRoomId=" + roomId);

                boolean fromThisRoom = true;
                // A leading "*" marks the note's originating room, and only a match with the
                // current room counts as local. A room id without "*" is always treated as this
                // room.
                if (roomId.startsWith("*")) {
                    fromThisRoom = roomId.substring(1).equals(mRoomData.mRoomId);
                }

                // msg needs at least four '|' fields. Field 0 is the gift id followed by a dot,
                // field 1 the count, and field 2 the text placed before the gift image. Notes from
                // other rooms stop here without any line.
                String[] gifts = msg.split("\\|");
                if (gifts == null || gifts.length < 4 || !fromThisRoom)
                    break;

                String g2 = gifts[2];
                String g1 = gifts[1];
                String giftidstr = gifts[0];

                int dotidx = giftidstr.indexOf(".");
                String fileName = ChatEmotion.giftId2FileName(mAct, Integer.parseInt(giftidstr.substring(0, dotidx)));
                if (fileName == null) {
                    fileName = "";
                } else {
                    fileName = JavaScriptHelper.doGiftHtml(fileName);
                }
                html += mAct.getString(R.string.imi_room_gift_to,
                        getUserHtml(fi, fn),
                        getUserHtml(ti, tn),
                        g2,
                        fileName,
                        JavaScriptHelper.doNumberHtml(g1));
                addSysMsgToList(html);

                String giftId = giftidstr.substring(0, dotidx);

                // Gift id 15009 is always displayable and always takes the .swf luxury path,
                // whatever the display list says.
                boolean isDisplay = isGiftDisplay(Integer.parseInt(giftId));
                if (null != giftId && giftId.equals("15009")) isDisplay = true;
                Log.d(TAG, "giftId = " + giftId + "|" + "isDisplay = " + ((isDisplay == true) ? "true" : "false"));
                // Animations run only for local gifts and never in the hard-coded room. The text
                // line above is added in every case.
                if (null != giftId && !giftId.equals("") && isDisplay &&
                        fromThisRoom &&
                        !mRoomData.mRoomId.equals("9002-5-7a6eebe372d7b89d118556ee2e46c0d3")) {
                    if (isGiftSheChi(Integer.parseInt(giftId)) || giftId.equals("15009")) {
                        // One GiftThread is queued per unit, so a count of 3 plays the .swf three
                        // times in a row. When the file is missing it is only downloaded, and
                        // nothing plays for this note.
                        if (checkGiftRes(CommonData.SWF_DIR, giftId + ".swf")) {
                            int giftNum = Integer.parseInt(g1);
                            for (int i = 0; i < giftNum; i++)
                                PlayLuxuryGift(this, RoomLayoutInitActivity.mGLSurfaceView, null, giftId + ".swf", CommonData.SWF_DIR);
                        } else {
                            Log.d(TAG, "downGift>>" + giftId + ".swf");
                            downGift.downGiftResFromUrl(CommonData.SWF_DIR, CommonData.swfFilePath, giftId + ".swf");
                        }
                    } else {
                        int giftNum = Integer.parseInt(g1);
                        // Counts of 50 or more use the mass animation built from the .png and also
                        // prefetch the .gif. Smaller counts float .gif copies in the message view.
                        if (giftNum >= 50) {
                            if (checkGiftRes(CommonData.PNG32_DIR, giftId + ".png")) {
                                PlayMassGift(this, RoomLayoutInitActivity.mGLSurfaceView, null, giftNum, giftId + ".png", fi);
                            } else {
                                downGift.downGiftResFromUrl(CommonData.PNG32_DIR, CommonData.png32FilePath, giftId + ".png");
                            }

                            if (!checkGiftRes(CommonData.GIF_DIR, giftId + ".gif"))
                                downGift.downGiftResFromUrl(CommonData.GIF_DIR, CommonData.gifFilePath, giftId + ".gif");

                        } else {

                            // showNum is how many floating copies appear. The sender sees the full
                            // count (a count of 5 gives 5). Other users see 1, or 0 when the count
                            // is under 10 and isPrizeGift is true. A count of 0 or less shows
                            // none.
                            if (checkGiftRes(CommonData.GIF_DIR, giftId + ".gif")) {
                                int showNum = 0;
                                if (giftNum > 0 && giftNum < 50) {
                                    if (mRoomData.mUid == fi) {
                                        showNum = giftNum;
                                    }

                                    if (!(mRoomData.mUid == fi)) {
                                        if (giftNum < 10 && isPrizeGift(Integer.parseInt(giftId)))
                                            showNum = 0;
                                        else
                                            showNum = 1;
                                    }
                                }
                                StringBuilder sb = new StringBuilder();
                                String tag = ProtocolUtils.getTimestamp();
                                for (int i = 0; i < showNum; i++) {
                                    // Random offsets are bounded by screen size over density. With
                                    // a width of 1080 and density 3, top falls between 0 and 236
                                    // and left between 0 and 329.
                                    String top = ((int) (Math.random() * ((CommonData.mCurWidthPixels * 0.75 - 100) / CommonData.mCurDensity))) + "px;";
                                    String left = ((int) (Math.random() * ((CommonData.mCurWidthPixels - 90) / CommonData.mCurDensity))) + "px;";
                                    Log.d(TAG, "top>>" + top);
                                    Log.d(TAG, "left>>" + left);
                                    String gifHtml = JavaScriptHelper.doGiftDisplayHtml(CommonData.GIF_DIR + giftId + ".gif", (giftId + ".gif"), tag, top, left);
                                    // An empty fragment abandons the whole note, so none of the
                                    // copies are shown.
                                    if (gifHtml.equals("")) {
                                        Log.e(TAG, "gifHtml.equals('') 02");
                                        return;
                                    }

                                    sb.append(gifHtml);
                                }

                                // All copies go in one script call and share a timestamp tag,
                                // which groups the images of this note.
                                JavaScriptHelper.callLocalJavascript(sb.toString(), mAct, tag, 4000);
                            } else {
                                downGift.downGiftResFromUrl(CommonData.GIF_DIR, CommonData.gifFilePath, giftId + ".gif");
                            }

                            // The .png is prefetched too, so a later note of 50 or more of the
                            // same gift can play the mass animation.
                            if (!checkGiftRes(CommonData.PNG32_DIR, giftId + ".png"))
                                downGift.downGiftResFromUrl(CommonData.PNG32_DIR, CommonData.png32FilePath, giftId + ".png");

                        }
                    }
                }
                break;
            }
            // Marquee text uses names decoded from Unicode escapes rather than person HTML, plus
            // only the part of msg before the first '|'.
            case 1:
                String str = "";
                if (!tn.equals(""))
                    str += mAct.getString(R.string.imi_room_chat_say_to, SystemUtils.decodeUnicode(fn), SystemUtils.decodeUnicode(tn));
                else
                    str += mAct.getString(R.string.imi_room_chat_say, SystemUtils.decodeUnicode(fn));
                String[] showmsg = msg.split("\\|");
                str += showmsg[0];
                mRoomData.mTvMarqueeText.setMarqueeText(ChatEmotion.string2SymbolSS(
                        mAct,
                        str));
                break;
            // Field 0 of msg is the award amount and field 1 the gift id. When the logged-in user
            // sent the gift, the line goes to both lists and the prize-number animation starts.
            case 2:
                String[] giftst = msg.split("\\|");

                if (fi == mRoomData.mUid) {
                    int giftid = Integer.parseInt(giftst[1]);
                    String fileName = ChatEmotion.giftId2FileName(
                            mAct,
                            giftid);
                    if (fileName == null) {
                        fileName = mAct.getString(R.string.imi_toolbar_gift_tip);
                    } else {
                        fileName = JavaScriptHelper.doGiftHtml(fileName);
                    }
                    html += mAct.getString(
                            R.string.imi_room_my_gift_award,
                            fileName,
                            JavaScriptHelper.doNumberHtml(giftst[0]),
                            JavaScriptHelper.doEmotionHtml("gold.png"));
                    addSysMsgToList(html);
                    addPriSysMsgToList(html);
                    mAct.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            showPrizeAnimation(giftst[0]);
                        }
                    });

                } else if ((giftst.length < 4 || Integer.parseInt(giftst[3]) == mRoomData.mHostId) && Integer.parseInt(giftst[0]) >= 500) {
                    int giftid = Integer.parseInt(giftst[1]);
                    String fileName = ChatEmotion.giftId2FileName(
                            mAct,
                            giftid);
                    if (fileName == null) {
                        fileName = mAct.getString(R.string.imi_toolbar_gift_tip);
                    } else {
                        fileName = JavaScriptHelper.doGiftHtml(fileName);
                    }
                    html += mAct.getString(
                            R.string.imi_room_user_gift_award,
                            getUserHtml(fi, fn),
                            fileName,
                            JavaScriptHelper.doNumberHtml(giftst[0]),
                            JavaScriptHelper.doEmotionHtml("gold.png"));
                    addSysMsgToList(html);
                }
                break;
            // msg lists the receiving uids, separated by commas, and their count is shown with the
            // amount from info. "5,8,13" shows 3.
            case 3:
                String[] numMem = msg.split(",");

                html += mAct.getString(
                        R.string.imi_room_user_sunlight,
                        getUserHtml(fi, fn),
                        numMem.length + "",
                        JavaScriptHelper.doNumberHtml(info),
                        JavaScriptHelper.doEmotionHtml("gold.png"));
                addSysMsgToList(html);

                String userId = mRoomData.mUid + "";
                // When the logged-in user is among the receivers and info is not empty, what=1016
                // goes to the room listener carrying the amount.
                for (int i = 0; i < numMem.length; i++) {
                    if (numMem[i].toString().equals(userId)) {
                        if (!info.equals(""))
                            sendMsgToRoomHandler(1016, Integer.parseInt(strInfo));
                        break;
                    }
                }
                break;
            // msg has the form kind|name|value. Kind 0 shows a gold amount and kind 1 a car looked
            // up by id. eggs[1] replaces the sender HTML when fn is empty. Both kinds go to the
            // private list only.
            case 10:
                Log.d(TAG, "10 msg>>" + msg);

                String[] eggs = msg.split("\\|");

                int type = Integer.parseInt(eggs[0]);
                String htmlegg;
                String userName;
                if (type == 0) {
                    if (fn == null || fn.equals(""))
                        userName = eggs[1];
                    else
                        userName = getUserHtml(fi, fn);
                    htmlegg = mAct.getString(R.string.imi_room_eggs_prize_gold,
                            userName,
                            eggs[2],
                            JavaScriptHelper.doHitEggHtml(mAct.getString(R.string.imi_room_eggs_want_hit)));
                    addPriSysMsgToList(htmlegg);
                } else if (type == 1) {
                    if (fn == null || fn.equals(""))
                        userName = eggs[1];
                    else
                        userName = getUserHtml(fi, fn);
                    int carResourceId = UserLevelUtils.getCarNameResourceById(Integer.parseInt(eggs[2]));
                    String carName = "";
                    // A car id with no known resource gives an empty car name instead of failing.
                    if (carResourceId > 0) carName = mAct.getString(carResourceId);
                    htmlegg = mAct.getString(R.string.imi_room_eggs_prize_car,
                            userName,
                            carName,
                            JavaScriptHelper.doHitEggHtml(mAct.getString(R.string.imi_room_eggs_want_hit)));
                    addPriSysMsgToList(htmlegg);
                }
                break;
            default:
                break;
        }
    }


    /**
     * The directory and the file name are joined without a separator, so CommonData's directory
     * constants must end with one.
     */
    private boolean checkGiftRes(String dir, String giftName) {
        String giftPath = dir + giftName;
        return isFileExist(giftPath);
    }

    /**
     * Shows the downloading tip on the UI thread. The fi parameter does not change the output.
     */
    private void showWaitingTipForHost(final int fi) {
        mAct.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(mAct, R.string.imi_room_tip_gift_downloading, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Vote records (type 5) produce no output.
     */
    private SpannableString doVoteMsg(String msg, int act) {
        return null;
    }

    /**
     * act 0 shows the live-ended tip and any other act the live-started tip. The return value is
     * always null and decodeMsg ignores it.
     */
    private SpannableString doRoomLiveMsg(String msg, int act) {
        if (act == 0) {
            mAct.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(mAct, R.string.imi_room_tip_live_end, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            mAct.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(mAct, R.string.imi_room_tip_live_start, Toast.LENGTH_SHORT).show();
                }
            });
        }
        return null;
    }

    /**
     * Shows the disconnect tip whatever act is.
     */
    private SpannableString doLiveDisConnMsg(String msg, int act) {
        mAct.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(mAct, R.string.imi_room_tip_disconnected, Toast.LENGTH_SHORT).show();
            }
        });
        return null;
    }

    /**
     * msg is split on the literal "|#|". Four parts fill the public text, public link, private
     * text and private link. Two parts fill the public pair unless msg begins with the separator.
     * Any other count shows nothing.
     */
    private void doRoomNoticeMsg(String msg, int act) {
        Log.d(TAG, "doRoomNoticeMsg msg = " + msg);
        String pubNode = "";
        String pubLink = "";
        String priNode = "";
        String priLink = "";
        int idx = msg.indexOf("|#|");

        String[] msgs = msg.split("\\|#\\|");
        Log.d(TAG, "doRoomNoticeMsg len = " + msgs.length);
        if (msgs.length >= 2) {
            if (msgs.length == 4) {
                //public
                pubNode = msgs[0];
                pubLink = msgs[1];
                //private notice
                priNode = msgs[2];
                priLink = msgs[3];

            } else if (msgs.length == 2) {
                if (idx != 0) {
                    //public
                    pubNode = msgs[0];
                    pubLink = msgs[1];
                } else {
                    //private notice
                    priNode = msgs[0];
                    priLink = msgs[1];
                }
            } else
                return;

            //custom html
            Log.d(TAG, "msg::" + msg + ">>>" + pubNode + ">>>" + pubLink + ">>>" + priNode + ">>>" + priLink);

            String html = "";
            // When there is no public text, a line saying the host entered the room is built from
            // the host nick and id instead.
            if ("".equals(pubNode)) {
                String s1 = JavaScriptHelper.doPersonEnterHtml(mRoomData.mHostNick, mRoomData.mHostId);
                String s2 = JavaScriptHelper.doInfoHtml(" 进入房间");
                html += s1 + s2;
            } else {
                html += JavaScriptHelper.doPromotionHtml(mAct.getString(R.string.imi_room_system_msg) + pubNode);
            }

            addSysMsgToList(html);

            // Private notice text gets a private-list line of its own, which also lights the
            // indicator.
            if (!priNode.equals("")) {
                String priHtml = "";
                priHtml += JavaScriptHelper.doPromotionHtml(mAct.getString(R.string.imi_room_system_msg) + priNode);
                addPriSysMsgToList(priHtml);
            }
        } else {
            return;
        }
    }

    private FruitStoreListener fruitStoreListener;

    /**
     * Prefixes the notice label to msg and adds it to the public list. The text is not
     * HTML-encoded.
     */
    private void doFruitOpenPrizeNotice(String msg, int act) {
        String html = mAct.getString(R.string.imi_room_notice) + msg.toString();
        addSysMsgToList(html);
    }

    /**
     * msg is JSON with userId, nickname and a gifts array of nums and giftName. One gift phrase is
     * appended per entry, and the final character of the built text is replaced with "。". With an
     * empty array, that character comes from the prize header string.
     */
    private void doFruitHitPrizeNotice(String msg, int act) {
        try {
            JSONObject json = new JSONObject(msg);

            int userId = json.getInt("userId");
            String name = json.getString("nickname");

            String html = mAct.getString(R.string.imi_fruit_user_prize,
                    getUserHtml(userId, name));

            JSONArray jsons = json.getJSONArray("gifts");
            for (int i = 0; i < jsons.length(); i++) {
                JSONObject jo = jsons.getJSONObject(i);
                int num = jo.getInt("nums");
                String giftName = jo.getString("giftName");
                html += mAct.getString(R.string.imi_fruit_prize_gift, num,
                        giftName);
            }

            html = html.substring(0, html.length() - 1) + "。";

            addSysMsgToList(html);


            // Compares with the uid stored in CommonData, not with mRoomData.mUid. The private
            // summary also drops its final character before the tail and the gift-box link are
            // added.
            if (userId == CommonData.getUserInfo(mAct).uid) {
                String htmlPriTip = mAct.getString(R.string.imi_fruit_my_prize_head);

                for (int i = 0; i < jsons.length(); i++) {
                    JSONObject jo = jsons.getJSONObject(i);
                    int num = jo.getInt("nums");
                    String giftName = jo.getString("giftName");

                    htmlPriTip += mAct.getString(R.string.imi_fruit_prize_gift, num,
                            giftName);
                }
                htmlPriTip = htmlPriTip.substring(0, htmlPriTip.length() - 1);
                htmlPriTip += mAct.getString(R.string.imi_fruit_my_prize_tail);
                htmlPriTip += JavaScriptHelper.doGiftBoxHtml(mAct.getString(R.string.imi_fruit_open_repertory));

                addPriSysMsgToList(htmlPriTip);
                // Users at VIP level 8 or above with auto mode on trigger an exchange; everyone
                // else gets an update. Nothing is signalled when no listener is set.
                if (CommonData.getUserInfo(mAct).vipLevel >= 8 &&
                        CommonData.getAutoChangeMode(mAct) &&
                        null != fruitStoreListener) {
                    fruitStoreListener.OnFruitExchange();
                } else if (null != fruitStoreListener) {
                    fruitStoreListener.OnFruitUpdate();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Dispatches room control events by code. Codes not listed here are ignored.
     */
    private void doAction(int code, int act, int fi, String fn, int ti, String tn, String msg, JSONObject obj) {

        switch (code) {
            case 1:
                if (act == 0) {
                    int mUid = mRoomData.mUid;
                }
                break;
            case 2:
                hanKick(ti, tn, fi, fn);
                break;
            case 3:
                hasShutUp(act, ti, tn, fn, fi);
                break;
            case 4:
                hanRoomSet(act);
                break;
            case 5:
                hanSetAdmin(act, ti, tn);
                break;
            case 22:
                Log.d(TAG, "msg::" + msg + ">>>" + tn + ">>>" + fn + ">>>");
                hanSong(act, ti, tn, fi, fn, msg);
                break;
            // msg must be a numeric seal id, or parseInt throws out of the batch. The target gets
            // a private note for act 1. Every act 1 with a positive id also notifies the listener,
            // adds a public line and updates the stamping user's screen.
            case 26:
                int sealId = Integer.parseInt(msg);
                if (ti == mRoomData.mUid) {
                    if (act == 1) { // 盖戳
                        hanSeal(fi, fn, sealId);
                    }
                }
                Log.d(TAG, "fn>>" + fn + "_sealId>>" + sealId);
                if (act == 1 && sealId > 0) {
                    notifySeal(ti, sealId);
                    handSeal(fi, fn, ti, tn, sealId);
                }
                break;
            // Fields are separated by "`#`". A first field of "14" shows a dialog whose button
            // sends what=3 to the room listener.
            case 28:
                String[] msgs = msg.split("`#`");
                String code28 = msgs[0];
                if (code28.equals("14")) {
                    DialogUtil.showDialog(mAct, R.string.exit_act_message, R.string.positive_btn_text_known,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Message msg = new Message();
                                    msg.what = 3;
                                    mRoomListener.onSendMsg(msg);
                                }
                            });
                }
                break;
            case 32:
                hanSysKick(ti, tn, fi, fn);
                break;
            case 42:
                hanPhoto(ti, tn, fi, fn, act, obj);
                break;
        }
    }

    /**
     * Tells the room listener (what=1003) which user was stamped (arg1) and with which seal
     * (arg2).
     */
    private void notifySeal(int userId, int sealId) {
        Message msg = new Message();
        msg.what = 1003;
        msg.arg1 = userId;
        msg.arg2 = sealId;
        mRoomListener.onSendMsg(msg);
    }

    /**
     * The seal image name is built from the id, so 7 gives imi_seal_7.png. When the logged-in user
     * did the stamping, the seal panel is hidden and the pager goes back to page 0 on the UI
     * thread.
     */
    private void handSeal(int fi, String fn, int ti, String tn, int sealId) {
        String html = "";

        String seal = "imi_seal_" + sealId + ".png";
        html +=
                mAct.getString(
                        R.string.imi_room_user_seal,
                        getUserHtml(fi, fn),
                        getUserHtml(ti, tn),
                        JavaScriptHelper.doSealHtml(seal));
        addSysMsgToList(html);

        if (null != mSealView && fi == mRoomData.mUid) {
            mAct.runOnUiThread(new Runnable() {
                public void run() {
                    mSealView.hide();
                    mViewPager.setCurrentItem(0);
                }
            });
        }
    }

    /**
     * Private note telling the logged-in user who stamped them. The receiver is mUid, so the
     * indicator lights.
     */
    private void hanSeal(int fi, String fn, int sealId) {
        String html = "";

        String seal = "imi_seal_" + sealId + ".png";
        html +=
                mAct.getString(
                        R.string.imi_room_my_seal,
                        getUserHtml(mRoomData.mUid, ""),
                        getUserHtml(fi, fn),
                        JavaScriptHelper.doSealHtml(seal));
        addMsgToPriList(html, 0, mRoomData.mUid);
    }

    /**
     * Passing 0 as sender means the private copy is made only when the logged-in user is the one
     * kicked. In that case the toast is queued on the UI thread and the activity is finished.
     */
    private void hanKick(int ti, String tn, int fi, String fn) {
        String html = "";

        html +=
                mAct.getString(
                        R.string.imi_room_user_kick_off,
                        getUserHtml(ti, tn),
                        getUserHtml(fi, fn));
        addMsgToList(html, 0, ti);
        if (mRoomData.mUid == ti) {
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast(mAct.getString(R.string.imi_room_tip_my_kick_off, SystemUtils.decodeUnicode(fn)));
                }
            });
            if (null != mAct) mAct.finish();
        }
    }
    
    /**
     * Only the kicked user reacts. Stored user info is reset before the activity closes, and no
     * line is shown to others.
     */
    private void hanSysKick(int ti, String tn, int fi, String fn) {
        if (mRoomData.mUid == ti) {
            CommonData.resetUserInfo(mAct);
            mAct.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(mAct, R.string.imi_room_tip_system_kick_off, Toast.LENGTH_SHORT).show();
                }
            });
            if (null != mAct) mAct.finish();
        }
    }

    /**
     * act 0 mutes and act 1 unmutes; any other act passes an empty line to the lists. For a muted
     * logged-in user, the mute time is written to the "shutupProfile" preferences under mHostStr,
     * so it outlasts this screen.
     */
    private void hasShutUp(int act, int ti, String tn, String fn, int fi) {
        String html = "";
        if (act == 0) {
            if (mRoomData.mUid == ti) {
                mRoomData.mIsShutUp = true;
                mRoomData.mHasBanTime = System.currentTimeMillis();
                SharedPreferences sp = mAct.getSharedPreferences("shutupProfile", mAct.MODE_PRIVATE);
                sp.edit().putLong(mRoomData.mHostStr, mRoomData.mHasBanTime).commit();

                mAct.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        showToast(mAct.getString(R.string.imi_room_tip_my_shutup, SystemUtils.decodeUnicode(fn)));
                    }
                });
            }

            html +=
                    mAct.getString(
                            R.string.imi_room_user_shutup,
                            getUserHtml(ti, tn),
                            getUserHtml(fi, fn));
        } else if (act == 1) {
            // Unmute clears the state and the stored time only when the logged-in user is muted
            // and is the target. The public line is shown in every case.
            if (mRoomData.mIsShutUp && mRoomData.mUid == ti) {
                mRoomData.mIsShutUp = false;
                SharedPreferences sp = mAct.getSharedPreferences("shutupProfile", mAct.MODE_PRIVATE);
                sp.edit().remove(mRoomData.mHostStr).commit();

                mAct.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(mAct, R.string.imi_room_tip_my_recovery_speech, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            html +=
                    mAct.getString(
                            R.string.imi_room_user_recovery_speech,
                            getUserHtml(ti, tn),
                            getUserHtml(fi, fn));
        }
        addMsgToList(html, 0, ti);

    }

    /**
     * act 1 shows the speech restriction and act 2 the newcomer restriction. Other acts add an
     * empty line.
     */
    private void hanRoomSet(int act) {
        String html = "";
        if (act == 1) {
            html +=
                    JavaScriptHelper.doPromotionHtml(mAct.getString(R.string.imi_room_system_msg)
                            + mAct.getString(R.string.imi_room_speech_restrict));
        } else if (act == 2) {
            html +=
                    JavaScriptHelper.doPromotionHtml(mAct.getString(R.string.imi_room_system_msg)
                            + mAct.getString(R.string.imi_room_speech_newbee_restrict));
        }
        addSysMsgToList(html);
    }

    /**
     * act 0 shows admin removal and act 1 admin grant. Other acts add an empty line.
     */
    private void hanSetAdmin(int act, int ti, String tn) {
        String html = "";
        if (act == 0) {
            String s2 = mAct.getString(R.string.imi_room_cancel_admin, getUserHtml(ti, tn));
            html += s2;
            int mUid = mRoomData.mUid;
        } else if (act == 1) {
            String s2 = mAct.getString(R.string.imi_room_set_admin, getUserHtml(ti, tn));
            html += s2;
            int mUid = mRoomData.mUid;
        }

        addSysMsgToList(html);
    }

    private void hanSong(int act, int ti, String tn, int fi, String fn, String msg) {
    }

    /**
     * act 3 adds a public line with a thumbnail; "!100x100" is appended to the image URL. A JSON
     * failure skips that public line, but the receiver's private note is still added. act 1 tells
     * only the requester that the request was refused.
     */
    private void hanPhoto(int ti, String tn, int fi, String fn, int act, JSONObject obj) {
        if (act == 3) {
            // 私照
            try {
                int photoId = obj.getInt("imgId");
                String imgUrl = obj.getString("msg");
                String html = "";
                html += getUserHtml(ti, tn);
                html += "：";
                html +=
                        JavaScriptHelper.doPhotoHtml(photoId, imgUrl + "!100x100");
                addSysMsgToList(html);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (ti == mRoomData.mUid) {
                String html = "";
                html +=
                        mAct.getString(
                                R.string.imi_room_accept_photo,
                                getUserHtml(fi, fn),
                                getUserHtml(ti, tn));
                addMsgToPriList(html, fi, ti);
            }
        } else if (act == 1) {
            // 主播拒绝请求私照
            if (ti == mRoomData.mUid) {
                String html = "";
                html +=
                        mAct.getString(
                                R.string.imi_room_reject_photo,
                                getUserHtml(fi, fn),
                                getUserHtml(ti, tn));
                addMsgToPriList(html, fi, ti);
            }
        }
    }

    /**
     * The badge index is level + 1, padded to two digits: level 4 gives imi_a_richlevel_05.png and
     * level 12 gives imi_a_richlevel_13.png. The wording tier changes at levels 10, 15, 22 and 27,
     * and the fourth tier's string takes the user HTML twice.
     */
    public String getRichLevelUpgradePrompt(int level, int uid, String name) {
        String userHtml = getUserHtml(uid, name);
        int tempId = level + 1;
        String resultId;
        if (tempId >= 0 && tempId < 10)
            resultId = "0" + tempId;
        else
            resultId = tempId + "";
        String numHtml = JavaScriptHelper.doRichLevelHtml("imi_a_richlevel_" + resultId + ".png");
        String prompt;
        if (level < 10) {
            prompt = mAct.getString(R.string.imi_room_user_richlevel_upgrade_1, userHtml, numHtml);
        } else if (level < 15) {
            prompt = mAct.getString(R.string.imi_room_user_richlevel_upgrade_2, userHtml, numHtml);
        } else if (level < 22) {
            prompt = mAct.getString(R.string.imi_room_user_richlevel_upgrade_3, userHtml, numHtml);
        } else if (level < 27) {
            prompt = mAct.getString(R.string.imi_room_user_richlevel_upgrade_4, userHtml, userHtml, numHtml);
        } else {
            prompt = mAct.getString(R.string.imi_room_user_richlevel_upgrade_5, userHtml, numHtml);
        }
        return prompt;
    }

    /**
     * Uses the same badge numbering as the public prompt, so both lines show the same image.
     */
    public String getRichLevelUpgradePri(int level, int uid, String name) {
        int tempId = level + 1;
        String resultId;
        if (tempId >= 0 && tempId < 10)
            resultId = "0" + tempId;
        else
            resultId = tempId + "";

        String numHtml = JavaScriptHelper.doRichLevelHtml("imi_a_richlevel_" + resultId + ".png");
        String prompt = mAct.getString(R.string.imi_room_my_richlevel_upgrade, numHtml);
        return prompt;
    }

    /**
     * Host levels show the plain number. The wording tier changes at levels 10 and 19.
     */
    public String getHostLevelUpgradePrompt(int level, int uid, String name) {
        String userHtml = getUserHtml(uid, name);
        String numHtml = JavaScriptHelper.doNumberHtml(level + "");
        String prompt;
        if (level < 10) {
            prompt = mAct.getString(R.string.imi_room_hostlevel_upgrade_1, userHtml, numHtml);
        } else if (level < 19) {
            prompt = mAct.getString(R.string.imi_room_hostlevel_upgrade_2, userHtml, numHtml);
        } else {
            prompt = mAct.getString(R.string.imi_room_hostlevel_upgrade_3, userHtml, numHtml);
        }
        return prompt;
    }

    private boolean isFileExist(String fileName) {
        File f = new File(fileName);
        return f.exists();
    }

    /**
     * Touches a Toast, so callers in this class always run it inside runOnUiThread.
     */
    private void showToast(String text) {
        if (toast == null) {
            toast = Toast.makeText(mAct, text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }

    /**
     * Notified after the logged-in user wins a fruit prize: exchange for high-VIP auto mode,
     * update otherwise.
     */
    public interface FruitStoreListener {
        public void OnFruitExchange();

        public void OnFruitUpdate();
    }

    public void setFruitStoreListener(FruitStoreListener fruitStoreListener) {
        this.fruitStoreListener = fruitStoreListener;
    }

    /**
     * mapX maps an entry animation's hashCode to the x offset it used, so the exit animation
     * continues at the same column. x and y hold the most recent values computed by start.
     */
    private HashMap mapX;
    private int x = 0;
    private int y = 0;
    private ViewGroup mView;

    /**
     * parseInt runs before isNumeric and throws on non-digits. Zero and negative amounts show
     * nothing. The TimerTask with delay 0 runs start on the Timer's thread, and only addView is
     * posted to the UI thread.
     */
    public void showPrizeAnimation(final String num) {
        Integer n = Integer.parseInt(num);
        if (n > 0) {
            if (isNumeric(num)) {
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {

                        start(num);
                    }
                }, 0);
            }
        }

    }

    /**
     * Builds a row with a plus image followed by one image per digit; digits with no image (-1)
     * are skipped. The row starts GONE and is made visible by the entry listener.
     */
    private void start(String num) {
        LinearLayout ll = new LinearLayout(mAct);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;

        ll.setLayoutParams(lp);

        ImageView ivAdd = new ImageView(mAct);
        ivAdd.setImageResource(R.drawable.ivp_common_prize_add);
        ivAdd.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ll.addView(ivAdd);

        String strNum = num + "";
        for (int i = 0; i < strNum.length(); i++) {
            int imgId = PrizeUtil.getImgResId(Integer.parseInt(strNum.charAt(i) + ""));
            if (imgId != -1) {

                ImageView iv = new ImageView(mAct);
                iv.setImageResource(imgId);
                iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                ll.addView(iv);
            }
        }
        ll.setVisibility(View.GONE);

        mAct.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mView.addView(ll);
            }
        });
        // For a width of 1080 and the amount "600", y = 810 and x = (1080 - (3*28 + 50)) / 2 =
        // 473. The entry stage rises from 810 to 610 while fading in over 2000 ms.
        y = CommonData.mCurWidthPixels * 3 / 4;//屏幕分辨率w的3/4
        x = (CommonData.mCurWidthPixels - (strNum.length() * 28 + 50)) / 2;
        TranslateAnimation Trasanim = new TranslateAnimation(x, x, y, y - 200);
        AlphaAnimation alphaAnim = new AlphaAnimation(0, 1);//invalue，outvalue，
        AnimationSet animSetIn = new AnimationSet(true);

        animSetIn.addAnimation(Trasanim);
        animSetIn.addAnimation(alphaAnim);
        animSetIn.setDuration(2000);

        animSetIn.setAnimationListener(animListenerIn);

        // Listener callbacks receive only the Animation. Tagging the row with the animation's
        // hashCode lets them find it with findViewWithTag.
        ll.setTag(animSetIn.hashCode() + "");
        if (null == mapX) {
            mapX = new HashMap();
        }
        mapX.put(animSetIn.hashCode(), x);
        ll.startAnimation(animSetIn);


    }

    //加载动画效果
    private Animation.AnimationListener animListenerIn = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
            LinearLayout ll = (LinearLayout) mView.findViewWithTag(animation.hashCode() + "");
            if (null != ll) {
                ll.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The exit stage continues from y - 200 to y - 300 while fading out over 1000 ms. It
            // uses the shared y, which a newer prize animation may have changed.
            int x = (Integer) mapX.get(animation.hashCode());
            TranslateAnimation Trasanim = new TranslateAnimation(x, x, y - 200, y - 300);
            AlphaAnimation alphaAnim = new AlphaAnimation(1, 0);
            AnimationSet animSetOut = new AnimationSet(true);

            animSetOut.addAnimation(Trasanim);
            animSetOut.addAnimation(alphaAnim);
            animSetOut.setDuration(1000);
            animSetOut.setAnimationListener(animListenerOut);
            LinearLayout ll = (LinearLayout) mView.findViewWithTag(animation.hashCode() + "");
            if (null != ll) {
                // The row is re-tagged with the exit set's hashCode so that animListenerOut can
                // find it.
                ll.setTag(animSetOut.hashCode() + "");
                ll.startAnimation(animSetOut);
            }
        }
    };
    //退出动画效果
    private Animation.AnimationListener animListenerOut = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            final LinearLayout ll = (LinearLayout) mView.findViewWithTag(animation.hashCode() + "");
            if (null != ll) {
                ll.setVisibility(View.GONE);
                // Removal is posted rather than done inside the end callback, so the view leaves
                // its parent after the current animation pass returns.
                new Handler().post(new Runnable() {
                    public void run() {
                        mView.removeView(ll);
                    }
                });
            }
        }
    };

    /**
     * "[0-9]*" also matches the empty string. "600" and "" give true; "-5" gives false.
     */
    public static boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    /**
     * Forwards a what code and one integer to the room listener. It must have been set through the
     * constructor.
     */
    private void sendMsgToRoomHandler(int what, int arg1) {
        Message msg = new Message();
        msg.what = what;
        msg.arg1 = arg1;
        mRoomListener.onSendMsg(msg);
    }
}
