/*
 * Keeps the app's shared, process-wide state in static fields and mirrors much of it into
 * SharedPreferences so it survives restarts. The logged-in user is cached in one UserInfo object.
 * setUserInfo fills that cache from a login JSON reply, getUserInfo loads it lazily from the
 * "UserInfoProfile" file, and the single-field setters update the cache and the file together.
 * Gift data follows a fixed order: setGifts saves the server list as comma-joined records, then
 * initGifts runs initGift to create, clear and configure the lists, getGifts to rebuild them, and
 * addToChatEmotion to copy them into the chat grid. Room entry sends its request on a background
 * thread and answers through a Handler.
 */
package com.welvidor.natives.zcommon;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.widget.Toast;

import com.welvidor.natives.ivp.R;
import com.welvidor.natives.zcommon.chatroom.ChatEmotion;
import com.welvidor.natives.zcommon.chatroom.RoomData;
import com.welvidor.natives.zcommon.chatroom.RoomHandleListener;
import com.welvidor.natives.zcommon.chatroom.SaxGiftService;
import com.welvidor.natives.zcommon.chatroom.entity.GiftInfo;
import com.welvidor.natives.zcommon.helper.ProtocolHelper;
import com.welvidor.natives.zcommon.util.FilesUtil;
import com.welvidor.natives.zcommon.util.HttpTools;
import com.welvidor.natives.zcommon.util.Log;
import com.welvidor.natives.zcommon.util.ProtocolUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so all callers in the process share one copy of each field. No method
 * synchronizes, so concurrent writes from several threads are not coordinated.
 */
public class CommonData {
    private static final String TAG = "CommonData";
//===============================下载路径===============================//
    public static final String AIR_ASSET_FILE_PATH = "file:///android_asset/imifun/";

    public static String SWF_DIR;
    public static String GIF_DIR;
    public static String PNG_DIR;
    public static String VOICE_DIR;
    public static String BADGE_PNG_DIR; //勋章
    public static String PNG32_DIR;
    /* 座驾图片 */
    public static String CAR_PNG_DIR;

    /* 座驾动态图片 */
    public static String CAR_BIG_PNG_DIR;
    /* 座驾swf */
    public static String CAR_SWF_DIR;
    
    /* 定制直播间背景 */
    public static String ZONE_DIR;    

    public static int mStringIdOffset = 0; // 区分竖屏,横屏string xml id绝对偏移量
    public static int mCurWidthPixels = 0;
    public static int mCurHeightPixels = 0;
    /**
     * Stays 0 until the screen setup assigns it, and until then proDenLength returns 0 for every
     * length.
     */
    public static float mCurDensity = 0;
    public static float mDefaultDensity = 1.5f; //以720p计算 为1.5的密度
    
    // 纪录APP版本信息
    public static String appVersion = "0";
    
    /* 用户统计使用的，在线用户数超过一定量网络环境恶劣时使用 */
    public static int qzoneLoginEnable = 0; // 0-开启，1-关闭

    public static WebView giftWebView = null;
 
    public static int activeStatus = 0; // 标示游戏中心活动状态-比如：附近的人图标出现 0-没有，1-有
    public static String activeName = null; // 标示游戏中心活动标题显示标题
    public static String activeIcon = null; // 标示游戏中心活动按钮Icon显示图片路径
    public static String activeUrlPrefix = null; // 标示游戏中心活动按钮跳转URL前缀
    public static String activeImgPrefix = null; // 标示游戏中心活动按钮展示图片路径前缀
    public static String activeIsDianJoyOpen = null; // 标示游戏中心按钮是否开启
    public static String activeWxSwitch = "1"; // 活动分享微信开关 1-开启，0-关闭
    
    public static int registerType = 0; // 注册页面类型
    
    public static int  isSPOpen = 0;        // 控制游戏中心内是否打开SP提示  0-关闭  1-开启
    public static final String SHOW_SP_OPEN = "showSPOpen";    

    // 进入直播间时保存的上下文
    public static Context mContext;
    
//===============================用户信息=================================//
    // User Info数据结构
    public static class UserInfo
    {
        /**
         * After a reset, or when nothing is saved, this is -1. initGifts treats any value of 0 or
         * below as "not logged in".
         */
        public int uid = 0;
        public String nickName = "";
        public String sessionId = "";
        public String avatarUrl = "";
        public String uploadUrl;
        public String liveHostNum;
        public String followerUser;
        public int richLevel = 0;
        public int level;
        public int charmLevel;
        public long money = 0;
        public int vipLevel;       
        public int isAuthenticated = 0;
        public int tfinished;
        public String pwd;
        public String email;
        public String openid;        
        public int isNewer = 0;
        public String authToken;
        public String easemobKey;
        public int hasRecharged;
        public String cityCode = "";
    }
    /**
     * Created lazily by setUserInfo, getUserInfo or setUserInfoCityCode. Setters that check for
     * null leave the cache alone while it is still null and change only the preferences file.
     */
    private static UserInfo userInfo = null; // 纪录登录的用户信息
    public static String userSecretKey = "";    // 纪录服务器传来的用于解密的秘钥
    public static String mUploadUrl = "";
    public static int mOnlineLimit = 500;
    public static String[] guest = new String[2];
    
    public static int finishedNum = 0;

    /**
     * One preferences file holds the login profile together with the division index and the
     * game-centre switches, all under the keys below.
     */
    private static final String PREFS_USERINFO_PROFILE = "UserInfoProfile";
    private static final String PREFS_USERINFO_OPENID = "openid";
    private static final String PREFS_USERINFO_EMAIL = "email";
    private static final String PREFS_USERINFO_PASSWORD = "password";
    
    private static final String PREFS_USERINFO_UID = "uid";
    private static final String PREFS_USERINFO_NICKNAME = "nickName";
    private static final String PREFS_USERINFO_SESSIONID = "sessionId";
    private static final String PREFS_USERINFO_AVATARURL = "avatarUrl";
    private static final String PREFS_USERINFO_UPLOADURL = "uploadUrl";
    private static final String PREFS_USERINFO_LIVEHOSTNUM = "liveHostNum";
    private static final String PREFS_USERINFO_FOLLOWERUSER = "followerUser";
    private static final String PREFS_USERINFO_TASK = "taskFinished";
    private static final String PREFS_USERINFO_RICHLEVEL = "richlevel";
    private static final String PREFS_USERINFO_LEVEL = "level";
    private static final String PREFS_USERINFO_CHARM_LEVEL = "charmLevel";
    private static final String PREFS_USERINFO_MONEY = "money";
    private static final String PREFS_USERINFO_VIP = "vip";
    private static final String PREFS_USERINFO_AUTHEN = "authen";
    
    private static final String PREFS_USERINFO_ACCESS_TOKEN = "access_token";
    private static final String PREFS_USERINFO_EXPIRES_IN = "expires_in";
    private static final String PREFS_USERINFO_PAY_TOKEN = "pay_token";
    private static final String PREFS_USERINFO_PF = "pf";
    private static final String PREFS_USERINFO_PF_KEY = "pfkey";
    private static final String PREFS_USERINFO_CITYCODE = "cityCode";
    private static final String PREFS_USERINFO_DIVIDE = "divideInfo";
    
