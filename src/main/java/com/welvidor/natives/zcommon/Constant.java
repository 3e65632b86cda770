/*
 * Collects app-wide constants with no behavior: share app ids, activity request codes, message
 * send states, dialog indices, message types, list types, page size, follow states and Handler
 * message codes. As static final primitives and strings they are compile-time constants copied
 * into the classes that use them, so changing a value also means rebuilding those classes.
 */
package com.welvidor.natives.zcommon;

public class Constant {

    //微信AppId
    public static final String IMIFUN_WX_SHARE_APPID = "YOUR_WX_SHARE_APPID";
    //微信AppId
    public static final String IMIFUN_WX_YUNFAN_SHARE_APPID = "YOUR_WX_YUNFAN_SHARE_APPID";

    //微信&QQ共通AppId
    public static final String IMIFUN_WX_QQ_SHARE_APPID = "YOUR_WX_QQ_SHARE_APPID";

    public static final String IMIFUN_WX_QQ_TEST = "YOUR_WX_QQ_TEST_APPID";

    //注册Activity的请求码
    public static final int REQUEST_LOGIN_CODE = 2333;

    /**
     * Request codes 2333, 2334, 1258 and 1259 must stay distinct from one another so
     * onActivityResult can tell which started activity returned.
     */
    public static final int REQUEST_BMH_PAY_CODE = 2334;

    public static final int REQUEST_HOST_PROFILE = 1258;

    public final static int REQUEST_SEND_PIC = 1259;

    /**
     * The three send states take 0, 1 and 2 and must stay distinct, since one int field holds only
     * one of them.
     */
    public final static int MSG_SEND_NOW = 0;

    public final static int MSG_SEND_OK = 1;

    public final static int MSG_SEND_NO = 2;

    public final static int MSG_FROMTO_0 = 0;

    public final static int MSG_FROMTO_1 = 1;

    /**
     * Dialog indices run from 1 to 5, one value per dialog, and none of them uses 0.
     */
    public final static int DIALOG_INDEX_SEAL = 1;

    public final static int DIALOG_INDEX_FLYSCREEN = 2;

    public final static int DIALOG_INDEX_EXIT_ACT = 3;

    public final static int DIALOG_INDEX_LOGIN = 4;

    public final static int DIALOG_INDEX_BALANCE = 5;

    /**
     * Message types jump from 2 to 9, so code comparing types must match these exact values rather
     * than assume a contiguous range.
     */
    public final static int MSG_TYPE_GIFT = 1;

    public final static int MSG_TYPE_WHISPER = 2;

    public final static int MSG_TYPE_SYSTEM = 9;

    public final static long IMIFUN_ID_100 = 100L;

    public final static long IMIFUN_ID_101 = 101L;

    public final static int TYPE_MY_FOCUSE = 1;
    public final static int TYPE_HOT_ZONE = 2;
    public final static int TYPE_MY_PUBLISH = 3;

    /**
     * With 20 entries per page, page n counted from 0 starts at entry 20 * n, so page 2 starts at
     * entry 40.
     */
    public final static int PAGE_SIZE = 20;


    /*用户的关注状态*/
    public final static int FOCUSE_YES = 1;
    public final static int FOCUSE_NO = 0;

    public final static int AUDIENCE_CHATROOM = 1;
    public final static int AUDIENCE_FRUIT = 2;

    //Handler Message
    public final static int MSG_WHAT_AUDIENCE_ONTOUCH = 1001;

    /**
     * Handler message codes run from 1001 through 1024 with no gaps or repeats, so a new code
     * should take 1025 to keep every what value unique.
     */
    public final static int MSG_WHAT_AUDIENCE_CLICK = 1002;

    public final static int MSG_WHAT_AUDIENCE_SEAL = 1003;

    public final static int MSG_WHAT_LOGIN_PLEASE = 1004;

    public final static int MSG_WHAT_BANLANCE_PLEASE = 1005;

    public final static int MSG_WHAT_DOPAY_NOW = 1006;

    public final static int MSG_WHAT_GIFT_LOGIN_NO = 1007;

    //礼物登录
    public final static int MSG_WHAT_GIFT_LOGIN_YES = 1008;

    //礼物充值
    public final static int MSG_WHAT_GIFT_LOGIN_STORE = 1009;

    //礼物面板开启
    public final static int MSG_WHAT_GIFT_PANEL = 1010;

    //礼物面板_普通礼物ITEM被点击
    public final static int MSG_WHAT_GIFTITEM_CLICK = 1011;

    //礼物面板_转让个数的增减
    public final static int MSG_WHAT_GIFTITEM_SEND = 1012;

    //发送文本型礼物到服务器（比如IMI豆，比如守护，比如空中飞认）
    public final static int MSG_WHAT_GIFTSEND_TEXT = 1013;

    //送收礼，界面更新
    public final static int MSG_WHAT_GIFTSEND_UPDATE = 1014;

    //请求礼物仓库
    public final static int MSG_WHAT_GIFTSTORE_REQ = 1015;

    //礼物仓库返回，金豆币的信息修改
    public final static int MSG_WHAT_GOLDBEAN_MODIFY = 1016;

    //请求我的富豪帮（只画出城堡）
    public final static int MSG_WHAT_GODWEALTH_REQ = 1017;

    //请求我的富豪帮,画富豪按钮
    public final static int MSG_WHAT_GIFTBTN_REFRESH = 1018;

    //刷新我的富豪帮(刷新人数),，同时重新连城堡/亮灯）
    public final static int MSG_WHAT_GODWEALTH_REFRESH = 1019;

    //我的背包，礼物被使用后的数量更新
    public final static int MSG_WHAT_PROPSUSE = 1020;

    //礼物面板_选中的个数，礼物数量
    public final static int MSG_WHAT_SELECTGIFTNUM_UPDATE = 1021;

    //幸运转盘
    public final static int MSG_WHAT_ROLLER_CHARGE = 1022;
    public final static int MSG_WHAT_ROLLER_SEND_PRIMSG = 1023;
    public final static int MSG_WHAT_ROLLER_CLOSE = 1024;

    public final static int GIFT_STORE_TYPE_NUM = 6;

}
