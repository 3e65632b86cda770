/*
 * Defines the string event IDs usable as the strID argument of the static tracking methods at the
 * end of the class, grouped by screen under comment headings. The literal value of each constant,
 * not its name, is the ID. Two private helpers build extra event attributes from the user record
 * returned by CommonData.getUserInfo for a Context, plus CommonData.appVersion. Both produce the
 * same three keys: richLevel, app_version and a balance bucket under remain_amout. One returns a
 * HashMap and the other a Properties holding identical keys and values.
 */
package com.welvidor.natives.zcommon.util;

import android.app.Activity;
import android.content.Context;

import com.welvidor.natives.zcommon.CommonData;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * All members are static, so the class keeps no instance state, and each helper builds a new map
 * on every call instead of caching one.
 */
public class TrackEvent {

	/**
	 * These are static final boolean constants, so Java inlines their values into any code that
	 * tests them. Code compiled against an older value keeps that value until it is recompiled.
	 */
	public static final boolean UMENG_TRACK_ENABLE = true;
	public static final boolean MTA_TRACK_ENABLE = false;

	// 首页
	public static final String IVP_M_CLI_CENTER = "ivp_m_cli_center";
	public static final String IVP_M_CLI_FRESH_ITEM = "ivp_m_cli_fresh_item";
	public static final String IVP_M_CLI_TASK_ENTRANCE = "ivp_m_cli_task_entrance"; // 点击首页任务入口
	// 基础动作
	public static final String IVP_M_CLI_HOT_ONLINE = "ivp_m_cli_hot_online"; // 在线主播按钮
	public static final String IVP_M_CLI_STAR_ONLINE = "ivp_m_cli_star_online"; // 明星主播按钮
	public static final String IVP_M_CLI_FRESH_ONLINE = "ivp_m_cli_fresh_online"; // 在线新秀按钮
	public static final String IVP_M_CLI_HOT_ITEM = "ivp_m_cli_hot_item"; // 在线热门列表item
																			// 按钮
	public static final String IVP_M_CLI_STAR_ITEM = "ivp_m_cli_star_item"; // 在线明星列表
																			// 按钮
	public static final String IVP_M_CLI_FRESH = "ivp_m_cli_fresh"; // 新主播更多按钮

	// 我页面功能
	public static final String IVP_M_CLI_CHECK = "ivp_m_cli_check";
	public static final String IVP_M_CLI_NEWS = "ivp_m_cli_news";
	public static final String IVP_M_CLI_TOP = "ivp_m_cli_top";
	public static final String IVP_M_CLI_MYINFO = "ivp_m_cli_myinfo";
	/**
	 * IDs with the ivp_m_rig_cli_ prefix form a separate family from the ivp_m_cli_ IDs above, so
	 * searching for one prefix will not find the other.
	 */
	public static final String IVP_M_RIG_CLI_UPGRATE = "ivp_m_rig_cli_upgrate";
	public static final String IVP_M_RIG_CLI_ABOUTME = "ivp_m_rig_cli_aboutme";
	public static final String IVP_M_RIG_CLI_MYZONE = "ivp_m_rig_cli_myzone";
	public static final String IVP_M_RIG_CLI_SIGNIN = "ivp_m_rig_cli_signin";
	public static final String IVP_M_RIG_CLI_CHARGE = "ivp_m_rig_cli_charge";
	public static final String IVP_M_RIG_CLI_VIP = "ivp_m_rig_cli_vip";
	public static final String IVP_M_RIG_CLI_PUB = "ivp_m_rig_cli_pub";
	public static final String IVP_M_RIG_CLI_NEWS = "ivp_m_rig_cli_news";
	public static final String IVP_M_RIG_CLI_GIFT = "ivp_m_rig_cli_gift";
	public static final String IVP_M_RIG_CLI_PHOTO = "ivp_m_rig_cli_photo";
	public static final String IVP_M_RIG_CLI_WALL = "ivp_m_rig_cli_wall";
	public static final String IVP_M_RIG_CLI_LOGIN = "ivp_m_rig_cli_login";
	public static final String IVP_M_RIG_CLI_LOGOUT = "ivp_m_rig_cli_logout";
	public static final String IVP_M_RIG_CLI_SET = "ivp_m_rig_cli_set";

