/*
 * Builds the request URLs, JSON request bodies and a few flat parameter maps that a client sends
 * to its HTTP API, and holds the numeric action IDs that go with them. Constructing one instance
 * reads device and package data into static fields (vendorId, imei, mobileSn, appVersion), and the
 * static builders later copy these into URLs and bodies, so that construction has to happen first.
 * Nearly every builder returns an envelope made of a requeststamp from getTimestamp and a nested
 * data object. getRequestParams then wraps such an envelope as a UTF-8 body with a sessionId
 * header. getPrizeJson instead RSA-encrypts its data with a stored public key, and two helpers
 * query ActivityManager for task state.
 */
package com.welvidor.natives.zcommon.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.lidroid.xutils.http.RequestParams;
import com.welvidor.natives.zcommon.CommonData;
import com.welvidor.natives.zcommon.entity.BmhUserInfo;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.crypto.Cipher;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deprecation warnings are silenced for the whole class, which covers calls such as
 * TelephonyManager.getDeviceId, ActivityManager.getRunningTasks and the org.apache.http
 * StringEntity used below.
 */
@SuppressWarnings("deprecation")
public class ProtocolUtils {
	private static final String TAG = "ProtocolUtils";
	/**
	 * Every action URL from getProtocolUrl, getProtocolUrlOnDivide and getYeepayUrl starts with
	 * this base. getGameCenterUrl repeats the same text as its own literal instead of reading this
	 * constant.
	 */
	private static final String BASE_URL = "http://api.live-host.example:76/app";
	public static final String GAME_VERSION = "1.0.0";

	/**
	 * Algorithm name used by genKeyPair. encryptByPublicKey spells "RSA" itself, so changing this
	 * constant leaves encryption unchanged.
	 */
	public static final String KEY_ALGORITHM = "RSA";
	/**
	 * Map keys under which genKeyPair stores the generated public and private key objects; they
	 * are labels, not key material.
	 */
	private static final String PUBLIC_KEY = "RSAPublicKey";
	private static final String PRIVATE_KEY = "RSAPrivateKey";
	/**
	 * Largest plaintext chunk that encryptByPublicKey hands to one doFinal call. RSA with PKCS#1
	 * v1.5 padding carries at most the modulus length minus 11 bytes, and 128 − 11 = 117 for a
	 * 1024-bit key like the ones genKeyPair makes. A stored key shorter than 1024 bits would make
	 * doFinal reject 117-byte chunks.
	 */
	private static final int MAX_ENCRYPT_BLOCK = 117;
	/**
	 * 128 bytes is the ciphertext length of one block under a 1024-bit key, so each chunk of up to
	 * 117 bytes comes out of encryptByPublicKey as 128 bytes.
	 */
	private static final int MAX_DECRYPT_BLOCK = 128;
	public static String PUBLIC_KEY_VALUE;
	private static String PRIVATE_KEY_VALUE;

	public static int currentDivide = 1;
	public static boolean bChangeDiv = false;

	/**
	 * Device and package values filled by the constructor through InitDeviceInfo. They are static
	 * and start as null, so builders called before any instance exists leave out the vendorId,
	 * imei and mobileSn keys, because Android's JSONObject.put removes a key whose value is null.
	 * URLs built that early carry the text "null" as the version.
	 */
	private static String vendorId;
	private static String imei;
	private static String mobileSn;
	private static String appVersion;
	/**
	 * Host for the store pages built by getStoreCarUrl and getStoreVipUrl. No setter changes it,
	 * unlike wxHostUrl.
	 */
	private static String bmhHostUrl = "http://share.live-host.example";
	/**
	 * Starts equal to bmhHostUrl and is replaced by setWxHostUrl, which also rebuilds SHAREURL and
	 * WEBSHAREURL. getWXShareUrl reads whatever value is current.
	 */
	private static String wxHostUrl = "http://share.live-host.example";
	/**
	 * Both stay null until setWxHostUrl runs for the first time.
	 */
	public static String SHAREURL;
	public static String WEBSHAREURL;
	/**
	 * Sent by most builders as regTerm, type or fromType, and as fromType in getWebUrl. It is
	 * public and mutable, so a change affects every request built after it.
	 */
	public static int PLATFORM_VER_INFO = 1110;
	/**
	 * String-typed platform codes, which serialize as JSON strings, not numbers.
	 * PLATFORM_VER_INFO_YUESHU is read by getRoomSignInInfoJsonObj, getIPayJsonObeject and
	 * getBMHLogin.
	 */
	public static String PLATFORM_VER_INFO_BMH = "1128";
	public static String PLATFORM_VER_INFO_YUESHU="1131";

	/*MSG*/
	public static final int PROTOCOL_MSG_ID_REGISTER = 1001;
	/**
	 * Action IDs. getProtocolUrl writes its acid argument into the ACID query parameter, so
	 * getProtocolUrl(PROTOCOL_MSG_ID_LOGIN) ends in ?ACID=1002&VERS=<appVersion>. The constants
	 * are not declared in numeric order and span several ranges, so search the whole list for a
	 * value before adding a new one to keep the IDs unique.
	 */
	public static final int PROTOCOL_MSG_ID_LOGIN = 1002;
	public static final int PROTOCOL_MSG_ID_MAINPAGE = 1003;
	public static final int PROTOCOL_MSG_ID_ENTER_LIVE = 1004;
	public static final int PROTOCOL_MSG_ID_MY_ACTIVE = 1024;

	public static final int PROTOCOL_MSG_ID_USER_PROFILE = 1005;
	public static final int PROTOCOL_MSG_ID_SEND_PRESENT = 1006;
	public static final int PROTOCOL_MSG_ID_MEMBER_LIST = 1007;
	public static final int PROTOCOL_MSG_ID_EDIT_USER_INFO = 1008;
	public static final int PROTOCOL_MSG_ID_CHECK_VERSION = 1009;
	public static final int PROTOCOL_MSG_ID_ACTIVE_START_TIPS = 1010;
	public static final int PROTOCOL_MSG_ID_ACTIVE = 1013;
	public static final int PROTOCOL_MSG_ID_ACTIVE_DETAILS = 1014;
	public static final int PROTOCOL_MSG_ID_ACTIVE_BOOK = 1015;
	public static final int PROTOCOL_MSG_ID_ACTIVE_BOOK_DENY = 1016;
	public static final int PROTOCOL_MSG_ID_LIST_FANS_ATTENSION = 1017;
	public static final int PROTOCOL_MSG_ID_CORPORATION_PAGE = 1018;
	public static final int PROTOCOL_MSG_ID_STAR_POP_NEW = 1019;
	public static final int PROTOCOL_MSG_ID_VIEW_MY_PROFILE = 1020;
	public static final int PROTOCOL_MSG_ID_VIEW_HOST_PHOTO = 1021;
	public static final int PROTOCOL_MSG_ID_MY_HISTORY = 1022;
	public static final int PROTOCOL_MSG_ID_MY_LIVE = 1023;
	public static final int PROTOCOL_MSG_ID_ATTENSION = 1025;
	public static final int PROTOCOL_MSG_ID_ATTENSION_DENY = 1026;

	public static final int PROTOCOL_MSG_ID_PAY_SZF = 1029;
	public static final int PROTOCOL_MSG_ID_PAY_ZFB = 1030;
	public static final int PROTOCOL_MSG_ID_PAY_REMAIN_AMOUNT = 1033;

	public static final int PROTOCOL_MSG_ID_UPDATE_USER_INFO = 1034;

	public static final int PROTOCOL_MSG_ID_DAILY_GOLD = 1036;
	public static final int PROTOCOL_MSG_ID_TASK_LIST = 1037;
	public static final int PROTOCOL_MSG_ID_TASK_GETGOLDS = 1038;

	public static final int PROTOCOL_MSG_ID_THIRD_LOGIN = 1040;
	public static final int PROTOCOL_MSG_ID_REQUSET_VIP_PRICE = 1042;
	public static final int PROTOCOL_MSG_ID_VIP_BUY = 1043;
	public static final int PROTOCOL_MSG_ID_SIGIN_LIST = 1045;
	public static final int PROTOCOL_MSG_ID_SIGIN_SOMEDAY = 1046;
	public static final int PROTOCOL_MSG_ID_SIGIN_TOTAL = 1047;
	public static final int PROTOCOL_MSG_ID_RANKLIST = 1048;
	public static final int PROTOCOL_MSG_ID_SONGS_LIST = 1049;
	public static final int PROTOCOL_MSG_ID_REQUEST_SONG = 1050;
	public static final int PROTOCOL_MSG_ID_ROOM_FANS_RANK = 1052;
	public static final int PROTOCOL_MSG_ID_GET_GIFTNUM = 1053;
	public static final int PROTOCOL_MSG_ID_MAINPAGE2 = 1054;

	public static final int PROTOCOL_MSG_ID_TASK_RESULT = 1055;

	public static final int PROTOCOL_MSG_ID_MSGTIP = 1056;
	public static final int PROTOCOL_MSG_ID_MSG_CENTER = 1057;
	public static final int PROTOCOL_MSG_ID_COMMENTAPICTURE = 1059;
	public static final int PROTOCOL_MSG_ID_LISTCOMMENTS = 1060;
	public static final int PROTOCOL_MSG_ID_LISTHOSTPHOTOES = 1061;
	public static final int PROTOCOL_MSG_ID_EXCHANGE = 1058;
	public static final int PROTOCOL_MSG_ID_MODIFY_PSW = 1063;
	public static final int PROTOCOL_MSG_ID_QQ_LOGIN = 1064;
	public static final int PROTOCOL_MSG_ID_LISTGIFTS = 1066;