    /**
     * This key lives inside the profile file and is written by setUserInfo. setUserInfoAuthToken
     * and getUserInfoAuthToken use a separate file instead, so the two copies can differ.
     */
    private static final String PREFS_USERINFO_AUTH_TOKEN = "auth_token";
    
    /**
     * setUserInfo sets this to true on every call, whether or not the JSON parsed, so after the
     * first login getUserInfoHasInvited always returns true.
     */
    private static final String PREFS_USERINFO_HAS_INVITED = "hasInvited";
    
    // 游戏中心开关
    private static final String PREFS_USERINFO_FRUIT_SWITCH = "fruitSwitch";
    private static final String PREFS_USERINFO_REWARD_SWITCH = "rewardSwitch";
    private static final String PREFS_USERINFO_GAMECENTER_SWITCH = "gameCenterSwitch";
    
    private static final String PREFS_USERINFO_EASEMOBKEY = "easemobKey";
    
    
    /*
     * 直播间数据结构
     */
    public static String pngFilePath = "http://static.gift-cdn.example/ivp/images/gift_show_mobile/png/";
    public static String swfFilePath = "http://static.gift-cdn.example/ivp/images/gift_show_mobile/swf/android/";
    public static String gifFilePath = "http://static.gift-cdn.example/ivp/images/gift_show_mobile/gif/";
    public static String png32FilePath = "http://static.gift-cdn.example/ivp/images/gift_show_mobile/png/32x32/";
    // 座驾请求地址
    public static String carPngFilePath = "http://static.gift-cdn.example/ivp/images/car_show_mobile/png/";
    public static String carBigPngFilePath = "http://static.gift-cdn.example/ivp/images/car_show_mobile/png/big/";
    public static String carSwfFilePath = "http://static.gift-cdn.example/ivp/images/car_show_mobile/swf/";
    // 勋章请求地址
    public static String badgePngFilePath = "http://static.gift-cdn.example/ivp/images/badge_show_mobile/png/";
    public static String gameLuckyFilePath = "http://static.gift-cdn.example/ivp/images/game_mobile/lucky/";
    /**
     * Null until initGift runs. After that it holds the stored value, or "10" when nothing was
     * stored.
     */
    public static String swfLimitNum = null;
    /**
     * All the gift lists stay null until initGift creates them. getGifts and addToChatEmotion
     * dereference them, so initGift, or getLocalGifts, must run first.
     */
    public static List<GiftInfo> giftDisplayList = null; // 需要直接显示的礼物。礼物面板用
    public static List<GiftInfo> giftNoDisplayList = null;// 不需要直接显示的礼物。包括通过心形和属性加分显示
    public static List<GiftInfo> gifts_hot = null; // 礼物分类列表（热门礼物）
    public static List<GiftInfo> gifts_lucky = null;
    public static List<GiftInfo> gifts_interest = null;
    public static List<GiftInfo> gifts_love = null;
    public static List<GiftInfo> gifts_luxury = null;
    public static List<GiftInfo> gifts_store = null;

    /**
     * Log tag for the gift-loading messages in initGift, getGifts and getLocalGifts.
     */
    private static String TagG = "DownGiftSwfService";
    public static boolean isStartGiftService = false;

    /* 献花游戏 */
    public static int mFirstLoginEggs = 0; // 首次登陆礼包数
    public static int mFirstPaidEggs = 0; // 首次购买礼包数
    public static int mMaxGainEggNum = 0; // 每日领取鲜花限制
    public static int mEggNum = 0; // 一次领取鲜花数
    public static int mLeftGainEggNum = 0; // 剩余领取鲜花次数
    /**
     * Wait for each successive claim, indexed by how many claims are already used.
     * getCurrentGainEggTime reuses the last entry for any claim past the end.
     */
    public static final int[] mGainEggTime={10,20,40,80,160,320,600,600,600,600}; // 依次领取鲜花的间隔
    
    
    /**
     * 根据device像素密度换算长度
     *  像素计算规则 屏幕像素(宽)=720,（高是宽*16/9） 密度＝1.5
     * @param len 以默认密度计算的长度
     * @return 实际转化得到的像素长度
     */
    public static int proDenLength(float len) {
        // Scales a length designed at the 1.5 reference density to the device. For example, at
        // density 3.0 a length of 100 gives 3.0*100/1.5 = 200. The int cast truncates, so density
        // 2.0 with length 10 gives 13.33, which becomes 13.
        return (int) (mCurDensity * len / mDefaultDensity);
    }
    