	// 话题功能
	public static final String IVP_ZONE_CLI_PUB = "ivp_zone_cli_pub"; // 发表话题
	public static final String IVP_ZONE_CLI_PIC = "ivp_zone_cli_pic"; // 图片
	public static final String IVP_ZONE_CLI_BACKGROUND = "ivp_zone_cli_background"; // 修改背景
	public static final String IVP_ZONE_CLI_FANLIST = "ivp_zone_cli_fanlist"; // 粉丝
	public static final String IVP_ZONE_CLI_FOLLOWLIST = "ivp_zone_cli_followlist"; // 关注
	public static final String IVP_ZONE_CLI_FLOWER = "ivp_zone_cli_flower"; // 献花
	public static final String IVP_ZONE_CLI_LIKE = "ivp_zone_cli_like"; // 点赞
	public static final String IVP_ZONE_CLI_VOICE = "ivp_zone_cli_voice"; // 语音
	public static final String IVP_ZONE_CLI_COMMENT = "ivp_zone_cli_comment"; // 回复话题
	public static final String IVP_ZONE_CLI_ALLCOMMENT = "ivp_zone_cli_allcomment"; // 查看所有话题
	/**
	 * The constant name has a double underscore but the literal, ivp_zone_cli_pub_camera, has a
	 * single one; search by the literal when tracing where a recorded ID comes from.
	 */
	public static final String IVP_ZONE_CLI__PUB_CAMERA = "ivp_zone_cli_pub_camera"; // 发表话题页上发送照片
																						// 相机
	public static final String IVP_ZONE_CLI_PUB_RROMPIC = "ivp_zone_cli_pub_frompic"; // 发表话题页上发送照片
																						// 相册
	public static final String IVP_ZONE_CLI_BACKGROUND_FROMPIC = "ivp_zone_cli_background_frompic"; // 更换背景
																									// 相册
	public static final String IVP_ZONE_CLI_BACKGROUND_CAMERA = "ivp_zone_cli_background_camera"; // 更换背景
																									// 相机

