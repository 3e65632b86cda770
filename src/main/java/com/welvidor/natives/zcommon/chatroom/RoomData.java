/*
 * Holds one chat room's state as public fields that other classes read and write directly, plus a
 * static RoomRecvMsg slot shared by every instance. init copies the room's identity and balance
 * from a Bundle, posts message 1010 to the given RoomHandleListener, and then checks saved
 * preferences for a mute on the current host that is still running. reset clears the room
 * identity, flags and view references between rooms. The two nickname checks count characters from
 * the FilterStr sets and reject a name that goes past the limits.
 */
package com.welvidor.natives.zcommon.chatroom;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.welvidor.natives.zcommon.entity.RoomUserInfo;
import com.welvidor.natives.zcommon.util.Log;
import com.welvidor.natives.zcommon.widget.MarqueeTextView;

import java.util.Map;
import java.util.Set;

public class RoomData {
    private static final String TAG = "RoomData";
    public static final String[] POPMENU_ITEMS_NUM = { "1", "5", "10", "50", "99", "100", "520", "999", "1314", "3344" };
    public static final String SP_GIFTQUICKTIP = "quickTip";
    public static final String SP_GIFTQUICKMODE = "quickMode";
    
    /** 禁言时间保存key */
    public static final String PREFS_SHUTUP_PROFILE = "shutupProfile";
    /** 禁言时长 */
    public static final Long BANDONTIMER = 300000L;
    
    public static final String JS_KEY_CODE = "code";
    public static final String JS_KEY_MESSAGE = "message";
    
    public static RoomRecvMsg mRoomRecvMsg;
    public MarqueeTextView mTvMarqueeText;// 显示广播信息
    public RoomUserInfo mCurrentUser;// 当前用户信息
    public int mCurrentGiftUser;
    public boolean mIsWhisper;// 是否是私信UI
    public int mHostId = 0;// 主播id
    public String mHostNick = "";// 主播昵称
    public String mRoomId = "";// 房间id
    public String mUserSecretKey = "";// 用户密钥
    public int mUid = 0;
    public boolean mIsShutUp = false;// 是否被禁言
    /**
     * Set by detectShutup to the saved mute start time in milliseconds; reset does not touch it,
     * so read it together with mIsShutUp.
     */
    public Long mHasBanTime = 0L;
    /**
     * String form of mHostId, built in detectShutup and compared with the preference keys.
     */
    public String mHostStr = null;
    public boolean mIsFMSConnected = false;
    public long mAmount = 0;// 用户余额
    public String mPrivNotice = "";
    public WebView mPriMsgList = null; // 私聊主UI
    public PriMessageListener mMsgIndic = null;// 未接收消息指示器
    public WebView mPubMsgList;// 公共聊天主UI
    public boolean mIsWhisp;// 是不是私聊
    public int mMsgCount = 0;
    public int mRoomCurrentHostId = 0;
    public String mRoomCurrentRoomId = "";
    public String mRoomCurrentNickname = "";
    public String mRoomCurrentPubId = "";
    public EditText mEtInput;
    public int mRoomCurrentLevel = 0;
    public boolean mIsUseShowbox = false;
    public LinearLayout mLlEggsNumView;

    private class FilterStr {

        /**
         * Characters in this set count toward the letter limit of seven in isNotAllow and
         * qv_isNotAllow; it covers ASCII and full-width Latin letters along with several dot
         * characters.
         */
        public static final String letter = "./．点。abcdefghigklmnopqrstuvwxyzABCDEFGHIGKLMNOPQRSTUVWXYZ" +
                                             "ａｂｃｄｅｆｇｈｉｇｋｌｍｎｏｐｑｒｓｔｕｖｗｘｙｚ" +
                                             "ＡＢＣＤＥＦＧＨＩＧＫＬＭＮＯＰＱＲＳＴＵＶＷＸＹＺ";
        public static final String number = "";
        public static final String dots = "";
    }

    /**
     * If any read here throws, the fields read before it keep their new values, the later ones
     * keep their old values, and no 1010 message is sent; the exception is only logged.
     */
    public void init(Context context, Bundle jsonObject, RoomHandleListener droom) {
        try {
            mRoomId = jsonObject.getString("roomId");
            mHostId = jsonObject.getInt("hostId");
            mHostNick = jsonObject.getString("hostNick");
            mAmount = jsonObject.getLong("amount");
            mPrivNotice = jsonObject.getString("privNotice");

            // Message what 1010 with arg1 1 goes out only after all five fields have been read
            // without error.
            sendMsgToRoomHandler(1010, 1, droom);
        } catch (Exception e) {
            Log.e(TAG, "==> init exception: " + e.toString());
        }
        // Outside the try, so it runs even when init failed, using whatever mHostId holds then.
        detectShutup(context);
    }

