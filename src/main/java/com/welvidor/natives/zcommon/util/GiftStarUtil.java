/*
 * Tracks progress toward room badges and gift-star counts, stores it through CommonData, and turns
 * it into progress levels and description text. initGiftStarStatus loads the starting state, and
 * lightHandle and giftStarNotify apply pushed updates. The gift-star record is a string of
 * "#hostId|giftSn|nums" entries. lightProgress reads the stored values and also fills the static
 * fields luckyStarNum, loverContent and carContent. getLuckyDesc, getLoverDesc and getCarDesc read
 * those fields, so lightProgress must run first with index 0, 1 or 2. If it has not, loverContent
 * and carContent are still "" and parsing them fails.
 */
package com.welvidor.natives.zcommon.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.welvidor.natives.zcommon.CommonData;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.MessageFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftStarUtil {
	
	/**
	 * Shared static state written by lightProgress and read by the description getters. The Desc
	 * fields keep the last text each getter produced.
	 */
	public static int luckyStarNum = 0;
	public static String loverContent = "";
	public static String carContent = "";
	public static String luckyDesc = "";
	public static String loverDesc = "";
	public static String carDesc = "";
	public static String giftStarDesc = "";
	
	public static  void initGiftStarStatus(Context mAct, String giftProgress, JSONArray jArr, int roomCurrentHostId) {
		// Expects at least three '#'-separated fields: lucky star count, lovers data and cars
		// data. Fewer fields or a non-numeric count throws at runtime.
		String[] statusArr = giftProgress.split("#");
		int luckStarNum = Integer.parseInt(statusArr[0]);
		CommonData.setLuckyStar(mAct, roomCurrentHostId, luckStarNum);
		CommonData.setLovers(mAct, roomCurrentHostId, statusArr[1]);
		CommonData.setCars(mAct, roomCurrentHostId, statusArr[2]);
		
		Log.d("GiftstarStatus,statusArr[0]: ", statusArr[0]);
		Log.d("GiftstarStatus,statusArr[1]: ", statusArr[1]);
		Log.d("GiftstarStatus,statusArr[2]: ", statusArr[2]);
		try {
			String giftStarMsg = "";
			for (int i = 0; i < jArr.length(); i++) {
				JSONObject giftInfo = (JSONObject) jArr.get(i);
				int hostId = giftInfo.getInt("userId");
				int giftSn = giftInfo.getInt("giftSn");
				int nums = giftInfo.getInt("nums");
				// Builds the stored form with a leading '#', for example
				// [{userId:12,giftSn:5,nums:3}] gives "#12|5|3". A JSON error skips saving the
				// whole list.
				giftStarMsg += "#" + hostId + "|" + giftSn + "|" + nums;
			}
			CommonData.setGiftStarStat(mAct, giftStarMsg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public static void lightHandle(Context mAct, int code, int type, int action,
			String msg, int ti, int roomCurrentHostId) {
		if (code == 0) {
			if (type == 4) {
				switch (action) {
				case 0:
					Log.d("giftStar","111 send,Msg: " + msg);
					String giftSn = "";
					String[] msgArr = msg.split("\\|");
					String giftSnStr = msgArr[0];
					// msg has the form "<gift file>|<count>".
					String giftSnFile = giftSnStr.replace("/[^\\d]*(\\d+).*$/ig", "$1");
					// giftSn is the text of the first field before its first '.', so "5.png" gives
					// "5".
					giftSn = giftSnFile.split("\\.")[0];
					int giftNum = Integer.parseInt(msgArr[1]);
					StringBuffer sb = new StringBuffer();
					// Counts are updated only when the gift target ti is the current host.
					if (ti == roomCurrentHostId) {
						String giftStarInfo = CommonData.getGiftStarStat(mAct);
						String[] giftStarList = giftStarInfo.split("#");
						 
						// Starts at 1 because the leading '#' makes the first split element empty.
						// Entries are only updated and never added, so a gift with no existing
						// entry changes nothing. For example, "#12|5|3" with msg "5.png|2" and
						// host 12 becomes "#12|5|5".
						for (int i = 1; i < giftStarList.length; i++) {
							int hostId = Integer.parseInt(giftStarList[i].split("\\|")[0]);
							if (hostId == roomCurrentHostId) { // 是主播本周上的礼物
								if (giftSn.equalsIgnoreCase(giftStarList[i].split("\\|")[1])) {// 是登陆用户送的对应礼物		
									int curNums = Integer.parseInt(giftStarList[i].split("\\|")[2]);		
									curNums = curNums + giftNum;
									giftStarList[i] = roomCurrentHostId + "|" + giftSn + "|" + curNums;				
								}
							}
							sb.append("#" + giftStarList[i]);
						}
						Log.d("giftStar","222 send gift, save Msg: " + sb.toString()); 
						CommonData.setGiftStarStat(mAct, sb.toString());
					}
					break;
				// Actions 5, 6 and 8 replace the stored lovers, lucky star and cars values for
				// this host with msg as received. Other actions, codes or types do nothing.
				case 5:
					CommonData.setLovers(mAct, roomCurrentHostId, msg);
					break;
				case 6:
					int num = Integer.parseInt(msg);
					CommonData.setLuckyStar(mAct, roomCurrentHostId, num);
					break;
				case 8:
					 CommonData.setCars(mAct, roomCurrentHostId, msg);
					break;
				}
			}
		}
	}
	
	public static void giftStarNotify(Context mAct, int code, int type, int action, String msg) {
		if (code == 0 && type == 3 && action == 2) { // 5分钟更新, 礼物之星
			Log.d("5minUpdGift", msg);
			// Replaces the whole gift-star record, adding the leading '#' the readers expect.
			CommonData.setGiftStarStat(mAct, "#" + msg);
		}
	}
	
	/**
	 * 获得礼物之星内容
	 */
	 public static String getGiftStarMsg(Context mAct, int roomCurrentHostId) {
		 String[] giftStarList = CommonData.getGiftStarStat(mAct).split("#");
		 StringBuffer sb = new StringBuffer();
		 for (int i = 1; i < giftStarList.length; i++) {
			 int hostId = Integer.parseInt(giftStarList[i].split("\\|")[0]);
			 // An entry with host 0 stops the scan and returns "#0|0" in place of any list.
			 if (hostId == 0) {
				 return "#0|0";
			 }
			 if (roomCurrentHostId == hostId) { // 是主播本周上收的礼物
				 sb.append("#" + giftStarList[i].split("\\|")[1] + "|" + giftStarList[i].split("\\|")[2]);
			 }
		 }
		 return sb.toString();
	 }
	 
	 //通过档位点亮进度条(5级)
	 public static int lightProgress(Context mAct, int index, int roomCurrentHostId) {
		 int progress = 0;
	     switch (index) {
	    	 case 0:
	    		 // Levels go up one per 2 lucky stars and stop at 5. For example, 7 gives 3 and 12
	    		 // gives 5.
	    		 luckyStarNum = CommonData.getLuckyStar(mAct, roomCurrentHostId);
	    		 if (luckyStarNum < 2) {
	    			 progress = 0;
	    		 } else if (luckyStarNum >= 2 && luckyStarNum < 4) {
	    			 progress = 1;
	    		 } else if (luckyStarNum >= 4 && luckyStarNum < 6) {
	    			 progress = 2;
	    		 } else if (luckyStarNum >= 6 && luckyStarNum < 8) {
	    			 progress = 3;
	    		 } else if (luckyStarNum >= 8 && luckyStarNum < 10) {
	    			 progress = 4;
	    		 } else if (luckyStarNum >= 10) {
	    			 progress = 5;
	    		 }
	    		 break;
	    	 case 1:
	    		 String msg = CommonData.getLovers(mAct, roomCurrentHostId);
	    	 	 // Lovers data is "propose_rose_kiss_ratio". The first three parts are kept for
	    	 	 // getLoverDesc and the ratio sets the level.
	    	 	 loverContent = msg.split("_")[0] + "_" + msg.split("_")[1] + "_" + msg.split("_")[2];
	    	 	 double rect = Double.parseDouble(msg.split("_")[3]);
	    	 	 progress = calculateProgress(rect);
				 break;
	    	 case 2:
	    		 String carMsg = CommonData.getCars(mAct, roomCurrentHostId);
	    		 // Cars data is "chariot_car_ratio".
	    		 carContent = carMsg.split("_")[0] + "_" + carMsg.split("_")[1];
	    		 double carrect = Double.parseDouble(carMsg.split("_")[2]);
	    		 progress = calculateProgress(carrect);
	    		 break;
 	     }
	     // Any index other than 0, 1 or 2 returns 0 and leaves the static fields unchanged.
	     return progress;
	 }
	 
	 /**
	  * Maps a completion ratio to a level from 0 to 5 in steps of 0.2. For example, 0.45 gives 2
	  * and 1.3 gives 5. Negative values give 0, and so does NaN, because every comparison with it
	  * is false.
	  */
	 public static int calculateProgress(double rect) {
		 int progress = 0;
		 if (rect < 0.2) {
    		 progress = 0;
    	 } else if (rect >= 0.2 && rect < 0.4) {
    		 progress = 1;
    	 } else if (rect >= 0.4 && rect < 0.6) {
    		 progress = 2;
    	 } else if (rect >= 0.6 && rect < 0.8) {
    		 progress = 3;
    	 } else if (rect >= 0.8 && rect < 1) {
    		 progress = 4;
    	 } else if (rect >= 1) {
    		 progress = 5;
    	 }
		 return progress;
	 }
	 
	 public static String getLuckyDesc() {
		 luckyDesc = MessageFormat.format("点亮条件: 当日房间内累计中10次100倍及以上倍数大奖, 当前{0}次", luckyStarNum);
		 return luckyDesc;
	 }
	 
	 public static String getLoverDesc() {
		 // loverContent must hold three numeric '_'-separated parts. Otherwise parsing throws.
		 int proposeNum = Integer.parseInt(loverContent.split("_")[0]);
 		 int roseNum = Integer.parseInt(loverContent.split("_")[1]);
		 int kissNum = Integer.parseInt(loverContent.split("_")[2]);
		 loverDesc = MessageFormat.format("点亮条件: 本周内收到100个求婚, 1314朵玫瑰, 1314个香吻. 当前求婚{0}个, 玫瑰{1}个, 香吻{2}个", proposeNum, roseNum, kissNum);
		 return loverDesc;
	 }
	 
	 public static String getCarDesc() {
		 int chariotNum = Integer.parseInt(carContent.split("_")[0]);
 		 int carNum = Integer.parseInt(carContent.split("_")[1]);
 		 carDesc = MessageFormat.format("点亮条件: 本周内收到50个火焰战车, 200个跑车. 当前火焰战车{0}个, 跑车{1}个", chariotNum, carNum);
		 return carDesc;
	 }
	 
	 public static String getGiftStarDesc(int giftNum) {
		 giftStarDesc = MessageFormat.format("本周收到{0}个", giftNum);
		 return giftStarDesc;
	 }
	 
	 public static Bitmap getLoacalBitmap(String url) {
		   Bitmap rBM;
		   try {
		     FileInputStream fis = new FileInputStream(url); 
		     Bitmap origionBM = BitmapFactory.decodeStream(fis);
		    	 
		     // At density value 3 the decoded image is enlarged 1.5 times, so 100x60 becomes
		     // 150x90. Other densities return the image at its decoded size.
		     if (CommonData.mCurDensity == 3) {
		    	 int width = origionBM.getWidth();
		    	 int height = origionBM.getHeight();
		    	 Matrix matrix = new Matrix(); 
		    	 matrix.postScale(1.5f, 1.5f); 
		    	 Bitmap newbm = Bitmap.createBitmap(origionBM, 0, 0, width, height, matrix, true);
		    	 rBM = newbm;
			 } else {
				 rBM = origionBM;
		     }
		   } catch (FileNotFoundException e) {
		     e.printStackTrace();
		     // A missing file gives null instead of an exception.
		     rBM = null;
		   }
		   return rBM;
		}
}