	public static final int PROTOCOL_MSG_ID_PHOTO_LOVE = 1067;
	public static final int PROTOCOL_MSG_ID_PHOTO_ROSE = 1068;
	public static final int PROTOCOL_MSG_ID_DYNAMIC = 1069;
	public static final int PROTOCOL_MSG_ID_FLOWERS = 1070;
	public static final int PROTOCOL_MSG_ID_PHOTO_DETAIL = 1071;
	public static final int PROTOCOL_MSG_ID_FEEDBACK = 1072;
	public static final int PROTOCOL_MSG_ID_HOST_ZONE = 1073;
	public static final int PROTOCOL_MSG_ID_MSG_CENTER1 = 1074;
	public static final int PROTOCOL_MSG_ID_MAINPAGE3 = 1075;
	public static final int PROTOCOL_MSG_ID_QQ_PAY = 1076;

	public static final int PROTOCOL_MSG_ID_QZONE_LOGIN_ENABLE = 1089;
	public static final int PROTOCOL_MSG_ID_ACTIVE_INFO = 1091;
	public static final int PROTOCOL_MSG_ID_CHATROOM_STATISTICS = 1092;

	public static final int PROTOCOL_MSG_ID_LISTGIFTS_STORE = 1101;

	public static final int PROTOCOL_MSG_ID_QVOD_GET_ACCESSTOKEN = 1083;
	public static final int PROTOCOL_MSG_ID_QVOD_GET_USERINFO = 1084;
	public static final int PROTOCOL_MSG_ID_QVOD_LOGIN = 1085;

	public static final int PROTOCOL_MSG_ID_REQUEST_EGGS = 1093;
	public static final int PROTOCOL_MSG_ID_HIT_EGGS = 1094;
	public static final int PROTOCOL_MSG_ID_CHANGE_CAR = 1097;
	public static final int PROTOCOL_MSG_ID_FLY_SCREEN = 1098;
	public static final int PROTOCOL_MSG_ID_SEAL = 1099;
	public static final int PROTOCOL_MSG_ID_FRUIT = 1100;

	public static final int PROTOCOL_MSG_ID_QVOD_PAY_ORDER = 1086;
	public static final int PROTOCOL_MSG_ID_QVOD_UPDATE_PROFIL = 1088;
	public static final int PROTOCOL_MSG_ID_ROOM_FANS_ALL = 1087;

	public static final int PROTOCOL_MSG_ID_GIFTPACKAGE_STORE = 1102;
	public static final int PROTOCOL_MSG_ID_LISTGIFTS_DUPLICATE = 1090;

	public static final int PROTOCOL_MSG_ID_ROOM_START_TIPS = 1077;
	public static final int PROTOCOL_MSG_ID_HALL_LIST = 2075;

	/**
	 * This group sits in the 300s, apart from the 1000 and 2000 ranges used by the other action
	 * IDs.
	 */
	public static final int PROTOCOL_MSG_ID_FRUIT_INIT = 300;
	public static final int PROTOCOL_MSG_ID_FRUIT_USER_BET = 301;
	public static final int PROTOCOL_MSG_ID_FRUIT_GET_PRIZE = 302;
	public static final int PROTOCOL_MSG_ID_FRUIT_SYNC_STATUS = 303;
	public static final int PROTOCOL_MSG_ID_FRUIT_GIFT_EXCHANGE = 304;

	public static final int PROTOCOL_MSG_ID_ROLLER_INIT = 305;
	public static final int PROTOCOL_MSG_ID_ROLLER_REFRESH = 306;
	public static final int PROTOCOL_MSG_ID_ROLLER_LOTTERY = 307;
	public static final int PROTOCOL_MSG_ID_ROLLER_GETTIME = 308;
	public static final int PROTOCOL_MSG_ID_ROLLER_GETONETIME = 309;
	/**
	 * PROTOCOL_IMI_WX_PAY, the PROTOCOL_RECORD_* constants and those after them drop the MSG_ID
	 * infix but follow the same numbering.
	 */
	public static final int PROTOCOL_IMI_WX_PAY = 2118;
	public static final int PROTOCOL_MSG_ID_SEND_REDHEART = 2068;
	public static final int PROTOCOL_MSG_ID_ACTCENTER = 2001;

	public static final int PROTOCOL_MSG_ID_HOST_SEARCH = 2000;
	public static final int PROTOCOL_MSG_ID_CONVERSASTION_SEND = 2100;
	public static final int PROTOCOL_MSG_ID_CONVERSASTION_SET = 2101;
	public static final int PROTOCOL_MSG_ID_CONVERSASTION_GET = 2102;

	public static final int PROTOCOL_MSG_ID_BLANKLIST_GET = 2103;
	public static final int PROTOCOL_MSG_ID_BLANKLIST_MODIFY = 2104;
	public static final int PROTOCOL_MSG_ID_BAD_USER_REPORT = 2105;

	public static final int PROTOCOL_MSG_ID_SUBMIT_XG_TOKEN = 2106;
	public static final int PROTOCOL_MSG_ID_SUBMIT_MSG_IDS = 2107;

	public static final int PROTOCOL_MSG_ID_BUY_GUARD = 2109;
	public static final int PROTOCOL_MSG_ID_GUARD_LIST = 2110;
	public static final int PROTOCOL_MSG_ID_COMMENT_DELETE = 2111;
	public static final int PROTOCOL_MSG_ID_ZONE_DELETE = 2112;
	public static final int PROTOCOL_MSG_ID_USER_ROOM_PIC_LIST = 2113;
	public static final int PROTOCOL_MSG_ID_USER_SEND_PIC = 2114;
	public static final int PROTOCOL_MSG_ID_CHARM_PRICE = 2115;
	public static final int PROTOCOL_MSG_ID_CHARM_TASK = 2116;
	public static final int PROTOCOL_MSG_ID_PAY_IVP = 2117;
	public static final int PROTOCOL_MSG_ID_PAY_UNION = 2119;

	public static final int PROTOCOL_MSG_ID_GET_1IN3_HOST = 2120;
	public static final int PROTOCOL_MSG_ID_PULLDOWN = 2121;

	public static final int PROTOCOL_MSG_ID_ROOM_SIGNIN_INFO = 2122;
	public static final int PROTOCOL_MSG_ID_ROOM_SIGNIN_GET_REWARD = 2123;
	public static final int PROTOCOL_MSG_ID_GODWEALTH = 2124;
	public static final int PROTOCOL_MSG_ID_GET_GOOD_NUM = 2125;
	public static final int PROTOCOL_MSG_ID_USE_GOOD_NUM = 2126;
	public static final int PROTOCOL_MSG_ID_PAY_ZFB_2 = 2127;

	public static final int PROTOCOL_MSG_ID_RANK_INDEX = 2047;
	public static final int PROTOCOL_MSG_ID_RANK_GSTAR = 2048;
	public static final int PROTOCOL_MSG_ID_RANK_WEALTH = 2049;

	public static final int PROTOCOL_RECORD_WEEK_TASK = 2128;
	public static final int PROTOCOL_RECORD_USER_VOICE = 2129;
	public static final int PROTOCOL_RECORD_VOICE_LIST = 2130;
	public static final int PROTOCOL_RECORD_DIMENSION_CODE = 2131;
	public static final int PROTOCOL_RECORD_USER_TRANSCRIBE = 2133;
	public static final int PROTOCOL_RECORD_USER_WX_CARD = 2134;
	public static final int PROTOCOL_DISPLAY_TRIRD_INFO = 2136;

	public static final int PROTOCOL_GIFTEXCHANGECODE = 2135;
	public static final int PROTOCOL_GET_SHAKE_HOST = 2153;
	public static final int PROTOCOL_SHAKE_ATTENTION = 2154;	
	public static final int PROTOCOL_SENDGETPRIZE = 2138;
	public static final int PROTOCOL_SENDANALOGINFO = 2139;
	public static final int PROTOCOL_BMH_LOGIN = 2164;
	public static final int PROTOCOL_IAPP_CHARGE = 2160;
	public static final int PROTOCOL_SP_CHARGE = 2158;

	/**
	 * Constructing an instance is what fills the static device fields. Each later construction
	 * reads them again and overwrites the earlier values for every caller.
	 */
	public ProtocolUtils(Context ctx) {
		InitDeviceInfo(ctx);
	}