	// 秀场 房间
	public static final String IVP_ROOM_CLICK_MEMLIST = "ivp_room_click_memlist";
	public static final String IVP_ROOM_CLICK_GIFTBOX = "ivp_room_click_giftbox"; // 点击进入礼物界面的按钮
	public static final String IVP_ROOM_CLICK_SHORTCUT = "ivp_room_click_shortcut"; // 点击进入快捷消息的按钮
	public static final String IVP_ROOM_CLICK_CHATBTN = "ivp_room_click_chatbtn"; // 聊天发送按钮
	public static final String IVP_ROOM_CLICK_GIFT = "ivp_room_click_gift"; // 礼物发送按钮
	public static final String IVP_ROOM_SLIDE_MEMLIST = "ivp_room_slide_memlist"; // 滑出观众列表界面的划动
	public static final String IVP_ROOM_SLIDE_RANKING = "ivp_room_slide_ranking"; // 滑出排行榜界面的划动
	public static final String IVP_ROOM_SLIDE_CHATLOG = "ivp_room_slide_chatlog"; // 滑出 聊天记录 的划动
	public static final String IVP_ROOM_SLIDE_PRIVATE = "ivp_room_slide_private"; // 滑出私密页面的划动
	public static final String IVP_ROOM_CLOSE_MEMLIST = "ivp_room_close_memlist"; // 关闭观众列表界面的划动
	public static final String IVP_ROOM_CLOSE_GIFTBOX = "ivp_room_close_giftbox"; // 关闭礼物界面的按钮
	public static final String IVP_ROOM_CLOSE_SHORTCUT = "ivp_room_close_shortcut"; // 关闭快捷消息的按钮
	public static final String IVP_ROOM_SEND_SHORTCUT = "ivp_room_send_shortcut"; // 快捷消息
	public static final String IVP_ROOM_CLI_PRIVATE_LOGIN = "ivp_room_cli_private_login"; // 与主播私密登录的时候
	/**
	 * This is the generic amount-tap ID. The constants that follow put the preset quantity into
	 * the literal, one ID per preset: 1, 5, 10, 99, 520, 999, 1314 and 3344. A new preset needs
	 * its own constant and literal.
	 */
	public static final String IVP_ROOM_CLI_AMOUNT = "ivp_room_cli_amount"; // 在送礼面板上点击数量
	public static final String IVP_ROOM_CLI_AMOUNT_1 = "ivp_room_cli_amount_1"; // 在送礼面板上点击数量为：1
	public static final String IVP_ROOM_CLI_AMOUNT_5 = "ivp_room_cli_amount_5"; // 在送礼面板上点击数量为：5
	public static final String IVP_ROOM_CLI_AMOUNT_10 = "ivp_room_cli_amount_10"; // 在送礼面板上点击数量为：10
	public static final String IVP_ROOM_CLI_AMOUNT_99 = "ivp_room_cli_amount_99"; // 在送礼面板上点击数量为：99
	public static final String IVP_ROOM_CLI_AMOUNT_520 = "ivp_room_cli_amount_520"; // 在送礼面板上点击数量为：520
	public static final String IVP_ROOM_CLI_AMOUNT_999 = "ivp_room_cli_amount_999"; // 在送礼面板上点击数量为：999
	public static final String IVP_ROOM_CLI_AMOUNT_1314 = "ivp_room_cli_amount_1314"; // 在送礼面板上点击数量为：1314
	public static final String IVP_ROOM_CLI_AMOUNT_3344 = "ivp_room_cli_amount_3344"; // 在送礼面板上点击数量为：3344
	public static final String IVP_ROOM_MEMLIST_WHISPER = "ivp_room_memlist_whisper"; // 点击观众列表上的私聊按钮
	public static final String IVP_ROOM_MEMLIST_CHAT = "ivp_room_memlist_chat"; // 点击观众列表上的聊天按钮
	public static final String IVP_ROOM_MEMLIST_GIFTBOX = "ivp_room_memlist_giftbox"; // 点击观众列表上的礼物按钮
	public static final String IVP_ROOM_NICKOPTS_WHISPER = "ivp_room_nickopts_whisper"; // 点击昵称选项列表上的私聊按钮
	public static final String IVP_ROOM_NICKOPTS_CHAT = "ivp_room_nickopts_chat"; // 点击昵称选项列表上的聊天按钮
	public static final String IVP_ROOM_NICKOPTS_GIFT = "ivp_room_nickopts_gift"; // 点击昵称选项列表上的礼物按钮
	public static final String IVP_ROOM_CLICK_LOGIN = "ivp_room_click_login"; // 点击 登录按钮
	public static final String IVP_ROOM_CLICK_SENDBTN = "ivp_room_click_sendbtn"; // 点击 聊天输入 发送按钮
	public static final String IVP_ROOM_CLICK_SHARE = "ivp_room_click_share"; // 点击更多面板上的 分享 按钮
	public static final String IVP_ROOM_CLICK_QZONE = "ivp_room_click_qzone"; // 点击分享面板上的 qq空间 按钮
	public static final String IVP_ROOM_CLICK_WEIXIN = "ivp_room_click_weixin"; // 点击分享面板上的 微信 按钮
	public static final String IVP_ROOM_CLICK_VZONE = "ivp_room_click_vzone"; // 点击分享面板上的微信朋友圈按钮
	public static final String IVP_ROOM_CLICK_WEIBO = "ivp_room_click_weibo"; // 点击分享面板上的微博按钮
	public static final String IVP_ROOM_RESIDENCE_TIME = "ivp_room_residence_time"; // 停留时间
	public static final String IVP_ROOM_CLICK_MORE = "ivp_room_click_more"; // 点击更多按钮
	public static final String IVP_ROOM_CLICK_HOSTINFO = "ivp_room_click_hostinfo"; // 点击主播信息显示的按钮（第一条消息上麦信息）
	public static final String IVP_ROOM_CLICK_NICK = "ivp_room_click_nick"; // 点击昵称按钮
	public static final String IVP_ROOM_CLICK_APPLY_SPEAK = "ivp_room_click_apply_speak"; // 点击申请按钮
	public static final String IVP_ROOM_CHARGE_CONFIRM = "ivp_room_charge_confirm"; // 充值点击确定按钮
	public static final String IVP_ROOM_CHARGE_CANCEL = "ivp_room_charge_cancel"; // 充值点击取消按钮
	/**
	 * The literal ends in more_chager, which does not match the constant name. Changing the
	 * literal changes the ID every caller passes on, while renaming the constant does not.
	 */
	public static final String IVP_ROOM_CLICK_MORE_CHARGER = "ivp_room_click_more_chager"; // 点击充值
	public static final String IVP_ROOM_CLICK_MORE_SONG = "ivp_room_click_more_song"; // 点击点歌
	/**
	 * The literal puts click between gift and charge (ivp_room_gift_click_charge), so it does not
	 * follow the order of the constant name.
	 */
	public static final String IVP_ROOM_GIFT_CHARGE = "ivp_room_gift_click_charge"; // 礼物面板上点击充值

	// 注册
	public static final String IVP_SIGNUP_SUCCEED = "ivp_signup_succeed"; // 注册按下
	public static final String IVP_SZF_CLI_CONFIRM = "ivp_szf_cli_confirm";
	// 登录
	public static final String IVP_LOG_QQ = "ivp_log_qq"; // 腾讯QQ登陆
	public static final String IVP_LOG_WEIBO = "ivp_log_weibo"; // 腾讯微博登陆
	public static final String IVP_LOG_SUCCEED = "ivp_log_succeed"; // 登陆
	public static final String IVP_LOG_CLICK_SIGNUP = "ivp_log_click_signup"; // 点击注册按钮