    /**
     * 在登陆的时候调用绑Json格式的用户信息（登陆后刚返回）存储到sp
     * 
     * @param context 
     * @param json 登陆协议返回的json内容
     * @param email 登陆的email
     * @param password 登陆的密码
     * @param openid qq登陆时保存的qq的openId
     */
    public static void setUserInfo(Context context, JSONObject json, String email, String password, String openid)
    {
        /* 设置User结构体的内容 */
        if (userInfo == null) {
            // The cache object is reused across logins, so fields not touched below keep their
            // earlier values.
            userInfo = new UserInfo();
        }
        
        // Stays true unless every required field below parses. That way a null JSON and a partly
        // parsed JSON both end in the reset branch.
        boolean bResetUserInfo = true;
        if (null != json){        
            try {
                // Each getX call throws JSONException when its key is missing or has the wrong
                // type. The jump to the catch skips the flag update, and fields already assigned
                // are then overwritten by the reset.
                userInfo.uid = json.getInt("uid");
                userInfo.sessionId = json.getString("sessionId");
                userInfo.nickName = json.getString("nickName");
                userInfo.avatarUrl = json.getString("avatarUrl");
                userInfo.uploadUrl = json.getString("uploadUrl");
                userInfo.liveHostNum = json.getString("liveHostNum");
                userInfo.followerUser = json.getString("followerUser");
                userInfo.richLevel = json.getInt("richLevel");
                userInfo.level = json.getInt("level");
                // optInt returns 0 instead of throwing when the key is absent, so a missing
                // charmLevel never triggers the reset.
                userInfo.charmLevel = json.optInt("charmLevel");
                userInfo.money = json.getLong("virtualCurrency");
                userInfo.vipLevel = json.getInt("vip");
                userInfo.isAuthenticated = json.getInt("isAuthenticated");
                
                // These egg counters are static fields, not part of UserInfo. Values assigned here
                // survive even if a later required field fails.
                mFirstPaidEggs = json.getInt("firstChargeTimes"); // 首次购买
                mMaxGainEggNum = json.getInt("guajiTimes");
                mFirstLoginEggs = 0;
                
                // Reached only after every required getX succeeded. The optional fields after it
                // use optX, which return 0 or "" instead of throwing, so nothing below can flip
                // the result.
                bResetUserInfo = false;
                userInfo.hasRecharged = json.optInt("hasRecharged");
                userInfo.authToken = json.optString("token");
                userInfo.easemobKey = json.optString("easemobKey");
                
                userInfo.isNewer = json.optInt("isNewer");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Clears the profile to the same blank values resetUserInfo uses. authToken, easemobKey
        // and hasRecharged are not touched here, so they keep whatever they held before.
        if(bResetUserInfo)
        {
            userInfo.uid = -1;
            userInfo.nickName = "";
            userInfo.sessionId = "";
            userInfo.avatarUrl = "";
            userInfo.uploadUrl = "";
            userInfo.liveHostNum = "";
            userInfo.followerUser = "";
            userInfo.richLevel = 0;
            userInfo.level = 0;
            userInfo.charmLevel = 0;
            userInfo.money = 0;
            userInfo.vipLevel = 0;
            userInfo.isAuthenticated = 0;
            userInfo.isNewer = 0;
        }
        // These four are set on every call, whatever the JSON outcome. The task count always
        // restarts at 0, and the credentials always come from the arguments.
        userInfo.tfinished  = 0;
        userInfo.pwd = password;
        userInfo.email = email;
        userInfo.openid = openid;
        
        // 保存邮箱，密码，UID，用户昵称等信息
        SharedPreferences settings = context.getSharedPreferences(PREFS_USERINFO_PROFILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        
        editor.putString(PREFS_USERINFO_OPENID, openid);
        editor.putString(PREFS_USERINFO_EMAIL, email);
        editor.putString(PREFS_USERINFO_PASSWORD, password);
        
        
        editor.putInt(PREFS_USERINFO_UID, userInfo.uid);
        editor.putString(PREFS_USERINFO_NICKNAME, userInfo.nickName);
        editor.putString(PREFS_USERINFO_SESSIONID, userInfo.sessionId);
        editor.putString(PREFS_USERINFO_AVATARURL, userInfo.avatarUrl);
        editor.putString(PREFS_USERINFO_UPLOADURL, userInfo.uploadUrl);
        editor.putString(PREFS_USERINFO_LIVEHOSTNUM, userInfo.liveHostNum);
        editor.putString(PREFS_USERINFO_FOLLOWERUSER, userInfo.followerUser);
        editor.putInt(PREFS_USERINFO_TASK, userInfo.tfinished);
        editor.putInt(PREFS_USERINFO_RICHLEVEL, userInfo.richLevel);
        editor.putInt(PREFS_USERINFO_LEVEL, userInfo.level);
        editor.putInt(PREFS_USERINFO_CHARM_LEVEL, userInfo.charmLevel);
        
        editor.putLong(PREFS_USERINFO_MONEY, userInfo.money);
        editor.putInt(PREFS_USERINFO_VIP, userInfo.vipLevel);
        editor.putInt(PREFS_USERINFO_AUTHEN, userInfo.isAuthenticated);
        
        editor.putString(PREFS_USERINFO_AUTH_TOKEN, userInfo.authToken);
        editor.putString(PREFS_USERINFO_EASEMOBKEY, userInfo.easemobKey);
        
        editor.putBoolean(PREFS_USERINFO_HAS_INVITED, true);
        
        // commit writes synchronously on the calling thread. Its boolean result is not checked.
        editor.commit();
    }
    
    /**
     * 获取当前保存的用户信息
     * 
     * @param context the caller's context
     * @return 当前保存的用户信息
     */
    public static UserInfo getUserInfo(Context context){
        // On the first call the whole profile is loaded from the file, so context must be non-null
        // here. isNewer, hasRecharged and cityCode are not read, so they keep the UserInfo
        // defaults.
        if (userInfo == null) {
            userInfo = new UserInfo();
            SharedPreferences settings = context.getSharedPreferences(PREFS_USERINFO_PROFILE, Context.MODE_PRIVATE);
            
            userInfo.openid = settings.getString(PREFS_USERINFO_OPENID, "");
            userInfo.email = settings.getString(PREFS_USERINFO_EMAIL, "");
            userInfo.pwd = settings.getString(PREFS_USERINFO_PASSWORD, "");
            
            // -1 marks "no saved user", the same value setUserInfo and resetUserInfo write when
            // clearing.
            userInfo.uid = settings.getInt(PREFS_USERINFO_UID, -1);
            userInfo.nickName = settings.getString(PREFS_USERINFO_NICKNAME, "");
            userInfo.sessionId = settings.getString(PREFS_USERINFO_SESSIONID, "");
            userInfo.avatarUrl = settings.getString(PREFS_USERINFO_AVATARURL, "");
            userInfo.uploadUrl = settings.getString(PREFS_USERINFO_UPLOADURL, "");
            userInfo.liveHostNum = settings.getString(PREFS_USERINFO_LIVEHOSTNUM, "");
            userInfo.followerUser = settings.getString(PREFS_USERINFO_FOLLOWERUSER, "");
            userInfo.tfinished = settings.getInt(PREFS_USERINFO_TASK, 0);
            userInfo.richLevel = settings.getInt(PREFS_USERINFO_RICHLEVEL, 0);
            userInfo.level = settings.getInt(PREFS_USERINFO_LEVEL, 0);
            userInfo.charmLevel = settings.getInt(PREFS_USERINFO_CHARM_LEVEL, 0);
            userInfo.money = settings.getLong(PREFS_USERINFO_MONEY, 0);
            userInfo.vipLevel = settings.getInt(PREFS_USERINFO_VIP, 0);
            userInfo.isAuthenticated = settings.getInt(PREFS_USERINFO_AUTHEN, 0);
            
            userInfo.authToken = settings.getString(PREFS_USERINFO_AUTH_TOKEN, "");
            userInfo.easemobKey = settings.getString(PREFS_USERINFO_EASEMOBKEY, "");
           
        } else {            
            // On later calls only the email is refreshed from the file. Every other field stays as
            // held in memory. A null context blanks the email instead of reading it.
            if (context != null) {
                SharedPreferences settings = context.getSharedPreferences(PREFS_USERINFO_PROFILE, Context.MODE_PRIVATE);
                userInfo.email = settings.getString(PREFS_USERINFO_EMAIL, "");
            } else {
                userInfo.email = "";
            }
        }
        return userInfo;
    }
    
    /**
     * 清除净当前保存的用户信息
     * 
     * @param context the caller's context
     */
    public static void resetUserInfo(Context context) {
        // Dereferences the cache without a null check, so a prior getUserInfo or setUserInfo must
        // have created it.
        userInfo.uid = -1;
        userInfo.nickName = "";
        userInfo.sessionId = "";
        userInfo.avatarUrl = "";
        userInfo.uploadUrl = "";
        userInfo.liveHostNum = "";
        userInfo.followerUser = "";
        userInfo.tfinished = 0;
        userInfo.richLevel = 0;
        userInfo.level = 0;
        userInfo.charmLevel = 0;
        userInfo.money = 0;
        userInfo.vipLevel = 0;
        userInfo.isAuthenticated = 0;
        userInfo.isNewer = 0;
        
        // easemobKey is not blanked in memory, so its current value is what gets written back
        // below.
        userInfo.authToken = "";
        
        SharedPreferences settings = context.getSharedPreferences(PREFS_USERINFO_PROFILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(PREFS_USERINFO_UID, userInfo.uid);
        editor.putString(PREFS_USERINFO_NICKNAME, userInfo.nickName);
        editor.putString(PREFS_USERINFO_SESSIONID, userInfo.sessionId);
        editor.putString(PREFS_USERINFO_AVATARURL, userInfo.avatarUrl);
        editor.putString(PREFS_USERINFO_UPLOADURL, userInfo.uploadUrl);
        editor.putString(PREFS_USERINFO_LIVEHOSTNUM, userInfo.liveHostNum);
        editor.putString(PREFS_USERINFO_FOLLOWERUSER, userInfo.followerUser);
        editor.putInt(PREFS_USERINFO_TASK, userInfo.tfinished);
        editor.putInt(PREFS_USERINFO_RICHLEVEL, userInfo.richLevel);
        editor.putInt(PREFS_USERINFO_LEVEL, userInfo.level);
        editor.putInt(PREFS_USERINFO_CHARM_LEVEL, userInfo.charmLevel);
        editor.putLong(PREFS_USERINFO_MONEY, userInfo.money);
        editor.putInt(PREFS_USERINFO_VIP, userInfo.vipLevel);
        editor.putInt(PREFS_USERINFO_AUTHEN, userInfo.isAuthenticated);
        
        editor.putString(PREFS_USERINFO_AUTH_TOKEN, userInfo.authToken);
        editor.putString(PREFS_USERINFO_EASEMOBKEY, userInfo.easemobKey);
        
        editor.commit();
        // Each helper call runs its own commit, so together these make five more synchronous
        // writes after the one above.
        CommonData.setUserInfoPassword(context, "");
        CommonData.setUserInfoOpenid(context, "");
        
        CommonData.setUserInfoExpiresIn(context, 0l);
        CommonData.setUserInfoAccessToken(context, "");
        CommonData.setUserInfoPayToken(context, "");
        CommonData.setUserInfoPf(context, "");
        CommonData.setUserInfoPfKey(context, "");
    }
    
    
    /**
     * Pattern shared by the setters below: update the cache if it exists, then always persist.
     * Once the cache exists, getUserInfo does not reread these keys, so both copies need the new
     * value.
     */
    public static void setUserInfoNickname(Context context, String newNickname){
        if(userInfo != null)
        {
            userInfo.nickName = newNickname;
        }
        
        SharedPreferences settings = context.getSharedPreferences(PREFS_USERINFO_PROFILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(PREFS_USERINFO_NICKNAME, newNickname);
        editor.commit();
    }
    
    public static void setUserInfoOpenid(Context context, String openid){
        if(userInfo != null)
        {
            userInfo.openid = openid;
        }
        
        SharedPreferences settings = context.getSharedPreferences(PREFS_USERINFO_PROFILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(PREFS_USERINFO_OPENID, openid);
        editor.commit();
    }
    
    /**
     * Reads straight from the file, not from the cache, and returns "" when nothing is saved.
     */
    public static String getUserInfoOpenid(Context context){
        SharedPreferences settings = context.getSharedPreferences(PREFS_USERINFO_PROFILE, Context.MODE_PRIVATE);
        return settings.getString(PREFS_USERINFO_OPENID, "");
    }
    
    /**
     * Access token, expiry, pay token, pf and pf key exist only in the file. UserInfo has no
     * fields for them.
     */
    public static void setUserInfoAccessToken(Context context, String accessToken){
        SharedPreferences settings = context.getSharedPreferences(PREFS_USERINFO_PROFILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(PREFS_USERINFO_ACCESS_TOKEN, accessToken);
        editor.commit();
    }
    
    public static String getUserInfoAccessToken(Context context){
        SharedPreferences settings = context.getSharedPreferences(PREFS_USERINFO_PROFILE, Context.MODE_PRIVATE);
        return settings.getString(PREFS_USERINFO_ACCESS_TOKEN, "");
    }
    
    public static void setUserInfoExpiresIn(Context context, long expiresIn){
        SharedPreferences settings = context.getSharedPreferences(PREFS_USERINFO_PROFILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(PREFS_USERINFO_EXPIRES_IN, expiresIn);
        editor.commit();
    }
    
    public static long getUserInfoExpiresIn(Context context){
        SharedPreferences settings = context.getSharedPreferences(PREFS_USERINFO_PROFILE, Context.MODE_PRIVATE);
        return settings.getLong(PREFS_USERINFO_EXPIRES_IN, 0);
    }
    
    public static void setUserInfoPayToken(Context context, String payToken){
        SharedPreferences settings = context.getSharedPreferences(PREFS_USERINFO_PROFILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(PREFS_USERINFO_PAY_TOKEN, payToken);
        editor.commit();
    }
    
    public static String getUserInfoPayToken(Context context){
        SharedPreferences settings = context.getSharedPreferences(PREFS_USERINFO_PROFILE, Context.MODE_PRIVATE);
        return settings.getString(PREFS_USERINFO_PAY_TOKEN, "");
    }
    
    public static void setUserInfoPf(Context context, String pf){
        SharedPreferences settings = context.getSharedPreferences(PREFS_USERINFO_PROFILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(PREFS_USERINFO_PF, pf);
        editor.commit();
    }
    
    public static String getUserInfoPf(Context context){
        SharedPreferences settings = context.getSharedPreferences(PREFS_USERINFO_PROFILE, Context.MODE_PRIVATE);
        return settings.getString(PREFS_USERINFO_PF, "");
    }
    
    public static void setUserInfoPfKey(Context context, String pfKey){
        SharedPreferences settings = context.getSharedPreferences(PREFS_USERINFO_PROFILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(PREFS_USERINFO_PF_KEY, pfKey);
        editor.commit();
    }
    
    public static String getUserInfoPfKey(Context context){
        SharedPreferences settings = context.getSharedPreferences(PREFS_USERINFO_PROFILE, Context.MODE_PRIVATE);
        return settings.getString(PREFS_USERINFO_PF_KEY, "");
    }
    
    public static void setUserInfoCityCode(Context context, String cityCode){
        // Unlike the other setters, this loads the cache first when it is missing, so the
        // in-memory cityCode is always updated.
        if(userInfo == null)
        {
            userInfo = CommonData.getUserInfo(context);
        }
        userInfo.cityCode = cityCode;
        SharedPreferences settings = context.getSharedPreferences(PREFS_USERINFO_PROFILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(PREFS_USERINFO_CITYCODE, cityCode);
        editor.commit();
    }
    
    public static String getUserInfoCityCode(Context context){
        SharedPreferences settings = context.getSharedPreferences(PREFS_USERINFO_PROFILE, Context.MODE_PRIVATE);
        return settings.getString(PREFS_USERINFO_CITYCODE, "");
    }
    
    public static void setUserInfoPassword(Context context, String psw){
        if(userInfo != null)
        {
            userInfo.pwd = psw;
        }
        SharedPreferences settings = context.getSharedPreferences(PREFS_USERINFO_PROFILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(PREFS_USERINFO_PASSWORD, psw);
        editor.commit();
    }
    
    public static void setUserInfoUid(Context context, int uid){
        if(userInfo != null)
        {
            userInfo.uid = uid;
        }
        SharedPreferences settings = context.getSharedPreferences(PREFS_USERINFO_PROFILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(PREFS_USERINFO_UID, uid);
        editor.commit();
    }
    
    /**
     * Memory only: nothing is written to the file, and the call does nothing before the cache
     * exists. The context parameter is unused, and the same holds for the rich-level and VIP
     * setters.
     */
    public static void setUserInfoMoney(Context context, long money){
        if(userInfo != null)
        {
            userInfo.money = money;
        }
    }
    
    public static void setUserInfoRichLevel(Context context, int richLevel){
        if(userInfo != null)
        {
            userInfo.richLevel = richLevel;
        }
    }
    
    public static void setUserInfoVipLevel(Context context, int vipLevel){
        if(userInfo != null)
        {
            userInfo.vipLevel = vipLevel;
        }
    }
    
    public static void setUserInfoSessionId(Context context, String sessionId){
        if(userInfo != null)
        {
            userInfo.sessionId = sessionId;
        }
        SharedPreferences settings = context.getSharedPreferences(PREFS_USERINFO_PROFILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(PREFS_USERINFO_SESSIONID, sessionId);
        editor.commit();
    }
    
    public static void setUserInfoImgUrl(Context context, String imgUrl){
        if(userInfo != null)
        {
            userInfo.avatarUrl = imgUrl;
        }
        SharedPreferences settings = context.getSharedPreferences(PREFS_USERINFO_PROFILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(PREFS_USERINFO_AVATARURL, imgUrl);
        editor.commit();
    }
    
    public static void setUserInfoTask(Context context, int finished){
        if(userInfo != null)
        {
            userInfo.tfinished = finished;
        }
        SharedPreferences settings = context.getSharedPreferences(PREFS_USERINFO_PROFILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(PREFS_USERINFO_TASK, finished);
        editor.commit();
    }
    
    public static void setDivideInfo(Context context, int divideIndex){
        SharedPreferences settings = context.getSharedPreferences(PREFS_USERINFO_PROFILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(PREFS_USERINFO_DIVIDE, divideIndex);
        editor.commit();
    }
    
    /**
     * Returns 0 when no index has been saved.
     */
    public static int getDivideInfo(Context context){
        SharedPreferences settings = context.getSharedPreferences(PREFS_USERINFO_PROFILE, Context.MODE_PRIVATE);
        return settings.getInt(PREFS_USERINFO_DIVIDE, 0);
    }
    
    public static void setFruitSwitch(Context context, boolean isOpen){
        SharedPreferences settings = context.getSharedPreferences(PREFS_USERINFO_PROFILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(PREFS_USERINFO_FRUIT_SWITCH, isOpen);
        editor.commit();
    }
    
    public static boolean getFruitSwitch(Context context){
        SharedPreferences settings = context.getSharedPreferences(PREFS_USERINFO_PROFILE, Context.MODE_PRIVATE);
        // Defaults to off when nothing is saved. The DianJoy switch below uses the same default.
        return settings.getBoolean(PREFS_USERINFO_FRUIT_SWITCH, false);
    }
    
    public static void setDianJoyOpen(Context context, boolean isOpen){
        SharedPreferences settings = context.getSharedPreferences(PREFS_USERINFO_PROFILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(PREFS_USERINFO_REWARD_SWITCH, isOpen);
        editor.commit();
    }
    
    public static boolean getDianJoyOpen(Context context){
        SharedPreferences settings = context.getSharedPreferences(PREFS_USERINFO_PROFILE, Context.MODE_PRIVATE);
        return settings.getBoolean(PREFS_USERINFO_REWARD_SWITCH, false);
    }
    
    public static void setGameCenterSwitch(Context context, boolean isOpen){
        SharedPreferences settings = context.getSharedPreferences(PREFS_USERINFO_PROFILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(PREFS_USERINFO_GAMECENTER_SWITCH, isOpen);
        editor.commit();
    }
    
    public static boolean getGameCenterSwitch(Context context){
        SharedPreferences settings = context.getSharedPreferences(PREFS_USERINFO_PROFILE, Context.MODE_PRIVATE);
        // Unlike the other two switches, the game centre defaults to on when nothing is saved.
        return settings.getBoolean(PREFS_USERINFO_GAMECENTER_SWITCH, true);
    }
    
    /**
     * Returns true once any setUserInfo call has run, because setUserInfo always stores true under
     * this key.
     */
    public static Boolean getUserInfoHasInvited(Context context){
        SharedPreferences settings = context.getSharedPreferences(PREFS_USERINFO_PROFILE, Context.MODE_PRIVATE);
        return settings.getBoolean(PREFS_USERINFO_HAS_INVITED, false);
    }

    
    /**
     * Notification preference is kept in its own file, apart from the user profile, so
     * resetUserInfo leaves it untouched.
     */
    private static final String PREFS_NOTIFICATION_NAME = "MessageTypeSettings";
    private static final String PREFS_NOTIFICATION_KEY_BOOK = "MsgBook";
    public static void setNotificationBook(Context context, int flag)
    {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NOTIFICATION_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(PREFS_NOTIFICATION_KEY_BOOK, flag);
        editor.commit();
    }
    
    public static int getNotificationBook(Context context)
    {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NOTIFICATION_NAME, Context.MODE_PRIVATE);
        // Defaults to 1 when no flag has been saved.
        return settings.getInt(PREFS_NOTIFICATION_KEY_BOOK, 1);
    }
    
    private static final String PREFS_VIDEOMODE_NAME = "videoModeSetting";
    private static final String PREFS_VIDEOMODE_KEY_TYPE = "videoModeType";
    public static void setVideoMode(Context context, int mode)
    {
        SharedPreferences settings = context.getSharedPreferences(PREFS_VIDEOMODE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(PREFS_VIDEOMODE_KEY_TYPE, mode);
        editor.commit();
    }
    
    public static int getVideoMode(Context context)
    {
        SharedPreferences settings = context.getSharedPreferences(PREFS_VIDEOMODE_NAME, Context.MODE_PRIVATE);
        // Defaults to 0 when no mode has been saved.
        return settings.getInt(PREFS_VIDEOMODE_KEY_TYPE, 0);
    }
    
    //======================================== 直播间使用的函数 开始========================================// 
    /**********************************************************************
     * Function:        enterChatroom
     * Return:          boolean
     *                  进入直播间
     **********************************************************************/ 
    public static boolean enterChatroom(Context mCtx,final int userId,final String roomId,final String nickname,final String pubId,final String sessionId,final int zlevel,final RoomData roomData,final Handler enterhandler){
        // A true return only means the request thread was started. The request's outcome arrives
        // later through enterhandler.
        boolean ret = false;
        // When getNetworkStatus reports 0, a toast is shown and nothing else happens: roomData is
        // not touched and no message is sent.
        if (HttpTools.getNetworkStatus(mCtx) == 0) { // 没有网络连接
            Toast tst = Toast.makeText(mCtx, // 没有网络连接
                    mCtx.getString(R.string.toast_common_net_error),
                    Toast.LENGTH_LONG);
            tst.show();
        } else {
            
            ret = true;
            // Stored statically because the background thread below reads mContext rather than the
            // mCtx parameter.
            mContext = mCtx;
            // The host id is the part of roomId before the first '-'. For example, "1234-7" gives
            // 1234. A prefix that is not an integer throws NumberFormatException before the thread
            // starts.
            roomData.mRoomCurrentHostId = Integer
                    .parseInt(roomId.split("-")[0]);
            roomData.mRoomCurrentRoomId = roomId;
            roomData.mRoomCurrentNickname = nickname;
            roomData.mRoomCurrentPubId = pubId;
            roomData.mRoomCurrentLevel = zlevel;
            // The gift recipient starts as the room's host.
            roomData.mCurrentGiftUser = roomData.mRoomCurrentHostId;

            // The HTTP post runs off the calling thread. The result comes back as a Message, which
            // the Handler delivers on its own thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Message msg = new Message();
                    // arg1 is always 0. Receivers tell the outcome apart by what alone.
                    msg.arg1 = 0;
                    
                    ProtocolUtils protocolUtils = ProtocolHelper.getProtocolUtils(mContext);
                    JSONObject json = protocolUtils.getRoomJsonObject(userId, roomId, pubId);
                    Log.d(TAG, "json request>>" + json.toString());
                    // Posts the room JSON to the protocol URL with id 1004, passing the caller's
                    // sessionId.
                    String result = HttpTools.post(mContext, ProtocolHelper.getProtocolUtils(mContext).getProtocolUrl(1004), json.toString(), sessionId);

                    Log.d(TAG, "result = " + result);

                    // On success, what=1 and obj holds the response string. A null result gives
                    // what=0 with no obj.
                    if (result != null && !(result == "")) {
                        msg.what = 1;
                        msg.obj = result;
                    } else {
                        msg.what = 0;
                    }
                    // The Message is always sent, even on failure, so the handler gets exactly one
                    // reply per started request.
                    enterhandler.sendMessage(msg);
                } // end run
            }).start();
        }
        return ret;
    }

    /********************************************************************
     *
     *函数功能：
     *      保存、获取礼物版本及礼物资源路径
     *
     ********************************************************************/
    public static void setGiftVersion(Context context, String version) {
        // Mode 0 is Context.MODE_PRIVATE. All gift metadata, gift records, lucky stars, lovers,
        // cars and star status share the "giftLists" file.
        SharedPreferences sp = context.getSharedPreferences("giftLists", 0);
        Editor editor = sp.edit();
        editor.putString("version", version);
        editor.commit();
    }
    /**
     * 获取礼物版本号
     * @return
     */
    public static String getGiftVersion(Context context) {
        SharedPreferences sharedata = context.getSharedPreferences("giftLists",0);
        // Returns "0" when no version has been saved.
        String data = sharedata.getString("version", "0");
        return data;
    }

    public static void setPngFilePath(Context context, String path) {
        SharedPreferences sp = context.getSharedPreferences("giftLists", 0);
        Editor editor = sp.edit();
        editor.putString("pngFilePath", path);
        editor.commit();
    }

    public static void setSwfFilePath(Context context, String path) {
        SharedPreferences sp = context.getSharedPreferences("giftLists", 0);
        Editor editor = sp.edit();
        // Always appends "android/" to the path. For example, ".../swf/" is stored as
        // ".../swf/android/", and initGift reads it back unchanged.
        editor.putString("swfFilePath", path+"android/");
        editor.commit();
    }

    public static void setGifFilePath(Context context, String path) {
        SharedPreferences sp = context.getSharedPreferences("giftLists", 0);
        Editor editor = sp.edit();
        editor.putString("gifFilePath", path);
        editor.commit();
    }

    /**
     * Kept as a string. When nothing is stored, initGift falls back to "10".
     */
    public static void setSwfLimitNum(Context context, String num) {
        SharedPreferences sp = context.getSharedPreferences("giftLists", 0);
        Editor editor = sp.edit();
        editor.putString("swfLimitNum", num);
        editor.commit();
    }

    /**
     * 保存礼物信息
     * 
     * @param context
     * @param jsons 要保存的json数组
     */
    public static void setGifts(Context context, JSONArray jsons) {
        // Writes one record per gift plus an index of their keys, and getGifts reads both back.
        SharedPreferences sp = context.getSharedPreferences("giftLists", 0);
        Editor editor = sp.edit();
        StringBuilder sb = new StringBuilder();
        try {
            // Any element missing one of the getString fields throws. The catch then skips commit,
            // so nothing from this call is saved and the earlier stored list stays.
            for (int i = 0; i < jsons.length(); i++) {
                String id = jsons.getJSONObject(i).getString("giftSn"); // 礼物Id
                String name = jsons.getJSONObject(i).getString("giftName"); // 礼物名称
                 // 金币价格
                String price = jsons.getJSONObject(i).getString("giftSenderCurrency");
                String type = jsons.getJSONObject(i).getString("lotteryType"); // 礼物中奖机会
                String display = jsons.getJSONObject(i).getString("displayType");// 礼物显示类型
                String giftType = jsons.getJSONObject(i).getString("giftType"); // 礼物底层资源的来源
                String categoryType = jsons.getJSONObject(i).getString("categoryId");
                int vipLevel = jsons.getJSONObject(i).optInt("vipLevel");
                int richLevel = jsons.getJSONObject(i).optInt("richLevel");
                // Record layout, which getGifts reads by position: id, name, price, lotteryType,
                // displayType, giftType, categoryId, vipLevel, richLevel. The last two default to
                // 0 when absent.
                String s = id + "," + name + "," + price + "," + type + ","
                        + display + "," + giftType + "," + categoryType + ","
                        + vipLevel + "," + richLevel;
                // The key combines id and category. For example, giftSn 12 in category 3 is stored
                // as "12_3", so one gift can have a record in each of several categories.
                editor.putString(id + "_" + categoryType, s);
                sb.append(id + "_" + categoryType + ",");
            }

            // Drops the trailing comma. An empty array leaves the index as "", and getGifts reads
            // that as "nothing saved".
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            // The index is overwritten on every call, but records of earlier gifts that are no
            // longer listed stay in the file unreferenced.
            editor.putString("id_category", sb.toString());

            editor.commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stored per host under "luckyStars_" plus the host id. getLuckyStar returns 0 for a host with
     * no saved value.
     */
    public static void setLuckyStar(Context context, int hostId, int num) {
        SharedPreferences sp = context.getSharedPreferences("giftLists", 0);
        Editor editor = sp.edit();
        editor.putInt("luckyStars_" + hostId, num);
        editor.commit();
    }

    public static int getLuckyStar(Context context, int hostId) {
        SharedPreferences sharedata = context.getSharedPreferences("giftLists",0);
        int data = sharedata.getInt("luckyStars_" + hostId, 0);
        return data;
    }

    public static void setLovers(Context context, int hostId, String msg) {
        SharedPreferences sp = context.getSharedPreferences("giftLists", 0);
        Editor editor = sp.edit();
        editor.putString("lovers_" + hostId, msg);
        editor.commit();
    }

    public static String getLovers(Context context, int hostId) {
        SharedPreferences sharedata = context.getSharedPreferences("giftLists",0);
        // This fixed string is returned when nothing is saved for the host.
        String data = sharedata.getString("lovers_" + hostId, "0_0_0_0.0");
        return data;
    }

    /** 保存座驾身份 **/
    public static void setCars(Context context, int hostId, String msg) {
        SharedPreferences sp = context.getSharedPreferences("giftLists", 0);
        Editor editor = sp.edit();
        editor.putString("cars_" + hostId, msg);
        editor.commit();
    }

    /** 获取座驾是否保存的状态 **/
    public static String getCars(Context context, int hostId) {
        SharedPreferences sharedata = context.getSharedPreferences("giftLists",0);
        // This fixed string is returned when nothing is saved for the host.
        String data = sharedata.getString("cars_" + hostId, "0_0_0.0");
        return data;
    }

    /** 保存礼物星级状态 **/
    public static void setGiftStarStat(Context context, String msg) {
        SharedPreferences sp = context.getSharedPreferences("giftLists", 0);
        Editor editor = sp.edit();
        editor.putString("gsStat", msg);
        editor.commit();
    }

    /** 获取礼物星星的状态 **/
    public static String getGiftStarStat(Context context) {
        SharedPreferences sharedata = context.getSharedPreferences("giftLists",
                0);
        // This fixed string is returned when no star status is saved.
        String data = sharedata.getString("gsStat", "#0|0|0");
        return data;
    }
    
    /**
     * 插入到登录首页时候调用
     * 
     * @param activity 插入登录首页的Activity
     * @param listener 显示handle机制，用于取消登录对话框
     */
    public static void initGifts(final Context activity, final RoomHandleListener listener)
    {         
        // Order matters: initGift creates and clears the lists and loads the resource paths,
        // getGifts fills them, and addToChatEmotion copies the result into the chat grid.
        initGift(activity);
        getGifts(activity);
        addToChatEmotion();

        /************************* 从Assets文件夹中拷贝图片到Png文件夹中 **************************/
                FilesUtil.copyAssets(activity, "imifun/img/gift", PNG_DIR);

        Message msg = new Message();
        // Reads the cached user without a null check, so the profile must already be loaded.
        // Message 1007 goes out for no valid uid (0 or below), and 1008 otherwise.
        if(userInfo.uid <= 0)
        {
            msg.what = 1007;
        }
        else
            msg.what = 1008;
        listener.onSendMsg(msg);
    }
    
    /**
     * 添加到直播间内选礼物的 Grid中
     */
    public static void addToChatEmotion()
    {
        // Replaces the grid's contents rather than adding to them, with the display gifts first
        // and then the non-display gifts, so calling it again does not create duplicates.
        ChatEmotion.giftList.clear();
        ChatEmotion.giftList.addAll(giftDisplayList);
        ChatEmotion.giftList.addAll(giftNoDisplayList);
    }
    
    /**
    * @param context
    * @param authToken
    */
    public static void setUserInfoAuthToken(Context context, String authToken) {
        // Uses a separate "auth_token" file, not the profile file. This value is independent of
        // the authToken that setUserInfo stores.
        SharedPreferences settings = context.getSharedPreferences("auth_token", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("auth_token", authToken);
        editor.commit();
    }

    /**
     * @param context
     * @return
     */
    public static String getUserInfoAuthToken(Context context) {
        SharedPreferences settings = context.getSharedPreferences("auth_token", Context.MODE_PRIVATE);
        return settings.getString("auth_token", "");
    }

    /**
     * 获取礼物列表
     */
    public static void getGifts(Context context) {
        // Assumes initGift has just cleared the lists. Otherwise the category lists would collect
        // duplicates on each call.
        SharedPreferences sp = context.getSharedPreferences("giftLists", 0);
        String ids = sp.getString("id_category", "");
        // When the index is empty, the bundled gift.xml is parsed instead, but only if the display
        // list is also empty.
        if (!ids.equals("")) {
            String[] idsArray = ids.split(",");
            for (int i = 0; i < idsArray.length; i++) {
                String data = sp.getString(idsArray[i].toString(), "");
                // Splits a record in the layout written by setGifts. A key missing from the file
                // yields "", whose split gives a single empty field.
                String[] giftValues = data.split(",");

                int id = 0;
                String name = "";
                int price = 0;
                int type = 0;
                int display = 0;
                int gifType = 0;
                int categoryType = 0;
                int vipLevel = 0;
                int richLevel = 0;

                // An empty field leaves its default of 0. A non-numeric field throws
                // NumberFormatException.
                if (giftValues[0] != null && ! (giftValues[0].toString().equals("")))
                    id = Integer.parseInt(giftValues[0].toString());
                if (giftValues[1] != null)
                    name = giftValues[1].toString();
                if (giftValues[2] != null && !giftValues[2].toString().equals(""))
                    price = Integer.parseInt(giftValues[2].toString());
                if (giftValues[3] != null && !giftValues[3].toString().equals(""))
                    type = Integer.parseInt(giftValues[3].toString());
                if (giftValues[4] != null && !giftValues[4].toString().equals(""))
                    display = Integer.parseInt(giftValues[4].toString());
                // The length checks let older, shorter records load, with giftType, category,
                // vipLevel and richLevel defaulting to 0.
                if (giftValues.length >= 6 && giftValues[5] != null && 
                        !giftValues[5].toString().equals(""))
                    gifType = Integer.parseInt(giftValues[5].toString());
                if (giftValues.length >= 7 && giftValues[6] != null && 
                        !giftValues[6].toString().equals(""))
                    categoryType = Integer.parseInt(giftValues[6].toString());
                if (giftValues.length >= 8 && giftValues[7] != null && 
                        !giftValues[7].toString().equals(""))
                    vipLevel = Integer.parseInt(giftValues[7].toString());
                if (giftValues.length >= 9 && giftValues[8] != null &&
                        !giftValues[8].toString().equals(""))
                    richLevel = Integer.parseInt(giftValues[8].toString());
                
                // 添加礼物到对应的列表中
                GiftInfo gift = new GiftInfo();
                gift.setGiftId(id);
                gift.setGiftPrice(price);
                gift.setGiftLocalType(type);
                gift.setGiftName(name);
                gift.setDisplayType(display);
                gift.setGiftGifType(gifType);
                gift.setGiftCategoryType(categoryType);
                gift.setVipLevel(vipLevel);
                gift.setRichLevel(richLevel);

                // displayType 0 sends a gift only to the no-display list. Any other value makes it
                // a panel gift.
                if (display == 0){
                    giftNoDisplayList.add(gift);
                } else {
                    // A gift stored under several categories appears once in the display list but
                    // once in each matching category list.
                    if (!isGiftAdded(id)){
                        giftDisplayList.add(gift);
                    }
                    // 按分类加入列表：1-热门 2-幸运 3-趣味 4-爱情 5-奢华
                    switch (categoryType) {
                    case 1:
                        gifts_hot.add(gift);
                        break;
                    case 2:
                        gifts_lucky.add(gift);
                        break;
                    case 3:
                        gifts_interest.add(gift);
                        break;
                    case 4:
                        gifts_love.add(gift);
                        break;
                    case 5:
                        gifts_luxury.add(gift);
                        break;
                    }
                }
            }    
        } else if(giftDisplayList.size() == 0){
            // 如果本地保存的是空的，要解析内置的gift.xml
            getLocalGifts(context);
        }
        // Logs the list sizes after either loading path.
        Log.d(TagG, "SIZE giftDisplayList:" + giftDisplayList.size()
                + "_giftNoDisplayList:" + giftNoDisplayList.size());
        Log.d(TagG, "gifts_hot:" + gifts_hot.size() + "_gifts_lucky:"
                + gifts_lucky.size() + "_gifts_interest:"
                + gifts_interest.size() + "_gifts_love:" + gifts_love.size()
                + "_gifts_luxury" + gifts_luxury.size());                    
    }
    
    /**
     * Linear scan by gift id, so building the display list costs time quadratic in the number of
     * gifts.
     */
    private static boolean isGiftAdded(int id){
        if (giftDisplayList != null){
            for (int i = 0; i < giftDisplayList.size(); i++){
                int giftid = giftDisplayList.get(i).getGiftId();
                if (giftid == id)return true;
            }
        }
        return false;
        
    }
    
    
    
    
    /*
     * 解析内置的gift.xml
     */
    public static void getLocalGifts(Context context){
        // Parses the bundled asset with SAX and takes its ready-made lists.
        SaxGiftService sgs = new SaxGiftService(context, "imifun/gift.xml");
        sgs.resolveGifts();
        // 需要直接显示的礼物
        giftDisplayList = sgs.getGifts();     
        // 不需要直接显示的礼物。包括通过心形和属性加分显示
        giftNoDisplayList = sgs.getGiftOthers();
        
        // Replaces the list objects rather than filling the existing ones, so any earlier
        // reference to the old lists no longer sees updates.
        gifts_hot = sgs.getHots();
        gifts_lucky = sgs.getLuckys();
        gifts_interest = sgs.getInterests();
        gifts_love = sgs.getLoves();
        gifts_luxury = sgs.getLuxurys();
        
        Log.d(TagG, "解析内置gift.xml文件");
    }
    
    
    /**
     * Creates any missing list and empties them all, then loads the resource paths from
     * "giftLists". Each path falls back to its built-in default when the stored value is empty or
     * absent.
     */
    public static void initGift(Context context){
        
        if(giftDisplayList == null)
        {
            giftDisplayList = new ArrayList<GiftInfo>();
        }
        if(giftNoDisplayList == null)
        {
            giftNoDisplayList = new ArrayList<GiftInfo>();
        }
        if(gifts_hot == null)
        {
            gifts_hot = new ArrayList<GiftInfo>();
        }
        if(gifts_lucky == null)
        {
            gifts_lucky = new ArrayList<GiftInfo>();
        }
        if(gifts_interest == null)
        {
            gifts_interest = new ArrayList<GiftInfo>();
        }
        if(gifts_love == null)
        {
            gifts_love = new ArrayList<GiftInfo>();
        }
        if(gifts_luxury == null)
        {
            gifts_luxury = new ArrayList<GiftInfo>();
        }
        
        
        
        // Clearing keeps the same list objects, so references held elsewhere stay valid but become
        // empty.
        giftDisplayList.clear();
        giftNoDisplayList.clear();
        gifts_hot.clear();
        gifts_lucky.clear();
        gifts_interest.clear();
        gifts_love.clear();
        gifts_luxury.clear();
        SharedPreferences sharedata = context.getSharedPreferences("giftLists",0);
        
        // An empty stored string counts as unset, so the default from the static initializer is
        // put back.
        if(!sharedata.getString("pngFilePath", "").equals(""))
            pngFilePath = sharedata.getString("pngFilePath", "");
        else
            pngFilePath = "http://static.gift-cdn.example/ivp/images/gift_show_mobile/png/";
        if(!sharedata.getString("swfFilePath", "").equals(""))
            swfFilePath = sharedata.getString("swfFilePath", "");
        else
            swfFilePath = "http://static.gift-cdn.example/ivp/images/gift_show_mobile/swf/android/";
        if(!sharedata.getString("gifFilePath", "").equals(""))
            gifFilePath = sharedata.getString("gifFilePath", "");
        else
            gifFilePath = "http://static.gift-cdn.example/ivp/images/gift_show_mobile/gif/";
        if(!sharedata.getString("swfLimitNum", "").equals(""))
            swfLimitNum = sharedata.getString("swfLimitNum", "");
        else
            swfLimitNum = "10";
            
        Log.d(TagG, "pngFilePath>>"+pngFilePath);
        Log.d(TagG, "swfFilePath>>"+swfFilePath);
        Log.d(TagG, "gifFilePath>>"+gifFilePath);
        Log.d(TagG, "swfLimitNum>>"+swfLimitNum);
    }




    // ====================================================果冻机===============================================================//
    /** 果冻机-设置自动兑换果冻豆 **/
    public static void setAutoChangeMode(Context context, boolean bAuto){
        // The game settings below use the "fruit" file. All booleans default to false except
        // isFirstPrize.
        SharedPreferences sp = context.getSharedPreferences("fruit", 0);
        Editor editor = sp.edit();
        editor.putBoolean("exchangeMode", bAuto);
        editor.commit();
    }

    /** 果冻机-获取自动兑换果冻豆状态 **/
    public static boolean getAutoChangeMode(Context context) {
        SharedPreferences sharedata = context
                .getSharedPreferences("fruit", 0);
        return sharedata.getBoolean("exchangeMode", false);
    }
    
    /** 果冻机-设置开始静音模式 **/
    public static void setMuteMode(Context context, boolean bMute){
        SharedPreferences sp = context.getSharedPreferences("fruit", 0);
        Editor editor = sp.edit();
        editor.putBoolean("muteMode", bMute);
        editor.commit();
    }

    /** 果冻机-获取开始静音模式状态 **/
    public static boolean getMuteMode(Context context) {
        SharedPreferences sharedata = context.getSharedPreferences("fruit", 0);
        return sharedata.getBoolean("muteMode", false);
    }
    
    /** 果冻机-设置新手向导模式 **/
    public static void setGuideMode(Context context, boolean bShow){
        SharedPreferences sp = context.getSharedPreferences("fruit", 0);
        Editor editor = sp.edit();
        editor.putBoolean("guideMode", bShow);
        editor.commit();
    }

    /** 果冻机-获取新手向导状态 **/
    public static boolean getGuideMode(Context context) {
        SharedPreferences sharedata = context.getSharedPreferences("fruit", 0);
        return sharedata.getBoolean("guideMode", false);
    }
    
    /** 果冻机-设置奖品弹框状态 **/
    public static void setFirstPrize(Context context, int userId, boolean bFirstPrize){
        SharedPreferences sp = context.getSharedPreferences("fruit", 0);
        Editor editor = sp.edit();
        // Stored per user under "firstPrize_" plus the user id, so each account tracks its own
        // first-prize state.
        editor.putBoolean("firstPrize_"+userId, bFirstPrize);
        editor.commit();
    }

    /** 果冻机-是否是第一次显示奖品弹框状态 **/
    public static boolean isFirstPrize(Context context, int userId) {
        SharedPreferences sharedata = context.getSharedPreferences("fruit", 0);
        // Defaults to true, so a user with no saved value is treated as seeing the prize dialog
        // for the first time.
        return sharedata.getBoolean("firstPrize_"+userId, true);
    }
    
    /** 果冻机-获取领取鲜花间隔 **/
    public static int getCurrentGainEggTime() {
        // Claims already used are max minus left. For example, max 10 and left 7 gives index 3,
        // which returns 80. When left is 0 or less, the result is -1, meaning nothing is left to
        // claim.
        int ret = -1; // 不领取
        if (mLeftGainEggNum > 0) {
            int cur = mMaxGainEggNum - mLeftGainEggNum;
            // Past the end of the table the last interval repeats. For example, index 12 returns
            // 600.
            if (cur >= mGainEggTime.length) {
                ret = mGainEggTime[mGainEggTime.length - 1];
            } else if (cur >= 0){
                ret = mGainEggTime[cur];
            }
        }

        return ret;
    }
}
