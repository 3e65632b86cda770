/*
 * Maps a single digit to the drawable for that digit in one of two image sets, the plain prize
 * numbers or the egg prize numbers. Any value outside 0 to 9 gives -1.
 */
package com.welvidor.natives.zcommon.util;

import com.welvidor.natives.ivp.R;

public class PrizeUtil {
	public static int getImgResId(int gap) {
		// Stays -1 when gap is outside 0 to 9, for example 10 or -3, so callers must check the
		// result before using it as a resource id.
		int imgId = -1;

		switch (gap) {
		case 0:
			imgId = R.drawable.ivp_common_prize_num0;
			break;
		case 1:
			imgId = R.drawable.ivp_common_prize_num1;
			break;
		case 2:
			imgId = R.drawable.ivp_common_prize_num2;
			break;
		case 3:
			imgId = R.drawable.ivp_common_prize_num3;
			break;
		case 4:
			imgId = R.drawable.ivp_common_prize_num4;
			break;
		case 5:
			imgId = R.drawable.ivp_common_prize_num5;
			break;
		case 6:
			imgId = R.drawable.ivp_common_prize_num6;
			break;
		case 7:
			imgId = R.drawable.ivp_common_prize_num7;
			break;
		case 8:
			imgId = R.drawable.ivp_common_prize_num8;
			break;
		case 9:
			imgId = R.drawable.ivp_common_prize_num9;
			break;
		}

		return imgId;
	}

	/**
	 * Uses the same digit mapping as getImgResId but picks from the egg prize images, and also
	 * returns -1 outside 0 to 9.
	 */
	public static int getEggResId(int gap) {
		int imgId = -1;

		switch (gap) {
		case 0:
			imgId = R.drawable.ivp_common_egg_prize_0;
			break;
		case 1:
			imgId = R.drawable.ivp_common_egg_prize_1;
			break;
		case 2:
			imgId = R.drawable.ivp_common_egg_prize_2;
			break;
		case 3:
			imgId = R.drawable.ivp_common_egg_prize_3;
			break;
		case 4:
			imgId = R.drawable.ivp_common_egg_prize_4;
			break;
		case 5:
			imgId = R.drawable.ivp_common_egg_prize_5;
			break;
		case 6:
			imgId = R.drawable.ivp_common_egg_prize_6;
			break;
		case 7:
			imgId = R.drawable.ivp_common_egg_prize_7;
			break;
		case 8:
			imgId = R.drawable.ivp_common_egg_prize_8;
			break;
		case 9:
			imgId = R.drawable.ivp_common_egg_prize_9;
			break;

		}

		return imgId;
	}
}