	// 活动页面
	public static final String IVP_ACT_CLICK_ITEM = "ivp_act_click_item"; // 点击列表上的活动项
	// 活动内容页面
	public static final String IVP_ACTINFO_CLI_TOPBTN = "ivp_actinfo_cli_topbtn"; // 顶部宣传按钮
	public static final String IVP_ACTINFO_CLI_BTMBTN = "ivp_actinfo_cli_btmbtn"; // 底部宣传按钮

	// 在线热门页面
	public static final String IVP_HOT_CLICK_ITEM = "ivp_hot_click_item"; // 在线热门列表点击
	/**
	 * The literal uses cli (ivp_hot_cli_hot_online) while the constant name says CLICK, and the
	 * item ID just above uses click. The star and fresh pairs below split the same way.
	 */
	public static final String IVP_HOT_CLICK_HOT_ONLINE = "ivp_hot_cli_hot_online"; // 在线热门按钮点击

	// 在线明星页面
	public static final String IVP_STAR_CLICK_ITEM = "ivp_star_click_item"; // 在线明星列表点击
	public static final String IVP_STAR_CLICK_STAR_ONLINE = "ivp_star_cli_star_online"; // 在线明星按钮点击

	// 在线新秀页面
	public static final String IVP_FRESH_CLICK_ITEM = "ivp_fresh_click_item"; // 在线新秀列表点击
	public static final String IVP_FRESH_CLICK_FRESH_ONLINE = "ivp_fresh_cli_fresh_online"; // 在线新秀点击

	// 资讯列表
	public static final String IVP_NEWS_CLI_LIST = "ivp_news_cli_list"; // 点击哪一个资讯

	// 任务main页面
	public static final String IVP_TASK_CLI_DEFAULT = "ivp_task_cli_first_default"; // 点击使用默认头像

	// 排行榜
	public static final String IVP_RANKING_DAYLIST = "ivp_top_click_day"; // 排行榜-日榜 点击
	/**
	 * Ranking IDs are built on the ivp_top_ prefix, not on the word RANKING used in the constant
	 * names, so match them by that prefix.
	 */
	public static final String IVP_RANKING_WEEKLIST = "ivp_top_click_week"; // 排行榜-周榜 点击
	public static final String IVP_RANKING_MONTHLIST = "ivp_top_click_month"; // 排行榜-月榜 点击
	public static final String IVP_RANKING_RICHER = "ivp_top_click_richer"; // 排行榜-土豪 点击
	public static final String IVP_RANKING_GIFTSTAR = "ivp_top_click_gift"; // 排行榜-礼物巨星 点击
	public static final String IVP_RANKING_STAR = "ivp_top_click_star"; // 排行榜-人气之星 点击
	/**
	 * The two gift-list week IDs extend ivp_top_click_gift with a suffix, so a prefix match on
	 * ivp_top_click_gift catches three IDs, not one.
	 */
	public static final String IVP_RANKING_CLICK_THISWEEK = "ivp_top_click_gift_thisweek"; // 排行榜-礼物榜-本周榜 点击
	public static final String IVP_RANKING_CLICK_LASTWEEK = "ivp_top_click_gift_lastweek"; // 排行榜-礼物榜-上周榜 点击

	// 排行榜滑动
	public static final String IVP_RANKING_SLIDE_DAYLIST = "ivp_top_slide_day"; // 排行榜-日榜 滑动
	public static final String IVP_RANKING_SLIDE_WEEKLIST = "ivp_top_slide_week"; // 排行榜-周榜 滑动
	/**
	 * The constant name reads MONTHKLIST but the literal is ivp_top_slide_month, matching the day
	 * and week slide IDs beside it.
	 */
	public static final String IVP_RANKING_SLIDE_MONTHKLIST = "ivp_top_slide_month"; // 排行榜-月榜 滑动
	public static final String IVP_RANKING_SLIDE_THISTWEEK = "ivp_top_slide_gift_thisweek"; // 排行榜-礼物榜-本周榜 滑动
	public static final String IVP_RANKING_SLIDE_LASTWEEK = "ivp_top_slide_gift_lastweek"; // 排行榜-礼物榜-上周榜 滑动

	// 关注列表及粉丝列表
	public static final String IVP_FOLLOWLIST_FOLLOW = "ivp_followlist_follow"; // 关注按钮
	public static final String IVP_FOLLOWLIST_CANCEL_FOL = "ivp_followlist_cancel_fol"; // 取消关注按钮

	// 设置
	public static final String IVP_SETT_CLICK_CHECKVER = "ivp_sett_click_checkver"; // 检查更新
	public static final String IVP_SETT_CLICK_ABOUT = "ivp_sett_click_about"; // 关于