	/**
	 * Reads the model name, the device ID, the IVP_CHANNEL metadata and the versionName into the
	 * static fields, and mirrors the version into CommonData.appVersion.
	 */
	private void InitDeviceInfo(Context ctx) {
		mobileSn = Build.MODEL;

		TelephonyManager tm = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId can return null, for instance on a device without telephony. Null is
		// replaced by "", so imei is never null after this method, and the builders then send an
		// empty imei instead of dropping the key.
		imei = tm.getDeviceId();
		if (imei == null) {
			imei = "";
		}
		try {
			ApplicationInfo appInfo = ctx.getPackageManager()
					.getApplicationInfo(ctx.getPackageName(),
							PackageManager.GET_META_DATA);
			// Bundle.getInt returns 0 when the key is absent, so a missing IVP_CHANNEL entry gives
			// vendorId "0". The int is turned into a String, so vendorId always goes out as a JSON
			// string.
			vendorId = Integer.toString(appInfo.metaData.getInt("IVP_CHANNEL"));
			
			// versionName is read from the same package. If the metadata lookup above throws, this
			// step is skipped as well.
			PackageInfo packInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(),0);
			appVersion = packInfo.versionName;
			CommonData.appVersion = appVersion;
		} catch (PackageManager.NameNotFoundException e) {
			// Only the lookup of this app's own package is caught. On that failure, vendorId and
			// appVersion keep their earlier values, which are null on the first run.
			e.printStackTrace();
		}
	}

	/**
	 * Builds base + /open/open.do?ACID=<acid>&VERS=<appVersion>. For acid 1003 and appVersion
	 * "2.0" the result ends in /open/open.do?ACID=1003&VERS=2.0. The URL is logged at error level
	 * on every call.
	 */
	public static String getProtocolUrl(int acid) {
		String curURL = BASE_URL;

		String url = new StringBuilder().append(curURL)
				.append("/open/open.do?").append("ACID=").append(acid)
				.append("&VERS=").append(appVersion).toString();

		Log.e(TAG, url);
		return url;
	}
	
	/**
	 * Uses the same base and VERS value as getProtocolUrl but a different path and no ACID, so the
	 * version is the only query parameter.
	 */
	public static String getYeepayUrl(){
		String curURL = BASE_URL;
		String url = new StringBuilder().append(curURL)
				.append("/yeepay?").append("VERS=").append(appVersion).toString();
		Log.e(TAG, url);
		return url;
	}

	public static String getProtocolUrlOnDivide(final int acid, final int divide) {
		String curURL = BASE_URL;

		String url = new StringBuilder().append(curURL)
				.append("/open/open.do?").append("ACID=").append(acid)
				.append("&VERS=").append(appVersion).toString();

		Log.e(TAG, url);
		return url;
	}

	/** 游戏中心url */
	public static String getGameCenterUrl() {
		// This host text is a local literal rather than BASE_URL, so editing BASE_URL alone leaves
		// the game-center URL unchanged.
		final String base_url = "http://api.live-host.example:76/app";
		return base_url + "/open/gameCenter";
	}

	/**
	 * 设置服务器url
	 * @param wxUrl 
	 */
	public static void setWxHostUrl(String wxUrl) {
		// Rebuilds both share URLs from the new host on every call. A host H gives SHAREURL
		// H/voiceCard/createCard and WEBSHAREURL H/voiceCard/viewCard?voiceCardId=, which ends in
		// '=' so a card ID can be appended directly.
		Log.e(TAG,"==> set wxHostUlr: " + wxUrl);
		wxHostUrl = wxUrl;
		SHAREURL = wxUrl + "/voiceCard/createCard";
		WEBSHAREURL = wxUrl + "/voiceCard/viewCard?voiceCardId=";
	}
	
	/**
	 * 获取服务器url
	 * @return
	 */
	public static String getWxHostUrl() {
		return wxHostUrl;
	}
	
	/**获取车的地址*/
	public static String getStoreCarUrl(final int userid, final String sessionId) {
		// The store pages pass an empty roomId, so the URL contains roomId= with no value.
		// getStoreVipUrl below differs only in its path.
		String curURL = bmhHostUrl + "/mall/carList";
		return getWebUrl(curURL,userid,sessionId,"");
	}
	/**VIP*/
	public static String getStoreVipUrl(final int userid, final String sessionId) {
		String curURL = bmhHostUrl + "/mall/vip";
		return getWebUrl(curURL,userid,sessionId,"");
	}
	
	/**获取web完整的 url*/
	public static String getWebUrl(String curURL, final int userid, final String sessionId, String roomId) {
		// Appends the parameters in a fixed order with no URL encoding. userid 42, sessionId "s1"
		// and roomId "" give curURL?userId=42&sessionId=s1&roomId=&fromType=1110&v=<appVersion>.
		// curURL must not already contain '?', and the values must not contain '&' or '=', or the
		// query gains extra separators.
		String url = new StringBuilder().append(curURL).append("?userId=").append(userid)
				.append("&sessionId=").append(sessionId).append("&roomId=")
				.append(roomId).append("&fromType=").append(PLATFORM_VER_INFO).append("&v=").append(appVersion).toString();
		Log.d(TAG,url);
		return url;
	}

	public static String getWXShareUrl(){
		// Reads wxHostUrl at call time, so the result follows the latest setWxHostUrl call.
		String url = wxHostUrl + "/emceePhoto/";
		Log.d(TAG,url);
		return url;
	}
	
	public static String getTimestamp() {

		// A new SimpleDateFormat is created on each call, so that non-thread-safe class is never
		// shared between threads. The pattern yields 17 digits, down to milliseconds.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS",
				Locale.getDefault());
		String reqTimestamp = format.format(new Date());
		// Three random digits are appended, giving a 20-character stamp; for example, the time
		// part T followed by 4, 0 and 7 becomes T + "407". Two calls in the same millisecond still
		// produce the same stamp with a 1-in-1000 chance per pair.
		Random r = new Random();
	
		for(int i=0; i<3; i++){
			int n = r.nextInt(10);
			reqTimestamp += n; 
		}
		
		return reqTimestamp;

	}
	
	/**
	 * Attaches sessionId as a header and the JSON text as a UTF-8 body. If StringEntity rejects
	 * the charset, the params come back with the header but no body. json must not be null, so the
	 * null that getPictureCommentsObject or getCommentPictureObject returns on failure makes
	 * json.toString() throw NullPointerException here.
	 */
	public static RequestParams getRequestParams(String sessionId, JSONObject json) {
		RequestParams params = new RequestParams();
		try {
			params.addHeader("sessionId", sessionId);
			params.setBodyEntity(new StringEntity(json.toString(), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * The bare envelope: a requeststamp and no data key at all.
	 */
	public static JSONObject getMainJsonObject() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * Shows the shape most builders below share: a top-level requeststamp plus a data object
	 * holding the action's fields. If a put throws JSONException, the partly filled object is
	 * returned, so this pattern never returns null.
	 */
	public static JSONObject getMsgTipJsonObject(int uid) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());
			JSONObject data = new JSONObject();
			data.put("uid", uid);
			obj.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * pagenum goes in as a JSON number.
	 */
	public static JSONObject getMain2JsonObject(int pagenum) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());
			JSONObject data = new JSONObject();

			data.put("pagenum", pagenum);

			obj.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * Besides the form fields, registration sends the static device fields from the constructor
	 * and a fixed appId of 1000. A null inviteCode, nickname, password or email is left out of
	 * data, because JSONObject.put with a null value removes the key.
	 */
	public static JSONObject getRegisterJsonObject(String inviteCode,
			String nickname, String password, String email) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());

			JSONObject data = new JSONObject();
			data.put("inviteCode", inviteCode);
			data.put("nickname", nickname);
			data.put("password", password);
			data.put("email", email);

			data.put("regTerm", PLATFORM_VER_INFO);
			data.put("vendorId", vendorId);
			data.put("imei", imei);
			data.put("mobileSn", mobileSn);
			data.put("appId", 1000);

			obj.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * Unlike registration, login sends no vendorId, imei or mobileSn; it sends only the
	 * credentials, regTerm and appId.
	 */
	public static JSONObject getLoginJsonObject(String password, String email) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());
			JSONObject data = new JSONObject();
			data.put("password", password);
			data.put("email", email);

			data.put("regTerm", PLATFORM_VER_INFO);
			data.put("appId", 1000);
			obj.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * The type string and expiresIn pass through unchanged as strings, alongside the same device
	 * fields that registration sends.
	 */
	public static JSONObject get3rdJsonObject(String token, String openId,
			String expiresIn, String nickname, String type) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());
			JSONObject data = new JSONObject();
			data.put("token", token);
			data.put("openId", openId);
			data.put("expiresIn", expiresIn);
			data.put("nickname", nickname);
			data.put("type", type);
			data.put("regTerm", PLATFORM_VER_INFO);
			data.put("vendorId", vendorId);
			data.put("imei", imei);
			data.put("mobileSn", mobileSn);
			data.put("appId", 1000);
			obj.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * getDailyGold, getTaskList and getTaskResult build the identical {requeststamp, data:{uid}}
	 * object; they differ only in name.
	 */
	public static JSONObject getUserJsonObject(int uid) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());
			JSONObject data = new JSONObject();
			data.put("uid", uid);
			obj.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	public static JSONObject getDailyGold(int uid) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());
			JSONObject data = new JSONObject();
			data.put("uid", uid);
			obj.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	public static JSONObject getTaskList(int uid) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());
			JSONObject data = new JSONObject();
			data.put("uid", uid);
			obj.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * missionId is sent as a number next to uid.
	 */
	public static JSONObject getTaskGolds(int uid, int missionId) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());
			JSONObject data = new JSONObject();
			data.put("uid", uid);
			data.put("missionId", missionId);
			obj.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	public static JSONObject getTaskResult(int uid) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());
			JSONObject data = new JSONObject();
			data.put("uid", uid);
			obj.put("data", data);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * Some parameter names differ from the JSON keys: receiveUID becomes receiveUid, preNum
	 * becomes giftNum and level becomes giftLevel. fromType is always PLATFORM_VER_INFO. This
	 * builder catches every Exception and logs it only at debug level, so a failure leaves no
	 * stack trace.
	 */
	public static JSONObject getGiftJsonObj(int uid, String roomId,
			int giftId, int receiveUID, int type, int preNum, int level, int isConsumeStorage) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());

			JSONObject dataObj = new JSONObject();
			dataObj.put("uid", uid);
			dataObj.put("giftId", giftId);
			dataObj.put("receiveUid", receiveUID);
			dataObj.put("roomId", roomId);
			dataObj.put("type", type);
			dataObj.put("giftNum", preNum);
			dataObj.put("giftLevel", level);
			dataObj.put("fromType", PLATFORM_VER_INFO);
			dataObj.put("isConsumeStorage", isConsumeStorage);
			obj.put("data", dataObj);
		} catch (Exception e) {
			Log.d(TAG, e.toString());
		}
		return obj;
	}

	/**
	 * begidx is sent under the key begin.
	 */
	public static JSONObject getUserlistJsonObj(int uid, String roomId,
			int begidx) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());
			JSONObject dataObj = new JSONObject();
			dataObj.put("uid", uid);
			dataObj.put("roomId", roomId);
			dataObj.put("begin", begidx);
			obj.put("data", dataObj);
		} catch (Exception e) {
			Log.d(TAG, e.toString());
		}
		return obj;
	}

	/**
	 * curVersion is sent as oldVersion and the platform code as type, together with the three
	 * static device fields.
	 */
	public static JSONObject getCheckUpdateJsonObject(int uid, String curVersion) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());

			JSONObject data = new JSONObject();
			data.put("uid", uid);
			data.put("oldVersion", curVersion);
			data.put("type", PLATFORM_VER_INFO);

			data.put("vendorId", vendorId);
			data.put("imei", imei);
			data.put("mobileSn", mobileSn);

			obj.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * begin and limit are passed through without range checks.
	 */
	public static JSONObject getActJsonObject(int begin, int limit) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());

			JSONObject data = new JSONObject();
			data.put("begin", begin);
			data.put("limit", limit);

			obj.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * The key is uId with a capital I, unlike the uid used by most builders; both IDs are strings
	 * here.
	 */
	public static JSONObject getActDetailJsonObject(String pubId, String uId) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());

			JSONObject data = new JSONObject();
			data.put("pubId", pubId);
			data.put("uId", uId);

			obj.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * All three values are strings, so price serializes as a JSON string, for example "5" rather
	 * than 5.
	 */
	public static JSONObject getActBookJsonObject(String uid, String pubId,
			String price) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());

			JSONObject data = new JSONObject();
			data.put("uid", uid);
			data.put("pubId", pubId);
			data.put("price", price);

			obj.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * followingUid is sent next to uid.
	 */
	public static JSONObject getFollowingObject(int uid, int followingUid) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());

			JSONObject data = new JSONObject();
			data.put("uid", uid);
			data.put("followingUid", followingUid);
			obj.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj;

	}

	public static JSONObject getAttentionObject(int uid, int targetUid,
			int type, int begin, int limit) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());

			JSONObject data = new JSONObject();
			data.put("uid", uid);
			data.put("targetUid", targetUid);
			data.put("type", type);
			data.put("begin", begin);
			data.put("limit", limit);

			obj.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj;

	}

	/**
	 * myUid is sent as uId and userId as zUserId.
	 */
	public static JSONObject getUserInfoObject(int myUid, int userId) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());

			JSONObject data = new JSONObject();
			data.put("uId", myUid);
			data.put("zUserId", userId);
			obj.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj;

	}

	public static JSONObject getStarJsonObject(int begin, int limit, int type) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());

			JSONObject data = new JSONObject();
			data.put("begin", begin);
			data.put("limit", limit);
			data.put("type", type);

			obj.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj;
	}

	/**
	 * sId is sent under the key massId.
	 */
	public static JSONObject getSocietiesJsonObject(int sId) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());

			JSONObject data = new JSONObject();
			data.put("massId", sId);

			obj.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;

	}

	/**
	 * type carries the platform code, not a value from the caller.
	 */
	public static JSONObject getRemainAmountJsonObeject(int uid) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());

			JSONObject data = new JSONObject();

			data.put("uid", uid);
			data.put("type", PLATFORM_VER_INFO);

			obj.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * The card fields are renamed: cardType becomes cardTypeCombine, cardSN becomes sn and
	 * cardPassword becomes password. gameActivity is always 1, and fromType and vendorId come from
	 * the static fields.
	 */
	public static JSONObject getSZFPayparamJsonObeject(int uid, int cardType,
			int payMoney, String cardSN, String cardPassword, int cardMoney,
			String roomId) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());

			JSONObject data = new JSONObject();
			data.put("uid", uid);
			data.put("cardTypeCombine", cardType);
			data.put("payMoney", payMoney);
			data.put("sn", cardSN);
			data.put("password", cardPassword);
			data.put("cardMoney", cardMoney);
			data.put("fromType", PLATFORM_VER_INFO);
			data.put("vendorId", vendorId);
			data.put("gameActivity", 1);
			data.put("roomId", roomId);

			obj.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * totalFee is a String here, so it serializes as a JSON string; getUnionPayparamJsonObeject
	 * sends an int instead.
	 */
	public static JSONObject getZFBPayparamJsonObeject(int uid, String subject,
			String totalFee, String roomId) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());

			JSONObject data = new JSONObject();
			data.put("uid", uid);
			data.put("subject", subject);
			data.put("totalFee", totalFee);
			data.put("fromType", PLATFORM_VER_INFO);
			data.put("vendorId", vendorId);
			data.put("gameActivity", 1);
			data.put("roomId", roomId);

			obj.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * Returns a form-style query string, not JSON. The imei parameter shadows the static field, so
	 * the caller's value is sent. Values are concatenated without URL encoding, and a null
	 * argument appears as the text "null". For uid 7 and totalFee "10" the result starts
	 * requeststamp=<20 digits>&uid=7&totalFee=10&fromType=1110&vendorId=<vendorId>&gameActivity=1.
	 */
	public static String getYBPayparamJsonObeject2(int uid, String totalFee, String imei, String roomId, String sessionId) {
		String ret = "requeststamp=" + getTimestamp() + "&uid=" + uid + "&totalFee=" + totalFee + "&fromType=" + PLATFORM_VER_INFO + "&vendorId=" + vendorId + "&gameActivity=" + 1 + "&roomId=" + roomId + "&imei=" + imei + "&sessionId=" + sessionId;
		return ret;
	}

	/**
	 * info is stored as given, so its JSON type follows the argument (String, Number, JSONObject
	 * and so on). For a Number, Android's JSONObject.put rejects NaN or infinity with a
	 * JSONException, which is the one way this put can fail.
	 */
	public static JSONObject getModifyProfileJsonObject(int uid, Object info,
			int type) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());

			JSONObject data = new JSONObject();

			data.put("uid", uid);
			data.put("info", info);
			data.put("type", type);
			obj.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;

	}

	/**
	 * getMyHistoryJsonObject, getMyLiveJsonObject and getMyActJsonObject build the same
	 * {data:{uid}} body as this method.
	 */
	public static JSONObject getMyProfileJsonObject(int uid) {

		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());

			JSONObject data = new JSONObject();

			data.put("uid", uid);
			obj.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	public static JSONObject getMyHistoryJsonObject(int uid) {

		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());
			JSONObject data = new JSONObject();
			data.put("uid", uid);

			obj.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;

	}

	public static JSONObject getMyLiveJsonObject(int uid) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());

			JSONObject data = new JSONObject();

			data.put("uid", uid);
			obj.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj;
	}

	public static JSONObject getMyActJsonObject(int uid) {

		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());

			JSONObject data = new JSONObject();

			data.put("uid", uid);
			obj.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj;
	}

	/**
	 * The String uid serializes as a JSON string, whereas the builders that take an int uid send a
	 * number. This group of String-uid builders catches every Exception, not just JSONException.
	 */
	public static JSONObject getWeekTask(String uid) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());
			JSONObject data = new JSONObject();
			data.put("uid", uid);
			obj.put("data", data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}
	
	/**
	 * fromType comes from the caller instead of PLATFORM_VER_INFO.
	 */
	public static JSONObject getDimensionCode(String uid, int fromType) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());
			JSONObject data = new JSONObject();
			data.put("uid", uid);
			data.put("fromType", fromType);
			obj.put("data", data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}
	
	/**
	 * getVoiceCardList, getCheckVoice and getVoiceList below build the same body as this method.
	 */
	public static JSONObject getUserTheme(String uid) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());
			JSONObject data = new JSONObject();
			data.put("uid", uid);
			obj.put("data", data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}
	
	public static JSONObject getVoiceCardList(String uid) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());
			JSONObject data = new JSONObject();
			data.put("uid", uid);
			obj.put("data", data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}
	
	public static JSONObject getCheckVoice(String uid) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());
			JSONObject data = new JSONObject();
			data.put("uid", uid);
			obj.put("data", data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}
	
	public static JSONObject getVoiceList(String uid) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());
			JSONObject data = new JSONObject();
			data.put("uid", uid);
			obj.put("data", data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * type is the only field besides roomId.
	 */
	public static JSONObject getRoomFansRankObject(String roomId, int type) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());

			JSONObject data = new JSONObject();
			data.put("roomId", roomId);
			data.put("type", type);

			obj.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj;
	}

	/**
	 * uid is always -1 rather than taken from the caller, and pageNo and perCount are passed
	 * through unchecked.
	 */
	public static JSONObject getSongsListObject(int emceeId, int pageNo,
			int perCount) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());

			JSONObject data = new JSONObject();
			data.put("emceeId", emceeId);
			data.put("pageNo", pageNo);
			data.put("perCount", perCount);
			data.put("uid", -1);

			obj.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;

	}

	public static JSONObject getRequestSongObject(int uid, String nickname,
			String roomId, int songId) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());

			JSONObject data = new JSONObject();
			data.put("uid", uid);
			data.put("nickname", nickname);
			data.put("roomId", roomId);
			data.put("songId", songId);

			obj.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj;
	}

	public static JSONObject getRequestVipPriceObject(int uid) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());

			JSONObject data = new JSONObject();
			data.put("uid", uid);

			obj.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;

	}

	/**
	 * The user ID is keyed userId here, not uid; sendGiftStoreJsonObj builds the same body.
	 */
	public static JSONObject getGiftStoreJsonObj(int uid) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());
			JSONObject dataObj = new JSONObject();
			dataObj.put("userId", uid);
			obj.put("data", dataObj);
		} catch (Exception e) {
			Log.d(TAG, e.toString());
		}
		return obj;
	}

	/**
	 * vipId is sent as a string under the key propsId.
	 */
	public static JSONObject getBuyVipObject(int uid, String vipId) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());
			JSONObject data = new JSONObject();
			data.put("uid", uid);
			data.put("propsId", vipId);
			obj.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	public static JSONObject getRankListJsonObject(String type) {
		JSONObject obj = new JSONObject();
		try {
			String timestamp = getTimestamp();
			obj.put("requeststamp", timestamp);
			JSONObject dtobj = new JSONObject();
			dtobj.put("type", type);
			obj.put("data", dtobj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	public static JSONObject getSiginListJsonObject(String uid) {
		JSONObject obj = new JSONObject();
		try {
			String timestamp = getTimestamp();
			obj.put("requeststamp", timestamp);
			JSONObject dtobj = new JSONObject();

			dtobj.put("uid", uid);

			obj.put("data", dtobj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * targetDate is passed through as a string, in whatever format the caller gives.
	 */
	public static JSONObject getSiginJsonObject(String uid, String targetDate) {
		JSONObject obj = new JSONObject();
		try {
			String timestamp = getTimestamp();
			obj.put("requeststamp", timestamp);
			JSONObject dtobj = new JSONObject();

			dtobj.put("uid", uid);
			dtobj.put("targetDate", targetDate);

			obj.put("data", dtobj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * rank is sent as a string.
	 */
	public static JSONObject getAddSiginJsonObject(String uid, String rank) {
		JSONObject obj = new JSONObject();
		try {
			String timestamp = getTimestamp();
			obj.put("requeststamp", timestamp);
			JSONObject dtobj = new JSONObject();

			dtobj.put("uid", uid);
			dtobj.put("rank", rank);

			obj.put("data", dtobj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * data is filled before the envelope exists. Unlike most builders, this method returns null on
	 * a JSONException instead of a partial object, so its result must be checked before it reaches
	 * getRequestParams.
	 */
	public static JSONObject getPictureCommentsObject(int uid, int pictureId,
			int start, int maxNumber) {

		JSONObject dataset = new JSONObject();
		JSONObject object;
		try {

			dataset.put("uid", uid);
			dataset.put("photoId", pictureId);
			dataset.put("begin", start);
			dataset.put("limit", maxNumber);

			object = new JSONObject();
			object.put("requeststamp", getTimestamp());
			object.put("data", dataset);

		} catch (JSONException e) {
			e.printStackTrace();
			object = null;
		}

		return object;
	}

	/**
	 * Follows the same null-on-failure rule as getPictureCommentsObject. photoHost is sent as
	 * photoUid, and toCommentId is sent as given.
	 */
	public static JSONObject getCommentPictureObject(int uid, int pictureId,
			int photoHost, String comments, int toCommentId) {

		JSONObject dataset = new JSONObject();
		JSONObject object;
		try {

			dataset.put("uid", uid);
			dataset.put("photoId", pictureId);
			dataset.put("photoUid", photoHost);
			dataset.put("comment", comments);
			dataset.put("toCommentId", toCommentId);

			object = new JSONObject();
			object.put("data", dataset);
			object.put("requeststamp", getTimestamp());
		} catch (JSONException e) {
			e.printStackTrace();
			object = null;
		}
		return object;
	}

	/**
	 * integral is a long and keeps its full 64-bit value in the JSON number.
	 */
	public static JSONObject getExchangeObject(int uid, long integral) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());
			JSONObject data = new JSONObject();
			data.put("uid", uid);
			data.put("integral", integral);
			obj.put("data", data);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * This overload has no paging fields; getMsgCenterObject(int, int) adds them.
	 */
	public static JSONObject getMsgCenterObject(int uid) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());
			JSONObject data = new JSONObject();
			data.put("uid", uid);
			obj.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * hostId is keyed zUserId, the same key that getUserInfoObject uses.
	 */
	public static JSONObject getHostPhotoListObject(int uid, int hostId) {
		JSONObject dataset = new JSONObject();
		try {
			dataset.put("requeststamp", getTimestamp());

			JSONObject data = new JSONObject();
			data.put("uid", uid);
			data.put("zUserId", hostId);
			dataset.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dataset;
	}

	/**
	 * getGiftListDuplicateObject builds an identical body; the two differ only in name.
	 */
	public static JSONObject getGiftListObject(String version) {
		JSONObject dataset = new JSONObject();
		try {
			dataset.put("requeststamp", getTimestamp());

			JSONObject data = new JSONObject();
			data.put("version", version);
			dataset.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dataset;
	}
	
	public static JSONObject getGiftListDuplicateObject(String version) 
	{ 
		 JSONObject dataset = new JSONObject(); 
		 
		 try 
	    {
	        dataset.put("requeststamp", getTimestamp());
	        
	        JSONObject data = new JSONObject();
	        data.put("version", version);
	        dataset.put("data", data);
	    }
	    catch (JSONException e)
	    {
	        e.printStackTrace();
	    }
	    return dataset;
	}

	/**
	 * Both passwords go into data exactly as given; nothing is hashed here.
	 */
	public static JSONObject getModifyPasswordJsonObject(int uid,
			String oldpwd, String newpwd) {

		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());

			JSONObject data = new JSONObject();

			data.put("uid", uid);
			data.put("oldpwd", oldpwd);
			data.put("newpwd", newpwd);
			obj.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * regTerm is converted to a String here, so it serializes as "1110" in quotes, while other
	 * builders send the same code as a bare number.
	 */
	public static JSONObject getRoomJsonObject(int uid, String roomid,
			String pubId) {

		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());

			JSONObject data = new JSONObject();
			data.put("uid", uid);
			data.put("roomId", roomid);
			data.put("pubId", pubId);
			data.put("regTerm", String.valueOf(PLATFORM_VER_INFO));

			obj.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * hostId becomes emceeId and uid becomes userId. Photo paging and comment paging are two
	 * independent begin/limit pairs.
	 */
	public static JSONObject getHostZoneInfoObject(int hostId, int uid,
			int photoBegin, int photoLimit, int commentBegin, int commentLimit) {

		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());

			JSONObject data = new JSONObject();
			data.put("emceeId", hostId);
			data.put("userId", uid);
			data.put("photoBegin", photoBegin);
			data.put("photoLimit", photoLimit);
			data.put("commentBegin", commentBegin);
			data.put("commentLimit", commentLimit);

			obj.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * Paging uses the keys start and limit, with pageNum becoming limit, instead of the
	 * begin/limit pair used elsewhere.
	 */
	public static JSONObject getFlowersRecordObject(int photoId, int start,
			int pageNum) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());

			JSONObject data = new JSONObject();

			data.put("photoId", photoId);
			data.put("start", start);
			data.put("limit", pageNum);
			obj.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * Uses the same photo and comment paging keys as getHostZoneInfoObject, but keyed by uid and
	 * adding type.
	 */
	public static JSONObject getDynamicJsonObject(int uid, int photoBegin,
			int photoLimit, int commentBegin, int commentLimit, int type) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());

			JSONObject data = new JSONObject();
			data.put("uid", uid);
			data.put("photoBegin", photoBegin);
			data.put("photoLimit", photoLimit);
			data.put("commentBegin", commentBegin);
			data.put("commentLimit", commentLimit);
			data.put("type", type);

			obj.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	public static JSONObject getPhotoLoveJsonObject(int uid, int photoId,
			int status) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());

			JSONObject data = new JSONObject();
			data.put("uid", uid);
			data.put("photoId", photoId);
			data.put("status", status); // 0取消、1收藏
			obj.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj;
	}

	/**
	 * rosenum is sent together with the fixed fromType.
	 */
	public static JSONObject getPhotoRoseJsonObject(int uid, int photoId,
			int rosenum) {

		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());

			JSONObject data = new JSONObject();
			data.put("uid", uid);
			data.put("photoId", photoId);
			data.put("fromType", PLATFORM_VER_INFO);
			data.put("rosenum", rosenum);
			obj.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;

	}

	/**
	 * uid is keyed userId here, and begin and limit page through the result unchecked.
	 */
	public static JSONObject getPhotoDetailJsonObject(int photoId, int uid,
			int begin, int limit) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());

			JSONObject data = new JSONObject();
			data.put("photoId", photoId);
			data.put("userId", uid);
			data.put("begin", begin);
			data.put("limit", limit);
			obj.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * flag joins the decimal digits of each comp entry and then appends "000", so {1,0,1} gives
	 * "101000" and an empty array gives "000". Entries above 9 join with no separator, so {12,3}
	 * and {1,23} both give "123000". comp must not be null: the loop would then throw a
	 * NullPointerException, which the JSONException handler does not catch.
	 */
	public static JSONObject getMain3JsonObject(int uid, int pagenum,
			int[] comp) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());

			JSONObject data = new JSONObject();
			String flag = "";
			for (int i : comp) {
				flag += i;
			}
			flag += "000";
			data.put("flag", flag);

			data.put("pagenum", pagenum);
			data.put("uid", uid);
			obj.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	public static JSONObject getFeedbackJsonObject(int uid, String propose) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());

			JSONObject data = new JSONObject();
			data.put("uid", uid);
			data.put("propose", propose);

			obj.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * limit is always 10, so each request covers at most ten entries starting at begin.
	 */
	public static JSONObject getMsgCenterObject(int uid, int begin) {

		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());

			JSONObject data = new JSONObject();
			data.put("uid", uid);
			data.put("begin", begin);
			data.put("limit", 10);
			obj.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj;
	}

	/**
	 * Unlike get3rdJsonObject, this sends inviteCode and the avatar and VIP fields, but no imei or
	 * mobileSn.
	 */
	public static JSONObject getQQLoginJsonObject(String inviteCode,
			String token, String openId, String expiresIn, String nickname,
			String avatarUrl, String isYellowVip, String yellowVipLevel) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());

			JSONObject data = new JSONObject();
			data.put("inviteCode", inviteCode);
			data.put("token", token);
			data.put("openId", openId);
			data.put("expiresIn", expiresIn);
			data.put("nickname", nickname);
			data.put("regTerm", PLATFORM_VER_INFO);
			data.put("vendorId", vendorId);
			data.put("avatarUrl", avatarUrl);
			data.put("isYellowVip", isYellowVip);
			data.put("yellowVipLevel", yellowVipLevel);
			data.put("appId", 1000);

			obj.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * switchType is always 2 and type is the platform code; no user data is sent.
	 */
	public static JSONObject getQzoneLoginEnableObject() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());
			JSONObject data = new JSONObject();
			data.put("type", PLATFORM_VER_INFO);
			data.put("switchType", 2);

			obj.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	public static JSONObject getRoomFansALLObject(String roomId) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());

			JSONObject data = new JSONObject();
			data.put("roomId", roomId);

			obj.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj;
	}

	/**
	 * The payment tokens openKey, payToken, pf and pfKey pass through unchanged, alongside the
	 * static fromType and vendorId and a gameActivity of 1.
	 */
	public static JSONObject getQQPayJsonObject(int uid, int payMoney,
			String openId, String openKey, String payToken, String pf,
			String pfKey, String roomId) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());

			JSONObject data = new JSONObject();

			data.put("uid", uid);
			data.put("payMoney", payMoney);
			data.put("openId", openId);
			data.put("openKey", openKey);
			data.put("payToken", payToken);
			data.put("pf", pf);
			data.put("pfKey", pfKey);
			data.put("fromType", PLATFORM_VER_INFO);
			data.put("vendorId", vendorId);
			data.put("gameActivity", 1);
			data.put("roomId", roomId);

			obj.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * Sends only the platform code and vendorId, with no user data.
	 */
	public static JSONObject getActiveInfoObject() {
		JSONObject obj = new JSONObject();
		try {

			obj.put("requeststamp", getTimestamp());
			JSONObject data = new JSONObject();

			data.put("type", PLATFORM_VER_INFO);
			data.put("vendorId", vendorId);

			obj.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * Booleans become 1 or 0 (bQvodReg true gives regResult 1), and times keep their long values.
	 * The metrics object is stored under clickRechargeTime, so this envelope has no data key.
	 */
	public static JSONObject getRoomStatistics(String roomId, int userid,
			boolean bQvodReg, long regTime, boolean bChatConn,
			long chatconnTime, boolean bMediaConn, long mediaConnTime,
			String networkType, int payCount, long timeInRoom) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());

			JSONObject data = new JSONObject();
			data.put("roomId", roomId);
			data.put("userId", userid);
			data.put("fromType", PLATFORM_VER_INFO);
			data.put("regResult", bQvodReg ? 1 : 0);
			data.put("regTime", regTime);
			data.put("csResult", bChatConn ? 1 : 0);
			data.put("csTime", chatconnTime);
			data.put("msResult", bMediaConn ? 1 : 0);
			data.put("msTime", mediaConnTime);
			data.put("network", networkType);
			data.put("payCount", payCount);
			data.put("timeInRoom", timeInRoom);

			obj.put("clickRechargeTime", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * userId is used here instead of uid, next to the caller's type.
	 */
	public static JSONObject getRequestEggsObject(int userId, int type) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());

			JSONObject data = new JSONObject();
			data.put("userId", userId);
			data.put("type", type);
			obj.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	public static JSONObject getHitEggsObject(int userId, String roomId) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());

			JSONObject data = new JSONObject();
			data.put("userId", userId);
			data.put("roomId", roomId);
			data.put("fromType", PLATFORM_VER_INFO);

			obj.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	public static JSONObject getChangeCarObject(int userId, int carSn) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());

			JSONObject data = new JSONObject();
			data.put("userId", userId);
			data.put("carSn", carSn);
			obj.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * The parameters go in under the same short keys (fn, tid, tn, msg, rid), with rid taken from
	 * the last argument.
	 */
	public static JSONObject getFlyScreenObject(int userId, String fn, int tid,
			String tn, String msg, String rid) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());

			JSONObject data = new JSONObject();
			data.put("userId", userId);
			data.put("fn", fn);
			data.put("tid", tid);
			data.put("tn", tn);
			data.put("msg", msg);
			data.put("rid", rid);

			obj.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * Uses the same short keys as getFlyScreenObject, but roomId is stored as rid and an int seal
	 * is added. Failures are logged at debug level only.
	 */
	public static JSONObject sendSealJsonObj(int userId, String fn, int tid,
			String tn, int seal, String roomId) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());

			JSONObject dataObj = new JSONObject();
			dataObj.put("userId", userId);
			dataObj.put("fn", fn);
			dataObj.put("tid", tid);
			dataObj.put("tn", tn);
			dataObj.put("rid", roomId);
			dataObj.put("seal", seal);
			obj.put("data", dataObj);
		} catch (Exception e) {
			Log.d(TAG, e.toString());
		}
		return obj;
	}

	public static JSONObject sendGiftStoreJsonObj(int userId) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());

			JSONObject dataObj = new JSONObject();
			dataObj.put("userId", userId);
			obj.put("data", dataObj);
		} catch (Exception e) {
			Log.d(TAG, e.toString());
		}
		return obj;
	}

	/**
	 * pkgId is sent with userId.
	 */
	public static JSONObject getGiftPackage(int userId, int pkgId) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());

			JSONObject dataObj = new JSONObject();
			dataObj.put("userId", userId);
			dataObj.put("pkgId", pkgId);
			obj.put("data", dataObj);
		} catch (Exception e) {
			Log.d(TAG, e.toString());
		}
		return obj;
	}

	public static JSONObject getFruitJsonObj(int userId) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());
			JSONObject dataObj = new JSONObject();
			dataObj.put("userId", userId);
			obj.put("data", dataObj);
		} catch (Exception e) {
			Log.d(TAG, e.toString());
		}
		return obj;
	}

	/**
	 * userSecretKey goes into data as given, next to userId and roomId.
	 */
	public static JSONObject getFruitInitObject(int userId, String roomId,
			String userSecretKey) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());

			JSONObject data = new JSONObject();
			data.put("userId", userId);
			data.put("roomId", roomId);
			data.put("userSecretKey", userSecretKey);

			obj.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * tab becomes tabId and page becomes pagenum; uid is a string.
	 */
	public static JSONObject getHallList(String uid, int tab, int page) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());

			JSONObject data = new JSONObject();
			data.put("uid", uid);
			data.put("tabId", tab);
			data.put("pagenum", page);
			obj.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;

	}

	/**
	 * getCharmTask below builds the same body as this method.
	 */
	public static JSONObject getCharmPrice(String uid) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());

			JSONObject data = new JSONObject();
			data.put("uid", uid);
			obj.put("data", data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}

	public static JSONObject getCharmTask(String uid) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());

			JSONObject data = new JSONObject();
			data.put("uid", uid);
			obj.put("data", data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * fromType and vendorId are taken from the arguments. The vendorId parameter shadows the
	 * static field, so the value read by the constructor is not sent here.
	 */
	public static JSONObject getWxPayData(int uid, int totalFee, int fromType,
			String roomId, String vendorId) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());

			JSONObject data = new JSONObject();
			data.put("uid", uid);
			data.put("totalFee", totalFee);
			data.put("fromType", fromType);
			data.put("roomId", roomId);
			data.put("vendorId", vendorId);

			obj.put("data", data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}

	public static JSONObject getRankJson(String uid) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());
			JSONObject data = new JSONObject();
			data.put("uid", uid);
			obj.put("data", data);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	public static JSONObject getNormalRankJson(String uid, String rankCode) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());
			JSONObject data = new JSONObject();
			data.put("uid", uid);
			data.put("rankCode", rankCode);
			obj.put("data", data);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * heartNum is sent as loyalHeartNum, together with the fixed fromType.
	 */
	public static JSONObject getRedHeartJson(int uid, int photoId, int heartNum) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());
			JSONObject data = new JSONObject();
			data.put("uid", uid);
			data.put("photoId", photoId);
			data.put("loyalHeartNum", heartNum);
			data.put("fromType", PLATFORM_VER_INFO);
			obj.put("data", data);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	public static JSONObject getActivityCenterJson(int uid) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());
			JSONObject data = new JSONObject();
			data.put("uid", uid);
			obj.put("data", data);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	public static JSONObject getHostSearchJson(int uid, String keyword) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());
			JSONObject data = new JSONObject();
			data.put("uid", uid);
			data.put("keyword", keyword);
			obj.put("data", data);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * fi and ti are sent under their own names, together with type and content.
	 */
	public static JSONObject getMsgSendJson(int fi, int ti, int type,
			String content) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());
			JSONObject data = new JSONObject();
			data.put("fi", fi);
			data.put("ti", ti);
			data.put("type", type);
			data.put("content", content);

			obj.put("data", data);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * The parameters are renamed: limit becomes openRestrick, fans becomes followMe and focuse
	 * becomes meFollow; vip keeps its name.
	 */
	public static JSONObject getMsgSetUpJson(int uid, int limit, int fans,
			int focuse, int vip) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());
			JSONObject data = new JSONObject();
			data.put("userId", uid);
			data.put("openRestrick", limit);
			data.put("followMe", fans);
			data.put("meFollow", focuse);
			data.put("vip", vip);

			obj.put("data", data);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * This single-argument overload sends only userId.
	 */
	public static JSONObject getMsgSetUpJson(int uid) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());
			JSONObject data = new JSONObject();
			data.put("userId", uid);

			obj.put("data", data);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	public static JSONObject getBlackUserListJson(int uid, int begin, int limit) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());
			JSONObject data = new JSONObject();
			data.put("userId", uid);
			data.put("begin", begin);
			data.put("limit", limit);

			obj.put("data", data);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * blackid is sent as blackId and type as given.
	 */
	public static JSONObject getBlackUserOperateJson(int userid, int blackid,
			int type) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());
			JSONObject data = new JSONObject();
			data.put("userId", userid);
			data.put("blackId", blackid);
			data.put("type", type);
			obj.put("data", data);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	public static JSONObject getBlackUserReportJson(int userid, int badUserId) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());
			JSONObject data = new JSONObject();
			data.put("userId", userid);
			data.put("badUserId", badUserId);
			obj.put("data", data);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * xgToken is sent next to userId.
	 */
	public static JSONObject getSubmitXGTokenJson(int uid, String xgToken) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());
			JSONObject data = new JSONObject();
			data.put("userId", uid);
			data.put("xgToken", xgToken);
			obj.put("data", data);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * receivedMessageIds is a single string, and any list format inside it is up to the caller.
	 */
	public static JSONObject getSubmitMsgIdsJson(int uid,
			String receivedMessageIds) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());
			JSONObject data = new JSONObject();
			data.put("userId", uid);
			data.put("receivedMessageIds", receivedMessageIds);
			obj.put("data", data);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * Scans up to 100 running tasks and returns true at the first task whose top or base activity
	 * belongs to this package. On Android 5.0 and later, getRunningTasks returns only the caller's
	 * own tasks, so the check then reports whether this app has any task at all.
	 */
	public static boolean isAppRunning(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
		// Stays false when the list is empty or no task matches.
		boolean isAppRunning = false;
		final String MY_PKG_NAME = context.getPackageName();
		for (ActivityManager.RunningTaskInfo info : list) {
			if (info.topActivity.getPackageName().equals(MY_PKG_NAME)
					|| info.baseActivity.getPackageName().equals(MY_PKG_NAME)) {
				isAppRunning = true;
				// find it, break
				Log.i(TAG, info.topActivity.getPackageName()
						+ " info.baseActivity.getPackageName()="
						+ info.baseActivity.getPackageName());
				break;
			}
		}
		return isAppRunning;
	}

	/**
	 * Looks only at the most recent task. It returns true when that task's top activity is from
	 * another package, and false when it belongs to this app or when the list is empty.
	 */
	public static boolean isApplicationSentToBackground(final Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns plain string parameters instead of a JSON envelope, so there is no requeststamp. The
	 * ints are turned into strings, and coinType and serialId are always "1"; fruitId 3 and coin
	 * 100 become "3" and "100".
	 */
	public static HashMap<String, String> getUserBetMap(String roomId,
			String userId, String userSecretKey, int fruitId, int coin) {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("roomId", roomId);
		paramMap.put("userId", userId);
		paramMap.put("userSecretKey", userSecretKey);
		paramMap.put("fruitId", String.valueOf(fruitId));
		paramMap.put("coin", String.valueOf(coin));
		paramMap.put("coinType", "1");
		paramMap.put("serialId", "1");
		return paramMap;
	}

	/**
	 * type is sent as given, with roomId and uid.
	 */
	public static JSONObject getBuyGuardJson(String roomId, int uid, int type) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());

			JSONObject data = new JSONObject();
			data.put("roomId", roomId);
			data.put("uid", uid);
			data.put("type", type);
			obj.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	public static JSONObject getGuardListJson(String roomId, int uid) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());

			JSONObject data = new JSONObject();
			data.put("roomId", roomId);
			data.put("uid", uid);
			obj.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	public static JSONObject getDelCommentJson(int uid, int commentId) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());

			JSONObject data = new JSONObject();
			data.put("uid", uid);
			data.put("commentId", commentId);
			obj.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	public static JSONObject getDelZoneImageJson(int uid, int photoId) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());

			JSONObject data = new JSONObject();
			data.put("uid", uid);
			data.put("photoId", photoId);
			obj.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	public static JSONObject getUserPicJson(int uid, int pageId) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());

			JSONObject data = new JSONObject();
			data.put("uid", uid);
			data.put("pageId", pageId);
			obj.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	public static JSONObject getSendPicJson(int uid, String roomId, int photoId) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());

			JSONObject data = new JSONObject();
			data.put("uid", uid);
			data.put("roomId", roomId);
			data.put("photoId", photoId);
			obj.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * uid is converted to a String, so it serializes as "7" rather than 7.
	 */
	public static JSONObject getPayVipJson(int uid) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());

			JSONObject data = new JSONObject();
			data.put("uid", String.valueOf(uid));
			obj.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * totalFee is an int here and serializes as a JSON number, unlike the String in
	 * getZFBPayparamJsonObeject.
	 */
	public static JSONObject getUnionPayparamJsonObeject(int uid,
			int totalFee, String roomId) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());

			JSONObject data = new JSONObject();
			data.put("uid", uid);
			data.put("totalFee", totalFee);
			data.put("fromType", PLATFORM_VER_INFO);
			data.put("vendorId", vendorId);
			data.put("gameActivity", 1);
			data.put("roomId", roomId);

			obj.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * fromType and version both come from the caller rather than the static fields.
	 */
	public static JSONObject getGameListJson(int from, String version) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());

			JSONObject data = new JSONObject();
			data.put("fromType", from);
			data.put("version", version); // 版本号
			obj.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * getPulldownJson below builds the same single-uid body.
	 */
	public static JSONObject get1In3HostJson(int uid) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());

			JSONObject data = new JSONObject();
			data.put("uid", uid);
			obj.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	public static JSONObject getPulldownJson(int uid) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());

			JSONObject data = new JSONObject();
			data.put("uid", uid);
			obj.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * from is the string code PLATFORM_VER_INFO_YUESHU; the reward request below sends only uid.
	 */
	public static JSONObject getRoomSignInInfoJsonObj(int uid) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());
			JSONObject dataObj = new JSONObject();
			dataObj.put("uid", uid);
			dataObj.put("from", PLATFORM_VER_INFO_YUESHU);
			obj.put("data", dataObj);
		} catch (Exception e) {
			Log.d(TAG, e.toString());
		}
		return obj;
	}

	public static JSONObject getRoomSignInGetRewardJsonObj(int uid) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());
			JSONObject dataObj = new JSONObject();
			dataObj.put("uid", uid);
			obj.put("data", dataObj);
		} catch (Exception e) {
			Log.d(TAG, e.toString());
		}
		return obj;
	}

	//展示第三方游戏的数据
	public static JSONObject getThirdInfo(Context context,String uid,int pageNum) {
		// deviceId is read from TelephonyManager on each call instead of the cached imei, so a
		// null result drops the key. Any exception, such as a SecurityException when the
		// phone-state permission is missing, is caught and logged, and the object is returned with
		// whatever had been put so far.
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());
			JSONObject dataObj = new JSONObject();
			dataObj.put("uid", uid);
			dataObj.put("pageNum", pageNum);
			dataObj.put("deviceId",((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());
			obj.put("data", dataObj);
			// The 2136 in the log text matches PROTOCOL_DISPLAY_TRIRD_INFO.
			Log.i(TAG,"2136,data: "+dataObj);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		return obj;
	}
	
	public static HashMap<String, String> getRollerInitMap(String userId,
			String userSecretKey) {
		// Like getUserBetMap, these roller helpers return string maps without a requeststamp.
		// getRollerLotteryMap, getRollerRefreshMap and getRollerGetTimeMap hold the same three
		// entries, and this one leaves out roomId.
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("userId", userId);
		paramMap.put("userSecretKey", userSecretKey);
		return paramMap;
	}

	public static HashMap<String, String> getRollerLotteryMap(String userId,
			String roomId, String userSecretKey) {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("userId", userId);
		paramMap.put("roomId", roomId);
		paramMap.put("userSecretKey", userSecretKey);
		return paramMap;
	}

	public static HashMap<String, String> getRollerRefreshMap(String userId,
			String roomId, String userSecretKey) {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("userId", userId);
		paramMap.put("roomId", roomId);
		paramMap.put("userSecretKey", userSecretKey);
		return paramMap;
	}

	public static HashMap<String, String> getRollerGetTimeMap(String userId,
			String roomId, String userSecretKey) {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("userId", userId);
		paramMap.put("roomId", roomId);
		paramMap.put("userSecretKey", userSecretKey);
		return paramMap;
	}

	public static HashMap<String, String> getRollerGetOneTimeMap(
			String userId, String roomId, String userSecretKey, int awardType, int nextValue) {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("userId", userId);
		paramMap.put("roomId", roomId);
		paramMap.put("userSecretKey", userSecretKey);
		// awardType and nextValue are turned into strings by concatenating them with "".
		paramMap.put("awardType", awardType+"");
		paramMap.put("nextValue", nextValue+"");
		return paramMap;
	}

	public static JSONObject getGoodNumJson(int uid, int pkgId) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());
			JSONObject data = new JSONObject();
			data.put("uid", uid);
			data.put("pkgId", pkgId);
			obj.put("data", data);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * goodNum is added to the same uid and pkgId pair that getGoodNumJson sends.
	 */
	public static JSONObject getUseGoodNumJson(int uid, int pkgId, int goodNum) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());
			JSONObject data = new JSONObject();
			data.put("uid", uid);
			data.put("pkgId", pkgId);
			data.put("goodNum", goodNum);
			obj.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	public static JSONObject getGodWealthMap(String roomId, int uid, String userSecretKey) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());
			JSONObject data = new JSONObject();
			data.put("uid", uid);
			obj.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}
	
	/**
	 * This is an instance method, unlike the builders above, so it needs a ProtocolUtils object.
	 * vendorId is sent under channelId and codeText under key.
	 */
	public JSONObject getGiftExchange(int uid,String codeText) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());
			JSONObject data = new JSONObject();
			data.put("uid", uid);
			data.put("fromType",PLATFORM_VER_INFO );
			data.put("channelId", vendorId);
			data.put("key", codeText);
			obj.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * The inner fields are serialized, encoded as UTF-8, RSA-encrypted through encryptByPublicKey
	 * and Base64-encoded, so data here is a string rather than an object. An instance method, it
	 * needs a ProtocolUtils object. Because data is put last, any failure (a missing key, a uid
	 * lookup error or a cipher error) leaves an object holding only requeststamp.
	 */
	public JSONObject getPrizeJson(Context context, String appId) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());
			JSONObject data = new JSONObject();
			data.put("fromType", PLATFORM_VER_INFO);
			data.put("uid",CommonData.getUserInfo(context).uid);
			data.put("deviceId", ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());
			data.put("appId", appId);

			// "utf8" is a Java alias for UTF-8. The byte length, not the character count, decides
			// how many 117-byte chunks are encrypted.
			byte[] encryptBytes = encryptByPublicKey(data.toString().getBytes("utf8"),context);  //公钥加密
			String encryptStr = Base64Utils.encode(encryptBytes);  //base64编码


			obj.put("data", encryptStr);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return obj;
	}

	/**
	 * Reports the stored per-app status list from getAppInfos together with the current device ID.
	 * Only JSONException is caught, so an exception from getAppInfos or getDeviceId reaches the
	 * caller.
	 */
	public JSONObject getAnalyInfoJson(Context context) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());
			JSONObject data = new JSONObject();
			data.put("fromType", PLATFORM_VER_INFO);
			data.put("deviceId", ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());

			//应用info
			JSONArray appInfos = getAppInfos(context);
			data.put("appInfoList", appInfos);

			obj.put("data", data);
			Log.i(TAG,"2139,data: "+data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}
	/**
	 * Splits each stored entry on '_'. Part 1 becomes appId (a string) and part 2 is a status
	 * code: "0" maps to 0 clicks and 0 installs, "1" to 1 and 0, and "2" or "3" to 1 and 1, while
	 * any other code leaves only appId. "a_17_2" yields {appId:"17", appClickCount:1,
	 * appInstallCount:1}. Part 0 is ignored, and an entry with fewer than three parts throws
	 * ArrayIndexOutOfBoundsException, which is not caught here.
	 */
	private JSONArray getAppInfos(Context context) {
		JSONArray appInfos = new JSONArray();

		//获取本地存储的appInfo
		Set<String> appSets = Preferences.getStatusSet(context);


		// An empty set returns an empty array, so appInfoList is sent as [] rather than left out.
		if (appSets.isEmpty()) {
			return appInfos;
		}

		for (String strInfo : appSets) {
			JSONObject json = new JSONObject();
			String[] info = strInfo.split("_");

			try {
				json.put("appId", info[1]);
				if (info[2].equals("0")) {
					json.put("appClickCount", 0);
					json.put("appInstallCount", 0);
				} else if (info[2].equals("1")){
					json.put("appClickCount", 1);
					json.put("appInstallCount", 0);
				} else if (info[2].equals("2") || info[2].equals("3")) {
					json.put("appClickCount", 1);
					json.put("appInstallCount", 1);

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Each entry is added even when its code was not recognized, so the array length
			// always equals the number of stored entries.
			appInfos.put(json);
		}

		return appInfos;
	}

	/**
	 * <p>
	 * 生成密钥对(公钥和私钥)
	 * </p>
	 * 
	 * @return
	 * @throws Exception
	 */
	public static Map<String, Object> genKeyPair() throws Exception {
		// Generates a new 1024-bit RSA pair on each call and returns the key objects, not encoded
		// strings, under PUBLIC_KEY and PRIVATE_KEY; nothing here stores them.
		KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance(KEY_ALGORITHM);
		keyPairGen.initialize(1024);
		KeyPair keyPair = keyPairGen.generateKeyPair();
		RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
		RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();
		Map<String, Object> keyMap = new HashMap<String, Object>(2);
		keyMap.put(PUBLIC_KEY, publicKey);
		keyMap.put(PRIVATE_KEY, privateKey);
		return keyMap;
	}

	/**
	 * <p>
	 * 公钥加密
	 * </p>
	 * 
	 * @param data
	 *            源数据
	 * @param context
	 *            用于读取本地存储的公钥(BASE64编码)
	 * @return
	 * @throws Exception
	 */
	private byte[] encryptByPublicKey(byte[] data,Context context)
			throws Exception {
		// The key comes from the pubKey preference as Base64 of an X.509 SubjectPublicKeyInfo
		// structure, the form that X509EncodedKeySpec parses. An absent or malformed value makes
		// decode or generatePublic throw, and getPrizeJson catches that.
		String pubKey = Preferences.getString("pubKey",context);
		byte[] keyBytes = Base64Utils.decode(pubKey);
		X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		Key publicK = keyFactory.generatePublic(x509KeySpec);
		// ECB with PKCS1Padding encrypts one independent RSA block per doFinal call, which is why
		// the data is cut into chunks below.
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		Log.i(TAG,"cipher: " + cipher.toString());
		cipher.init(Cipher.ENCRYPT_MODE, publicK);
		// Chunks of up to MAX_ENCRYPT_BLOCK bytes are encrypted in turn, and their ciphertexts are
		// concatenated. For 300 bytes the loop encrypts 117, 117 and 66 bytes and, with a 1024-bit
		// key, returns 3 × 128 = 384 bytes. Empty input skips the loop and returns an empty array.
		// offSet is recomputed from the chunk count i rather than incremented.
		int inputLen = data.length;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int offSet = 0;
		byte[] cache;
		int i = 0;
		// 对数据分段加密
		while (inputLen - offSet > 0) {
			if (inputLen - offSet > MAX_ENCRYPT_BLOCK) {
				// Each doFinal resets the cipher, so the next chunk starts a new block with the
				// same key.
				cache = cipher.doFinal(data, offSet, MAX_ENCRYPT_BLOCK);
			} else {
				cache = cipher.doFinal(data, offSet, inputLen - offSet);
			}
			out.write(cache, 0, cache.length);
			i++;
			offSet = i * MAX_ENCRYPT_BLOCK;
		}
		byte[] encryptedData = out.toByteArray();
		out.close();
		return encryptedData;
	}

	/**
	 * cityCode is sent under the key city.
	 */
	public static JSONObject getShakeHostJson(int uid, String cityCode) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());
			JSONObject data = new JSONObject();
			data.put("uid", uid);
			data.put("city", cityCode);
			obj.put("data", data);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * emceeIds is a single string, and the caller decides how several IDs are joined in it.
	 */
	public static JSONObject getShakeAttentionJson(int uid, String emceeIds) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());
			JSONObject data = new JSONObject();
			data.put("uid", uid);
			data.put("emceeIds", emceeIds);
			obj.put("data", data);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * Sends uid with the static fromType and vendorId, with no amount.
	 */
	public static JSONObject getSPChargeJson(int uid) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());

			JSONObject data = new JSONObject();

			data.put("uid", uid);
			data.put("fromType", PLATFORM_VER_INFO);
			data.put("vendorId", vendorId);

			obj.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * fromType here is the string PLATFORM_VER_INFO_YUESHU, not the int PLATFORM_VER_INFO that the
	 * other payment builders send.
	 */
	public static JSONObject getIPayJsonObeject(int uid, int goodId, int totalFee, String roomId) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());

			JSONObject data = new JSONObject();
			data.put("uid", uid);
			data.put("goodId", goodId);
			data.put("totalFee", totalFee);
			data.put("fromType", PLATFORM_VER_INFO_YUESHU);
			data.put("vendorId", vendorId);
			data.put("gameActivity", 1);
			data.put("roomId", roomId);

			obj.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * 悦书账号登陆验证
	 * @param userInfo
	 * @return
	 */
	public static JSONObject getBMHLogin(BmhUserInfo userInfo) {
		// Maps the BmhUserInfo getters to short keys (accessToken, id, name, nick, avatar and so
		// on) and adds the device fields and the string regTerm code. Getter results that are null
		// are left out of data. userInfo must not be null: a null argument throws a
		// NullPointerException, which the JSONException handler does not catch.
		JSONObject obj = new JSONObject();
		try {
			obj.put("requeststamp", getTimestamp());
			JSONObject data = new JSONObject();
			data.put("accessToken", userInfo.getAccessToken());
			data.put("expiresIn", userInfo.getExpiresIn());
			data.put("id", userInfo.getUserId());
			data.put("name", userInfo.getUserName());
			data.put("nick", userInfo.getNickName());
			data.put("avatar", userInfo.getAvatar());
			data.put("id", userInfo.getUserId());
			data.put("sex", userInfo.getSex());
			data.put("clientType", userInfo.getClientType());
			data.put("birthday", userInfo.getBirthday());
			data.put("nick", userInfo.getNickName());
			data.put("birthday", userInfo.getBirthday());
			data.put("province", userInfo.getProvince());
			data.put("city", userInfo.getCity());
			data.put("regTerm", PLATFORM_VER_INFO_YUESHU);
			data.put("vendorId", vendorId);
			data.put("imei", imei);
			data.put("mobileSn", mobileSn);
			obj.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}
}