    /**
     * Scans every entry in the shutupProfile preferences, whose keys are host id strings and whose
     * values must be Long start times in ms, or the cast throws; expired entries are deleted and
     * an active entry for the current host sets the mute flag.
     */
    private void detectShutup(Context context) {
        mHostStr = mHostId +"";
        SharedPreferences tNameSPreferences = context.getSharedPreferences(PREFS_SHUTUP_PROFILE, 0);
        Map<String, ?> tAllPreferences = tNameSPreferences.getAll();
        Set<String> tUnames = tAllPreferences.keySet();
        if (tUnames.size() > 0) {
            for (String tUname : tUnames) {
                Long tCurrentMili = System.currentTimeMillis();
                Long tSavedMili = (Long) tAllPreferences.get(tUname);
                // Saved 1,000,000 and now 1,200,000 gives 200,000 < 300,000, so the mute is
                // active; now 1,400,000 gives 400,000, so the entry is removed, as is one saved at
                // or after the current time. Active entries for other hosts are kept.
                if (tCurrentMili > tSavedMili && tCurrentMili - tSavedMili < BANDONTIMER) {
                    // 没过期
                    if (tUname.equals(mHostStr)) {
                        mHasBanTime = tSavedMili;
                        mIsShutUp = true;
                    }
                } else {
                    // 不能禁言了
                    tNameSPreferences.edit().remove(tUname).commit();
                }
            }
        }
    }

    /*
     *  Session 超时处理
     * */
    public void proSessionTimeOut()
    {
    }

    /**
     *  角色优不允许
     * */
    public boolean isNotAllow(String nickStr)
    {
        // Returns true as soon as a character from the dots set is seen, or when more than 6
        // characters come from the number set or more than 7 from the letter set; for example
        // "abcdefgh" gives letter 8 and true, while "abcdefg" gives 7 and false.
        boolean flag = false;
        int body = 0;
        int letter = 0;
        int length = nickStr.length();
        for (int i=0;i<length;i++)
        {
            char tempChar = nickStr.charAt(i);
            if (FilterStr.dots.indexOf(tempChar) >-1)
            {
                flag = true;
                break;
            }

            if (FilterStr.number.indexOf(tempChar) > -1)
            {
                // The else-if means a character found in the number set is never also counted as a
                // letter.
                body += 1;
            }
            else if (FilterStr.letter.indexOf(tempChar) > -1)
            {
                letter += 1;
            }
        }

        if ((flag) || (body > 6) || (letter > 7))
        {
            return true;
        }
        else
        {
             return false;
        }
    }
    
    /**
     * 角色优关键字过滤
     * 
     * @param nosetring
     */
    public String qv_filterKeyWord(String nosetring) {
        return nosetring.replaceAll("", "").replaceAll("", "");
    }
    
    public String filterKeyWord(String nosetring) {
        return nosetring.replaceAll("", "").replaceAll("", "");
    }
    
    /**
     * Clears the room identity, balance, flags and the input and WebView references so the old
     * views are not held; fields such as mCurrentUser, mUid, mUserSecretKey, mHasBanTime and the
     * mRoomCurrent* fields are left as they are.
     */
    public void reset() {
        mMsgCount = 0;
        mHostId = 0;
        mHostNick = "";
        mRoomId = "";
        mHostStr = null;
        mEtInput = null;
        mIsWhisper = false;
        mIsShutUp = false;
        mIsFMSConnected = false;
        mAmount = 0;

        mPriMsgList = null;
        mPubMsgList = null;
        mMsgIndic = null;
    }
    
    /**
     * Same counting and limits as isNotAllow: a dots character rejects at once, and more than 6
     * number characters or more than 7 letter characters reject.
     */
    public boolean qv_isNotAllow(String userName) {
        boolean flag = false;
        int body = 0;
        int letter = 0;
        int length = userName.length();
        char tempChar;

        for (int i = 0; i < length; i++) {
            tempChar = userName.charAt(i);
            if (FilterStr.dots.indexOf(tempChar) > -1) {
                // 英文的点.
                flag = true;
                break;
            }

            if (FilterStr.number.indexOf(tempChar) > -1) {
                // 数字
                body += 1;
            } else if (FilterStr.letter.indexOf(tempChar) > -1) {
                // 字母
                letter += 1;
            }
        }
        if ((flag) || (body > 6) || (letter > 7)) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * 向UI发送消息
     * 
     * @param what
     * @param arg
     */
    private void sendMsgToRoomHandler(int what, int arg, RoomHandleListener droom) {
        // droom must be non-null; from init, a null listener throws inside the try and is only
        // logged.
        Message msg = new Message();
        msg.what = what;
        msg.arg1 = arg;
        droom.onSendMsg(msg);
    }
}