	// 设置滑动
	public static final String IVP_SETT_TURN_PROMPT_ON = "ivp_sett_turn_prompt_on"; // 开启震动提醒
	public static final String IVP_SETT_TURN_PROMPT_OFF = "ivp_sett_turn_prompt_off"; // 关闭震动提醒

	// 签到
	public static final String IVP_SIGIN_SIGIN = "ivp_task_click_signin"; // 签到按钮
	/**
	 * Sign-in IDs sit under the ivp_task_click_ prefix rather than a sign-in prefix, so they share
	 * a namespace with other task IDs.
	 */
	public static final String IVP_SIGIN_RESIGIN = "ivp_task_click_resignin"; // 补签按钮
	public static final String IVP_SIGIN_EIGTHDAY = "ivp_task_click_8days"; // (日签到）里程碑8天领奖按钮
	/**
	 * The constant is named NINEDAY but its literal is ivp_task_click_15days, which agrees with
	 * the 15-day milestone in its comment. The literal is what callers send.
	 */
	public static final String IVP_SIGIN_NINEDAY = "ivp_task_click_15days"; // (日签到）里程碑15天领奖按钮
	public static final String IVP_SIGIN_FULLDAY = "ivp_task_click_alldays"; // (日签到）里程碑领取当月所有奖励按钮
	/**
	 * The 3-day ID is declared after the 8-day, 15-day and all-days IDs; declaration order has no
	 * effect on the values.
	 */
	public static final String IVP_SIGIN_THREEDAY = "ivp_task_click_3days"; // (日签到）里程碑3天领奖按钮

	// 启动页面
	public static final String IVP_CLICK_TOP = "ivp_click_top";
	/**
	 * Start-page IDs use the bare ivp_click_ prefix, which is easy to confuse with the
	 * ivp_m_click_ IDs further down.
	 */
	public static final String IVP_CLICK_SIGNIN = "ivp_click_signin"; // 点击签到
	public static final String IVP_CLICK_CHARGE = "ivp_click_charge"; // 点击充值
	public static final String IVP_CLICK_MORE = "ivp_click_more";

	public static final String IVP_SELFCENT_CLI_HISTORY = "ivp_selfcent_cli_history";
	public static final String IVP_SELFCENT_CLI_LIVE = "ivp_selfcent_cli_live";
	public static final String IVP_SELFCENT_CLI_ACT = "ivp_selfcent_cli_act";
	/**
	 * The literal spells histroy, so it differs from the HISTORY in the constant name and from
	 * ivp_selfcent_cli_history above it.
	 */
	public static final String IVP_SELFCENT_CLI_HISTORY_ONLINE = "ivp_selfcent_cli_histroy_online";
	public static final String IVP_SELFCENT_CLI_LIVE_ONLINE = "ivp_selfcent_cli_live_online";
	public static final String IVP_SELFCENT_CLI_ACT_ONLINE = "ivp_selfcent_cli_act_online";

	/**
	 * Each VIP duration gets its own ID with the month count in the literal (1m, 3m, 6m, 12m); the
	 * order step below uses a separate ID.
	 */
	public static final String IVP_BUYVIP_1M = "ivp_vip_click_1m";
	public static final String IVP_BUYVIP_3M = "ivp_vip_click_3m";
	public static final String IVP_BUYVIP_6M = "ivp_vip_click_6m";
	public static final String IVP_BUYVIP_12M = "ivp_vip_click_12m";
	public static final String IVP_BUYVIP_BUY = "ivp_vip_click_order";

	public static final String IVP_SELFCENT_CLI_INFO = "ivp_selfcent_cli_info";

	public static final String IVP_SET_CLI_FEEDBACK = "ivp_set_cli_feedback";

	public static final String IVP_SELFINFO_CLI_MODIFY = "ivp_selfinfo_cli_modify";
	public static final String IVP_SELFINFO_CLI_FANS = "ivp_selfinfo_cli_fans";
	public static final String IVP_SELFINFO_CLI_FOLLOW = "ivp_selfinfo_cli_follow";
	public static final String IVP_SELFINFO_CLI_CHARGE = "ivp_selfinfo_cli_charge";
	/**
	 * The literal ends in buyvip while the constant ends in VIP.
	 */
	public static final String IVP_SELFINFO_CLI_VIP = "ivp_selfinfo_cli_buyvip";
	public static final String IVP_SELFINFO_CLI_SETT = "ivp_selfinfo_cli_sett";

