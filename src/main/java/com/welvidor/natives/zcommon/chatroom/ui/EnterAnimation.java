/*
 * Announces a user's arrival in a chat room with badges, a rich-level icon, an optional car icon
 * and an optional car animation. handleMsg decodes the name, and loadFiles fills a fresh
 * DownloadGiftUtil list from a '|'-separated message and a comma-separated badge list, then starts
 * loading. When the loader reports completion through its listener, showContent reads that same
 * list and the carId and richId fields set during loading. It builds an HTML line, posts it to the
 * room's public message list, and may play the car animation with a nickname banner that is hidden
 * after five seconds.
 */
package com.welvidor.natives.zcommon.chatroom.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvidor.natives.ivp.R;
import com.welvidor.natives.zcommon.CommonData;
import com.welvidor.natives.zcommon.chatroom.RoomData;
import com.welvidor.natives.zcommon.chatroom.RoomLayoutInitActivity;
import com.welvidor.natives.zcommon.chatroom.util.DownloadGiftUtil;
import com.welvidor.natives.zcommon.chatroom.util.JavaScriptHelper;
import com.welvidor.natives.zcommon.entity.FileDownloadInfo;
import com.welvidor.natives.zcommon.util.FilesUtil;
import com.welvidor.natives.zcommon.util.Log;
import com.welvidor.natives.zcommon.util.OnResLoadListener;
import com.welvidor.natives.zcommon.util.UserLevelUtils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EnterAnimation {
	private static final String TAG = "EnterAnimation";
	/**
	 * Created on the first showNickName call and reused by later calls, so the banner is built
	 * only once per instance.
	 */
	public TextView tv;
	public FrameLayout fl;
	private Activity mContext;
	private ViewGroup mLayoutContainer;
	private RoomData mRoomData;

	private int carId;
	private int richId;
	private int vipId;

	private String mCarIcon = "";
	private boolean isBadge = true;
	private DownloadGiftUtil downGift;

	/**
	 * Only this constructor sets mLayoutContainer; instances from the other constructor post the
	 * text line but never play the animation or show the banner.
	 */
	public EnterAnimation(Activity context, ViewGroup layoutContainer,
			RoomData roomData) {
		mContext = context;
		mLayoutContainer = layoutContainer;
		mRoomData = roomData;
	}

	public EnterAnimation(Activity context, RoomData roomData) {
		mContext = context;
		mRoomData = roomData;
	}

	public void handleMsg(String msg, String badgeIds, String username, int uid) {
		// 对中文字符串进行处理
		final String userName = unicodeToString(username);
		// A new loader replaces downGift on each call; its listener captures this call's userName
		// and uid for showContent.
		downGift = new DownloadGiftUtil(mContext, mRoomData,
				new OnResLoadListener() {
					@Override
					public void ResLoadFinished() {
						showContent(userName, uid);
					}
				});
		loadFiles(msg, badgeIds, userName, uid);
	}

	private void loadFiles(String msg, String badgeIds, String userName, int uid) {
		Log.d(TAG, "loadFiles msg>>" + msg + "baggeIds>>" + badgeIds);
		// The message needs at least 15 fields: index 1 is the rich id, 6 the vip id and 14 the
		// car id. A shorter message throws ArrayIndexOutOfBoundsException, and a non-numeric field
		// throws NumberFormatException.
		String[] results = msg.split("\\|");
		richId = Integer.parseInt(results[1]);
		carId = Integer.parseInt(results[14]);
		vipId = Integer.parseInt(results[6]);
		// 加载vip徽章
		int tempVipId = UserLevelUtils.getVipBadgeId(vipId);
		if (tempVipId > 0) {
			// Badge entries use type 1 and car entries type 0. showContent renders only type 1
			// entries whose state reads 1 after loading, and every entry starts at state 0.
			FileDownloadInfo fileInfo = new FileDownloadInfo();
			fileInfo.setPath(CommonData.BADGE_PNG_DIR + tempVipId + ".png");
			fileInfo.setUrl(CommonData.badgePngFilePath + tempVipId + ".png");
			fileInfo.setType(1);
			fileInfo.setState(0);
			downGift.mList.add(fileInfo);
		}
		// 下载徽章
		setBadges(badgeIds);
		/* 根据用户carId of Msg和coming userRichLevelId判断要播放的豪华座驾动画 */
		if (carId > 0) {
			// A positive car id takes priority. With no car and a rich id above 11, the rich id
			// names the car files instead, e.g. carId 0 and richId 15 queue 15.png and 15.swf.
			FileDownloadInfo fileInfo = new FileDownloadInfo();
			fileInfo.setPath(CommonData.CAR_PNG_DIR + carId + ".png");
			fileInfo.setUrl(CommonData.carPngFilePath + carId + ".png");
			fileInfo.setType(0);
			fileInfo.setState(0);
			downGift.mList.add(fileInfo);
			// 加入swf文件到list
			FileDownloadInfo fileInfo1 = new FileDownloadInfo();
			fileInfo1.setPath(CommonData.CAR_SWF_DIR + carId + ".swf");
			fileInfo1.setUrl(CommonData.carSwfFilePath + carId + ".swf");
			fileInfo.setType(0);
			fileInfo1.setState(0);
			downGift.mList.add(fileInfo1);
		} else if (carId == 0 && richId > 11) {
			FileDownloadInfo fileInfo = new FileDownloadInfo();
			fileInfo.setPath(CommonData.CAR_PNG_DIR + richId + ".png");
			fileInfo.setUrl(CommonData.carPngFilePath + richId + ".png");
			fileInfo.setType(0);
			fileInfo.setState(0);
			downGift.mList.add(fileInfo);
			// 加入swf文件到list
			FileDownloadInfo fileInfo1 = new FileDownloadInfo();
			fileInfo1.setPath(CommonData.CAR_SWF_DIR + richId + ".swf");
			fileInfo1.setUrl(CommonData.carSwfFilePath + richId + ".swf");
			fileInfo.setType(0);
			fileInfo1.setState(0);
			downGift.mList.add(fileInfo1);
		}
		// 加载富豪等级徽章
		int tempRichId = UserLevelUtils.getRichBadgeId(richId);
		// A non-positive id from UserLevelUtils means no rich badge is queued.
		if (tempRichId > 0) {
			// 徽章资源
			FileDownloadInfo fileInfo = new FileDownloadInfo();
			fileInfo.setPath(CommonData.BADGE_PNG_DIR + tempRichId + ".png");
			fileInfo.setUrl(CommonData.badgePngFilePath + tempRichId + ".png");
			fileInfo.setType(1);
			fileInfo.setState(0);
			downGift.mList.add(fileInfo);
		}

		// Loading starts only after all entries are queued; completion calls showContent.
		downGift.loadImages();

	}

	/**
	 * For an empty string, null or the literal "null", nothing is queued. A non-numeric id stops
	 * the loop but keeps the ids already queued, and ids 11001, 11002 and 11004 are skipped. For
	 * example, "11001,205,x,300" queues only 205.
	 */
	private void setBadges(String badgeIds) {
		com.welvidor.natives.zcommon.util.Log.e(TAG, "==> setBadges: "
				+ badgeIds);
		if (badgeIds == null || badgeIds.equals("") || badgeIds.equals("null")) {
			return;
		}
		String[] results = badgeIds.split("\\,");
		for (int i = 0; i < results.length; i++) {
			int badgeId = 0;
			try {
				badgeId = Integer.parseInt(results[i]);
			} catch (Exception e) {
				android.util.Log.e(TAG, e.getMessage());
				break;
			}
			// 跳过这几种徽章ID
			if (badgeId == 11001 || badgeId == 11002 || badgeId == 11004) {
				continue;
			}

			FileDownloadInfo fileInfo = new FileDownloadInfo();
			fileInfo.setPath(CommonData.BADGE_PNG_DIR + badgeId + ".png");
			fileInfo.setUrl(CommonData.badgePngFilePath + badgeId + ".png");
			fileInfo.setType(1);
			fileInfo.setState(0);
			downGift.mList.add(fileInfo);
			isBadge = false;
		}
	}

	private void showContent(String userName, int uid) {
		// 判断本地用户富豪等级文件是否已经存在
		Log.d(TAG, "getTextById carId>>" + carId + "levelId>>" + richId
				+ "userName>>" + userName);
		String richlevel = "";
		String badgeHtml = "";
		int tempId = 0;
		mCarIcon = "";
		// The asset index is one above richId, e.g. richId 12 looks for imi_a_richlevel_13.png.
		// The icon is added only if that asset exists.
		if (richId > 11 || uid == CommonData.getUserInfo(mContext).uid) { // 富豪等级大于11或是自己时显示富豪等级图标
			int tempid = richId + 1;
			if (FilesUtil.bAssetsFile(mContext,
					"/assets/imifun/img/richlevel/imi_a_richlevel_" + tempid
							+ ".png")) {
				richlevel = JavaScriptHelper
						.doRichLevelHtml("imi_a_richlevel_" + tempid + ".png");
			}
		}
		// Badge HTML keeps list order, with a space after each badge.
		for (int i = 0; i < downGift.mList.size(); i++) {
			FileDownloadInfo fileInfo = downGift.mList.get(i);

			if (fileInfo.getType() == 1 && fileInfo.getState() == 1) {
				badgeHtml += JavaScriptHelper.doBadgeHtml(fileInfo.getPath())
						+ " ";
			}
		}
		// These checks look at the local files after loading. The icon needs the png, and tempId
		// is set only when the swf exists; in the rich-id branch the animation also needs richId
		// above 17.
		if (carId > 0) {
			if (isFileExist(CommonData.CAR_PNG_DIR + carId + ".png")) { // 判断要显示的精灵图标是否存在
				mCarIcon = JavaScriptHelper.doCarIconHtml(carId + ".png");
			}
			if (isFileExist(CommonData.CAR_SWF_DIR + carId + ".swf")) { // 判断要显示的精灵动画是否存在
				tempId = carId;
			}
		} else if (carId == 0 && richId > 11) {
			if (isFileExist(CommonData.CAR_PNG_DIR + richId + ".png")) { // 判断要显示的精灵图标是否存在
				mCarIcon = JavaScriptHelper.doCarIconHtml(richId + ".png");
			}
			if (richId > 17
					&& isFileExist(CommonData.CAR_SWF_DIR + richId + ".swf")) { // 判断要显示的精灵动画是否存在
				tempId = richId;
			}
		}
		/* enter 提示 */
		Log.d(TAG, "mCarIcon>>" + mCarIcon);
		Log.d(TAG, "tempId>>" + tempId);
		String result;
		// The car template takes four arguments and the other template three; both start with the
		// badge HTML, the rich-level HTML and the person HTML.
		if (!mCarIcon.equals("")) {

			result = mContext.getString(R.string.imi_room_enter_room_with_car,
					new Object[] {badgeHtml, richlevel,
							JavaScriptHelper.doPersonHtml(userName, uid),
							mCarIcon});

		} else {

			result = mContext.getString(R.string.imi_room_enter_room_no_car,
					new Object[] {badgeHtml, richlevel,
							JavaScriptHelper.doPersonHtml(userName, uid)});

		}
		Log.d(TAG, "result>>" + result);
		JavaScriptHelper.callLocalJavascript(mRoomData.mPubMsgList,
				result.toString(), false, mContext);

		// 进场动画
		if (!isFileExist(CommonData.CAR_SWF_DIR + tempId + ".swf")) {
			return;
		}
		// Playback needs both the container and the static mRoomRecvMsg.
		if (mLayoutContainer != null && RoomData.mRoomRecvMsg != null) {
			RoomData.mRoomRecvMsg.PlayLuxuryGift(RoomData.mRoomRecvMsg,
					RoomLayoutInitActivity.mGLSurfaceView, null, tempId + ".swf",
					CommonData.CAR_SWF_DIR.toString());

			showNickName(userName);
			// Each call creates its own Timer, whose task runs off the UI thread after 5000 ms.
			// For that reason hideNickName posts its view change with runOnUiThread.
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					hideNickName();
				}
			}, 5000);
		}

	}

	private void showNickName(String nickName) {
		if (nickName != null) {
			String showText = mContext.getString(
					R.string.imi_room_enter_room_car_msg, nickName.toString());
			if (fl == null) {

				// The frame sits on the right with a 30 px top margin and holds a single TextView,
				// which carries the tag tv_show_enter_content.
				fl = new FrameLayout(mContext);
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
						new ViewGroup.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.FILL_PARENT));
				lp.gravity = Gravity.RIGHT;
				lp.setMargins(0, 30, 0, 0);
				fl.setLayoutParams(lp);
				tv = new TextView(mContext);
				tv.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				tv.setText(showText);
				tv.setTextColor(mContext.getResources().getColor(
						R.color.room_enter_show_nickname));
				// The size is ten times the screen density, capped at 16. Density 1.5 gives 15,
				// and density 2 gives 20, which is capped to 16.
				float size = 10 * CommonData.mCurDensity > 16 ? 16
						: 10 * CommonData.mCurDensity;
				tv.setTextSize(size);
				tv.setBackgroundResource(R.drawable.ivp_common_room_enter_nickname_bg);
				tv.setGravity(Gravity.RIGHT);
				tv.setTag("tv_show_enter_content");
				fl.addView(tv);
				fl.setVisibility(View.VISIBLE);
				// Without a container the frame is built but not attached, and later calls only
				// update it.
				if (mLayoutContainer != null) {
					mLayoutContainer.addView(fl);
				}
				Log.d(TAG, "fl==null,setText>>" + showText);
			} else {
				tv.setText(showText);
				tv.setVisibility(View.VISIBLE);
				fl.setVisibility(View.VISIBLE);
				Log.d(TAG, "fl!=null,setText>>" + showText);
			}
		}
	}

	private void hideNickName() {
		if (mLayoutContainer != null) {
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (fl != null) {

						// The banner is hidden with GONE rather than removed, so the next
						// showNickName reuses fl and tv.
						fl.setVisibility(View.GONE);

					}

				}
			});

		}

	}

	// 判断文件是否存在
	private boolean isFileExist(String filePathName) {
		// This checks the local file system, not the assets.
		File file = new File(filePathName);
		boolean flag = file.exists();
		return flag;
	}

	/**
	 * 将\\uXXXX形式的unicode转义转换为字符
	 * 
	 * @param string
	 * @return 转换后的字符串
	 */

	public static String unicodeToString(String string) {
		Pattern pattern = Pattern.compile("(\\\\u(\\p{XDigit}{4}))");
		Matcher matcher = pattern.matcher(string);
		while (matcher.find()) {
			char ch = (char) Integer.parseInt(matcher.group(2), 16);
			string = string.replace(matcher.group(1), ch + "");
		}
		return string;
	}
}