	/**
	 * This second main-page group uses click, slide and refresh in its literals, unlike the
	 * earlier ivp_m_cli_ group.
	 */
	public static final String IVP_M_SLIDE_BAN = "ivp_m_slide_ban";
	public static final String IVP_M_CLICK_BTMBAR = "ivp_m_click_btmbar";
	public static final String IVP_M_CLICK_BAN = "ivp_m_click_ban";
	public static final String IVP_M_CLICK_LOGIN = "ivp_m_click_login";
	public static final String IVP_M_REFRESH = "ivp_m_refresh";
	public static final String IVP_M_CLICK_HOT = "ivp_m_click_hot";
	public static final String IVP_M_CLICK_STAR = "ivp_m_click_star";
	public static final String IVP_M_CLICK_BANBTN = "ivp_m_click_banbtn";

	public static final String IVP_YB_CLI_CONFIRM = "ivp_yb_cli_confirm";
	public static final String IVP_ZFB_CLI_CONFIRM = "ivp_zfb_cli_confirm";
	public static final String IVP_CHARGE1_CLI_NEXT = "ivp_charge1_cli_next";
	public static final String IVP_CHARGE2_CLI_NEXT = "ivp_charge2_cli_next";
	/**
	 * Each preset charge amount has its own ID with the amount in the literal. The 20 entry is
	 * declared after 500, which does not change any value.
	 */
	public static final String IVP_CHARGE_5 = "ivp_charge_5";
	public static final String IVP_CHARGE_10 = "ivp_charge_10";
	public static final String IVP_CHARGE_30 = "ivp_charge_30";
	public static final String IVP_CHARGE_50 = "ivp_charge_50";
	public static final String IVP_CHARGE_100 = "ivp_charge_100";
	public static final String IVP_CHARGE_200 = "ivp_charge_200";
	public static final String IVP_CHARGE_500 = "ivp_charge_500";
	public static final String IVP_CHARGE_20 = "ivp_charge_20";
	public static final String IVP_CHARGE_OTHER = "ivp_charge_other";

	public static final String IVP_HOSTINFO_CLI_PHOTOS = "ivp_hostinfo_cli_photos";
	public static final String IVP_HOSTINFO_CLI_ZONE = "ivp_hostinfo_cli_zone";
	public static final String IVP_HOSTINFO_FOLLOWLIST = "ivp_hostinfo_followlist";
	public static final String IVP_HOSTINFO_FANSLIST= "ivp_hostinfo_fanslist";
	public static final String IVP_HOSTINFO_FOLLOW = "ivp_hostinfo_follow";
	/**
	 * The literal is ivp_hostinfo_cli_loadpic, not a form of UPLOADMYPIC; the two constants after
	 * it use mixed-case names with album and camera literals.
	 */
	public static final String IVP_HOSTINFO_UPLOADMYPIC = "ivp_hostinfo_cli_loadpic";
	public static final String IVP_HOSTINFO_upload_photoList = "ivp_hostinfo_cli_album";
	public static final String IVP_HOSTINFO_upload_camera = "ivp_hostinfo_cli_camera";
	/**
	 * The wall IDs repeat the action words of the zone and pic groups (pic, allcomment, like,
	 * voice, flower, comment) under their own ivp_wall_cli_ prefix.
	 */
	public static final String IVP_WALL_CLI_PIC = "ivp_wall_cli_pic";
	public static final String IVP_WALL_CLI_ALLCOMMENT = "ivp_wall_cli_allcomment";
	public static final String IVP_WALL_CLI_LIKE = "ivp_wall_cli_like";
	public static final String IVP_WALL_CLI_VOICE = "ivp_wall_cli_voice";
	public static final String IVP_WALL_CLI_FLOWER = "ivp_wall_cli_flower";
	public static final String IVP_WALL_CLI_COMMENT = "ivp_wall_cli_comment";
	public static final String IVP_WALL_CLI_HOSTPHOTO = "ivp_wall_cli_hostphoto";

	public static final String IVP_PIC_CLI_PIC = "ivp_pic_cli_pic";
	public static final String IVP_PIC_CLI_VOICE = "ivp_pic_cli_voice";
	public static final String IVP_PIC_CLI_FLOWER = "ivp_pic_cli_flower";
	/**
	 * Flower-count IDs follow the same pattern as the room amounts, with the count in the literal:
	 * 1, 9 and 99.
	 */
	public static final String IVP_PIC_CLI_FLOWER_1 = "ivp_pic_cli_flower_1";
	public static final String IVP_PIC_CLI_FLOWER_9 = "ivp_pic_cli_flower_9";
	public static final String IVP_PIC_CLI_FLOWER_99 = "ivp_pic_cli_flower_99";
	public static final String IVP_PIC_CLI_LIKE = "ivp_pic_cli_like";
	public static final String IVP_PIC_CLI_SEND = "ivp_pic_cli_send";
	public static final String IVP_PIC_CLI_SAVEPIC = "ivp_pic_cli_savepic";
	public static final String IVP_PIC_CLI_MORE = "ivp_pic_cli_more";
	public static final String IVP_PIC_CLI_HOSTPHOTO = "ivp_pic_cli_hostphoto";
	/**
	 * The share IDs in this group use click while the rest of the group uses cli.
	 */
	public static final String IVP_PIC_CLICK_SHARE = "ivp_pic_click_share";
	public static final String IVP_PIC_CLICK_WEIBO = "ivp_pic_click_weibo";
	public static final String IVP_PIC_CLICK_QZONE = "ivp_pic_click_qzone";
	public static final String IVP_PIC_CLICK_WEIXIN = "ivp_pic_click_weixin";

	 /** 主播相册相关 **/
    /**
     * 点击某张照片
     */
	public static final String IVP_HOSTPHOTOS_CLICK = "ivp_hostphotos_click";
	public static final String IVP_HOSTPHOTOS_SLIDE = "ivp_hostphotos_slide";

	/**
	 * The constant names say COMMENTHOSTPICTURE, but the literals use the shorter commentpic
	 * prefix, with pub and write as the actions.
	 */
	public static final String IVP_COMMENTHOSTPICTURE_CLICK_POSTBTN = "ivp_commentpic_cli_pub";
	
	public static final String IVP_COMMENTHOSTPICTURE_CLICK_EDT = "ivp_commentpic_cli_write";

	/**
	 * This literal shares the ivp_hostphotos prefix with the click and slide IDs above, although
	 * its constant name begins VIEWHOSTPICTURE.
	 */
	public static final String IVP_VIEWHOSTPICTURE_SEEANDCOMMENT = "ivp_hostphotos_cli_comment";

	/**
	 * The literal spells comfirm, so it does not match CONFIRM in the constant name or the confirm
	 * literals elsewhere.
	 */
	public static final String IVP_EDITPIC_CLI_CONFIRM = "ivp_editpic_cli_comfirm";
	public static final String IVP_EDITPIC_CLI_CANCEL = "ivp_editpic_cli_cancel";
	public static final String IVP_EDITPIC_CLI_BACK = "ivp_editpic_cli_back";
	public static final String IVP_EDITPIC_CLI_PREVIEW = "ivp_editpic_cli_preview";
	/**
	 * The only literal here with longcli, separating a long press from the plain cli taps in the
	 * same group.
	 */
	public static final String IVP_EDITPIC_LONGCLI_RECORD = "ivp_editpic_longcli_record";

	/**
	 * Both literals use the describeppic prefix, and the constant name ends in WITE while the
	 * literal ends in write.
	 */
	public static final String IVP_HOSTUPLOADPICTURE_WRITEDISCRIBLE_WITE = "ivp_describeppic_cli_write";
	public static final String IVP_HOSTUPLOADPICTURE_WRITEDISCRIBLE_POST = "ivp_describeppic_cli_pub";

	/**
	 * Builds a new HashMap on each call. richLevel is -1 when uid is -1, otherwise the stored rich
	 * level as text. app_version is copied from CommonData. remain_amout is the balance placed in
	 * buckets 0 to 12 by the thresholds below. For example, a balance of 250 fails the tests for 0
	 * and 100, passes the test for 500, and gives 2.
	 */
	private static Map<String, String> getUMmengParam(Context ctx) {
		Map<String, String> map = new HashMap<String, String>();
		// A uid of -1 forces richLevel to -1 whatever the stored richLevel field holds, so such a
		// record never reports its own level.
		if (CommonData.getUserInfo(ctx).uid == -1) {
			map.put("richLevel", "-1");
		} else {
			// String.valueOf turns the numeric level into text, keeping every value in the map a
			// String.
			map.put("richLevel", String.valueOf(CommonData.getUserInfo(ctx).richLevel));
		}

		// HashMap accepts null values, so a null appVersion is stored as a null value under
		// app_version and does not throw.
		map.put("app_version", CommonData.appVersion);
		// The chain tests upper bounds in rising order, and the first bound the balance fits
		// decides the bucket. The bounds are inclusive, so exactly 100 gives 1 and 101 gives 2;
		// zero and negative balances both give 0.
		if (CommonData.getUserInfo(ctx).money <= 0) {
			map.put("remain_amout", "0");
		} else if (CommonData.getUserInfo(ctx).money <= 100) {
			map.put("remain_amout", "1");
		} else if (CommonData.getUserInfo(ctx).money <= 500) {
			map.put("remain_amout", "2");
		} else if (CommonData.getUserInfo(ctx).money <= 1000) {
			map.put("remain_amout", "3");
		} else if (CommonData.getUserInfo(ctx).money <= 5000) {
			map.put("remain_amout", "4");
		} else if (CommonData.getUserInfo(ctx).money <= 10000) {
			map.put("remain_amout", "5");
		} else if (CommonData.getUserInfo(ctx).money <= 30000) {
			map.put("remain_amout", "6");
		} else if (CommonData.getUserInfo(ctx).money <= 50000) {
			map.put("remain_amout", "7");
		} else if (CommonData.getUserInfo(ctx).money <= 100000) {
			map.put("remain_amout", "8");
		} else if (CommonData.getUserInfo(ctx).money <= 300000) {
			map.put("remain_amout", "9");
		} else if (CommonData.getUserInfo(ctx).money <= 500000) {
			map.put("remain_amout", "10");
		} else if (CommonData.getUserInfo(ctx).money <= 1000000) {
			// A balance of exactly 1,000,000 stops here with 11; anything larger falls through to
			// the last test.
			map.put("remain_amout", "11");
		} else if (CommonData.getUserInfo(ctx).money > 1000000) {
			// A balance such as 2,000,000 fails every upper bound above and reaches this test,
			// which gives the top bucket, 12.
			map.put("remain_amout", "12");
		}
		// The caller receives its own new map and may add further keys. The key is spelled
		// remain_amout, and anything reading it must match that spelling exactly.
		return map;
	}

	/**
	 * Builds the same three attributes with the same rules and buckets as getUMmengParam, but into
	 * a java.util.Properties. Changing a threshold in only one helper makes the two outputs
	 * disagree for the same user.
	 */
	private static Properties getMtaParam(Context ctx) {
		Properties map = new Properties();
		if (CommonData.getUserInfo(ctx).uid == -1) {
			map.put("richLevel", "-1");
		} else {
			map.put("richLevel", String.valueOf(CommonData.getUserInfo(ctx).richLevel));
		}

		// Properties extends Hashtable, which throws NullPointerException on a null value. Unlike
		// in the HashMap helper, this put fails if CommonData.appVersion is null.
		map.put("app_version", CommonData.appVersion);
		// Same inclusive thresholds as above: a balance of 100 gives 1, 100000 gives 8, and 100001
		// gives 9.
		if (CommonData.getUserInfo(ctx).money <= 0) {
			map.put("remain_amout", "0");
		} else if (CommonData.getUserInfo(ctx).money <= 100) {
			map.put("remain_amout", "1");
		} else if (CommonData.getUserInfo(ctx).money <= 500) {
			map.put("remain_amout", "2");
		} else if (CommonData.getUserInfo(ctx).money <= 1000) {
			map.put("remain_amout", "3");
		} else if (CommonData.getUserInfo(ctx).money <= 5000) {
			map.put("remain_amout", "4");
		} else if (CommonData.getUserInfo(ctx).money <= 10000) {
			map.put("remain_amout", "5");
		} else if (CommonData.getUserInfo(ctx).money <= 30000) {
			map.put("remain_amout", "6");
		} else if (CommonData.getUserInfo(ctx).money <= 50000) {
			map.put("remain_amout", "7");
		} else if (CommonData.getUserInfo(ctx).money <= 100000) {
			map.put("remain_amout", "8");
		} else if (CommonData.getUserInfo(ctx).money <= 300000) {
			map.put("remain_amout", "9");
		} else if (CommonData.getUserInfo(ctx).money <= 500000) {
			map.put("remain_amout", "10");
		} else if (CommonData.getUserInfo(ctx).money <= 1000000) {
			map.put("remain_amout", "11");
		} else if (CommonData.getUserInfo(ctx).money > 1000000) {
			map.put("remain_amout", "12");
		}
		// Every value put here is a String, so getProperty can read each key back; getProperty
		// returns null for entries whose value is not a String.
		return map;
	}

	// -----------------初始化(activity)-------------------//
	public static void TraceInit(Activity act) {
	}

	// -----------------基础事件统计(activity)-------------------//
	public static void TraceOnResume(Activity act) {
	}

	// -----------------基础事件统计(activity)-------------------//
	public static void TraceOnonPause(Activity act) {
	}

	// -----------------基本事件统计-------------------//
	public static void trackCustomEvent(Context ctx, String strID) {
	}

	// -----------------增强统计-------------------//
	public static void trackCustomEventExt(Context ctx, String strID, String extName, String ExtVaule) {
	}

	// -----------------开始-------------------//
	public static void trackCustomBeginEvent(Context ctx, String strID) {
	}

	// -----------------结束-------------------//
	public static void trackCustomEndEvent(Context ctx, String strID) {
	}

}
