/*
 * Turns numeric user levels, rank positions and item ids into Android resource ids, or into plain
 * integers, for display code to look up. Each method is a standalone static switch or if-chain,
 * and no method calls another. The only shared state is the public richLevelName array, whose 35
 * entries line up with the 35 explicit cases of the rich-level drawable table. What unmatched
 * input gets differs by method. The host, rich, VIP and avatar tables send every unmatched value,
 * negatives included, to their highest image. The seal table falls back to its first seal. The
 * car-name, badge, fruit and rank lookups return 0.
 */
package com.welvidor.natives.zcommon.util;

import com.welvidor.natives.ivp.R;

/**
 * Holds no instance state, since every member is static, so the methods can be called from
 * anywhere without creating an object.
 */
public class UserLevelUtils {

	/**
	 * Maps a zero-based host level to a one-based, two-digit drawable suffix. A level n from 0 to
	 * 39 gives hostlevel_(n+1), so 0 gives _01 and 9 gives _10. The result is always an R.drawable
	 * id and never 0.
	 */
	public static int getHostLevelDrawableID(int level) {
		int ivp_common_hostlevel_01 = R.drawable.ivp_common_hostlevel_01;
		int rtnLevel;
		// The drawable name is the level plus one, so a new level must add its case with the
		// suffix shifted by one. Copying the level number straight into the name would point one
		// image too low.
		switch (level) {
		case 0:
			rtnLevel = R.drawable.ivp_common_hostlevel_01;
			break;
		case 1:
			rtnLevel = R.drawable.ivp_common_hostlevel_02;
			break;
		case 2:
			rtnLevel = R.drawable.ivp_common_hostlevel_03;
			break;
		case 3:
			rtnLevel = R.drawable.ivp_common_hostlevel_04;
			break;
		case 4:
			rtnLevel = R.drawable.ivp_common_hostlevel_05;
			break;
		case 5:
			rtnLevel = R.drawable.ivp_common_hostlevel_06;
			break;
		case 6:
			rtnLevel = R.drawable.ivp_common_hostlevel_07;
			break;
		case 7:
			rtnLevel = R.drawable.ivp_common_hostlevel_08;
			break;
		case 8:
			rtnLevel = R.drawable.ivp_common_hostlevel_09;
			break;
		case 9:
			rtnLevel = R.drawable.ivp_common_hostlevel_10;
			break;
		case 10:
			rtnLevel = R.drawable.ivp_common_hostlevel_11;
			break;
		case 11:
			rtnLevel = R.drawable.ivp_common_hostlevel_12;
			break;
		case 12:
			rtnLevel = R.drawable.ivp_common_hostlevel_13;
			break;
		case 13:
			rtnLevel = R.drawable.ivp_common_hostlevel_14;
			break;
		case 14:
			rtnLevel = R.drawable.ivp_common_hostlevel_15;
			break;
		case 15:
			rtnLevel = R.drawable.ivp_common_hostlevel_16;
			break;
		case 16:
			rtnLevel = R.drawable.ivp_common_hostlevel_17;
			break;
		case 17:
			rtnLevel = R.drawable.ivp_common_hostlevel_18;
			break;
		case 18:
			rtnLevel = R.drawable.ivp_common_hostlevel_19;
			break;
		case 19:
			rtnLevel = R.drawable.ivp_common_hostlevel_20;
			break;
		case 20:
			rtnLevel = R.drawable.ivp_common_hostlevel_21;
			break;
		case 21:
			rtnLevel = R.drawable.ivp_common_hostlevel_22;
			break;
		case 22:
			rtnLevel = R.drawable.ivp_common_hostlevel_23;
			break;
		case 23:
			rtnLevel = R.drawable.ivp_common_hostlevel_24;
			break;
		case 24:
			rtnLevel = R.drawable.ivp_common_hostlevel_25;
			break;
		case 25:
			rtnLevel = R.drawable.ivp_common_hostlevel_26;
			break;
		case 26:
			rtnLevel = R.drawable.ivp_common_hostlevel_27;
			break;
		case 27:
			rtnLevel = R.drawable.ivp_common_hostlevel_28;
			break;
		case 28:
			rtnLevel = R.drawable.ivp_common_hostlevel_29;
			break;
		case 29:
			rtnLevel = R.drawable.ivp_common_hostlevel_30;
			break;
		case 30:
			rtnLevel = R.drawable.ivp_common_hostlevel_31;
			break;
		case 31:
			rtnLevel = R.drawable.ivp_common_hostlevel_32;
			break;
		case 32:
			rtnLevel = R.drawable.ivp_common_hostlevel_33;
			break;
		case 33:
			rtnLevel = R.drawable.ivp_common_hostlevel_34;
			break;
		case 34:
			rtnLevel = R.drawable.ivp_common_hostlevel_35;
			break;
		case 35:
			rtnLevel = R.drawable.ivp_common_hostlevel_36;
			break;
		case 36:
			rtnLevel = R.drawable.ivp_common_hostlevel_37;
			break;
		case 37:
			rtnLevel = R.drawable.ivp_common_hostlevel_38;
			break;
		case 38:
			rtnLevel = R.drawable.ivp_common_hostlevel_39;
			break;
		case 39:
			rtnLevel = R.drawable.ivp_common_hostlevel_40;
			break;
		// Levels 40 to 43 fall through together to the same image the default branch picks. So
		// every level from 40 upward, and any negative level such as -1, shows hostlevel_44.
		case 40:
		case 41:
		case 42:
		case 43:
			rtnLevel = R.drawable.ivp_common_hostlevel_44;
			break;
		default:
			rtnLevel = R.drawable.ivp_common_hostlevel_44;
			break;
		}
		return rtnLevel;
	}

	/**
	 * Has 35 names at indices 0 to 34, matching levels 0 to 34 of getRichLevelDrawableID. Indexing
	 * with a level outside that range throws ArrayIndexOutOfBoundsException, whereas the drawable
	 * method clamps instead. The field is public and not final, so any code can replace the array
	 * or change an entry, and every later reader sees the change.
	 */
	public static String[] richLevelName = { "草民", "杂役", "短工", "长工", "账房", "管家", "富农", "地主", "衙役", "捕快", "捕头",
			"师爷", "县令", "通判", "御史", "千户", "知府", "府尹", "巡抚", "总督", "尚书", "太师", "丞相", "国公", "亲王", "国王",
			"皇帝", "仙君", "龙王", "天王", "如来", "盘古", "天神", "神将", "神王" };

	/**
	 * Uses the same off-by-one mapping as the host table. A level n from 0 to 34 gives
	 * richlevel_(n+1), so 0 gives _01 and 34 gives _35. The result is always an R.drawable id.
	 */
	public static int getRichLevelDrawableID(int level) {

		int ivp_common_richlevel_00 = R.drawable.ivp_common_richlevel_00;
		int rtnLevel;
		switch (level) {
		case 0:
			rtnLevel = R.drawable.ivp_common_richlevel_01;
			break;
		case 1:
			rtnLevel = R.drawable.ivp_common_richlevel_02;
			break;
		case 2:
			rtnLevel = R.drawable.ivp_common_richlevel_03;
			break;
		case 3:
			rtnLevel = R.drawable.ivp_common_richlevel_04;
			break;
		case 4:
			rtnLevel = R.drawable.ivp_common_richlevel_05;
			break;
		case 5:
			rtnLevel = R.drawable.ivp_common_richlevel_06;
			break;
		case 6:
			rtnLevel = R.drawable.ivp_common_richlevel_07;
			break;
		case 7:
			rtnLevel = R.drawable.ivp_common_richlevel_08;
			break;
		case 8:
			rtnLevel = R.drawable.ivp_common_richlevel_09;
			break;
		case 9:
			rtnLevel = R.drawable.ivp_common_richlevel_10;
			break;
		case 10:
			rtnLevel = R.drawable.ivp_common_richlevel_11;
			break;
		case 11:
			rtnLevel = R.drawable.ivp_common_richlevel_12;
			break;
		case 12:
			rtnLevel = R.drawable.ivp_common_richlevel_13;
			break;
		case 13:
			rtnLevel = R.drawable.ivp_common_richlevel_14;
			break;
		case 14:
			rtnLevel = R.drawable.ivp_common_richlevel_15;
			break;
		case 15:
			rtnLevel = R.drawable.ivp_common_richlevel_16;
			break;
		case 16:
			rtnLevel = R.drawable.ivp_common_richlevel_17;
			break;
		case 17:
			rtnLevel = R.drawable.ivp_common_richlevel_18;
			break;
		case 18:
			rtnLevel = R.drawable.ivp_common_richlevel_19;
			break;
		case 19:
			rtnLevel = R.drawable.ivp_common_richlevel_20;
			break;
		case 20:
			rtnLevel = R.drawable.ivp_common_richlevel_21;
			break;
		case 21:
			rtnLevel = R.drawable.ivp_common_richlevel_22;
			break;
		case 22:
			rtnLevel = R.drawable.ivp_common_richlevel_23;
			break;
		case 23:
			rtnLevel = R.drawable.ivp_common_richlevel_24;
			break;
		case 24:
			rtnLevel = R.drawable.ivp_common_richlevel_25;
			break;
		case 25:
			rtnLevel = R.drawable.ivp_common_richlevel_26;
			break;
		case 26:
			rtnLevel = R.drawable.ivp_common_richlevel_27;
			break;
		case 27:
			rtnLevel = R.drawable.ivp_common_richlevel_28;
			break;
		case 28:
			rtnLevel = R.drawable.ivp_common_richlevel_29;
			break;
		case 29:
			rtnLevel = R.drawable.ivp_common_richlevel_30;
			break;
		case 30:
			rtnLevel = R.drawable.ivp_common_richlevel_31;
			break;
		case 31:
			rtnLevel = R.drawable.ivp_common_richlevel_32;
			break;
		case 32:
			rtnLevel = R.drawable.ivp_common_richlevel_33;
			break;
		case 33:
			rtnLevel = R.drawable.ivp_common_richlevel_34;
			break;
		case 34:
			rtnLevel = R.drawable.ivp_common_richlevel_35;
			break;
		// Any level above 34, and any negative level, is clamped to the top image _35. The array
		// lookup on richLevelName has no such guard for the same inputs.
		default:
			rtnLevel = R.drawable.ivp_common_richlevel_35;
			break;
		}
		return rtnLevel;
	}

	/**
	 * Unlike the level tables above, the drawable number here equals the level itself: 3 gives
	 * vip3. Level -1 has its own image, vip0, while level 0 deliberately maps to no image. Levels
	 * above 10, and negatives below -1 such as -2, fall to the default and get vip10.
	 */
	public static int getVipLevelDrawableID(int level) {
		int rtnLevel;
		switch (level) {
		case -1:
			rtnLevel = R.drawable.ivp_common_vip0;
			break;
		// Level 0 returns 0, which Android assigns to no resource. A caller has to test for it
		// before passing it to any resource lookup.
		case 0:
			rtnLevel = 0;
			break;
		case 1:
			rtnLevel = R.drawable.ivp_common_vip1;
			break;
		case 2:
			rtnLevel = R.drawable.ivp_common_vip2;
			break;
		case 3:
			rtnLevel = R.drawable.ivp_common_vip3;
			break;
		case 4:
			rtnLevel = R.drawable.ivp_common_vip4;
			break;
		case 5:
			rtnLevel = R.drawable.ivp_common_vip5;
			break;
		case 6:
			rtnLevel = R.drawable.ivp_common_vip6;
			break;
		case 7:
			rtnLevel = R.drawable.ivp_common_vip7;
			break;
		case 8:
			rtnLevel = R.drawable.ivp_common_vip8;
			break;
		case 9:
			rtnLevel = R.drawable.ivp_common_vip9;
			break;
		case 10:
			rtnLevel = R.drawable.ivp_common_vip10;
			break;
		default:
			rtnLevel = R.drawable.ivp_common_vip10;
			break;
		}
		return rtnLevel;
	}

	/**
	 * Avatar variant of the VIP table. Levels 1 to 10 give avatar_v1 to avatar_v10. Both -1 and 0
	 * return 0, so here -1 has no image, which differs from getVipLevelDrawableID.
	 */
	public static int getAvatarVipLevelDrawableID(int level) {
		int rtnLevel;
		switch (level) {
		case -1:
			rtnLevel = 0;
			break;
		case 0:
			rtnLevel = 0;
			break;
		case 1:
			rtnLevel = R.drawable.ivp_common_avatar_v1;
			break;
		case 2:
			rtnLevel = R.drawable.ivp_common_avatar_v2;
			break;
		case 3:
			rtnLevel = R.drawable.ivp_common_avatar_v3;
			break;
		case 4:
			rtnLevel = R.drawable.ivp_common_avatar_v4;
			break;
		case 5:
			rtnLevel = R.drawable.ivp_common_avatar_v5;
			break;
		case 6:
			rtnLevel = R.drawable.ivp_common_avatar_v6;
			break;
		case 7:
			rtnLevel = R.drawable.ivp_common_avatar_v7;
			break;
		case 8:
			rtnLevel = R.drawable.ivp_common_avatar_v8;
			break;
		case 9:
			rtnLevel = R.drawable.ivp_common_avatar_v9;
			break;
		case 10:
			rtnLevel = R.drawable.ivp_common_avatar_v10;
			break;
		// The default catches more than high levels. A level of 11, and also a level of -5, both
		// land here and return avatar_v10, so only exactly -1 and 0 yield 0.
		default:
			rtnLevel = R.drawable.ivp_common_avatar_v10;
			break;
		}
		return rtnLevel;
	}

	/**
	 * Maps a car id to the R.string entry whose name ends in that same id. The known ids form five
	 * blocks: 12 to 30, 1001 to 1014, 2001 to 2003, 3001 to 3007, and 4001 to 4008. Any id outside
	 * them returns 0, for example 31, 1015 or 4009.
	 */
	public static int getCarNameResourceById(int id) {
		// Starting at 0 is what gives unknown ids their result, because the default branch does
		// not assign anything.
		int carNameResourceId = 0;
		switch (id) {
		case 12:
			carNameResourceId = R.string.imi_car_name_id_12;
			break;
		case 13:
			carNameResourceId = R.string.imi_car_name_id_13;
			break;
		case 14:
			carNameResourceId = R.string.imi_car_name_id_14;
			break;
		case 15:
			carNameResourceId = R.string.imi_car_name_id_15;
			break;
		case 16:
			carNameResourceId = R.string.imi_car_name_id_16;
			break;
		case 17:
			carNameResourceId = R.string.imi_car_name_id_17;
			break;
		case 18:
			carNameResourceId = R.string.imi_car_name_id_18;
			break;
		case 19:
			carNameResourceId = R.string.imi_car_name_id_19;
			break;
		case 20:
			carNameResourceId = R.string.imi_car_name_id_20;
			break;
		case 21:
			carNameResourceId = R.string.imi_car_name_id_21;
			break;
		case 22:
			carNameResourceId = R.string.imi_car_name_id_22;
			break;
		case 23:
			carNameResourceId = R.string.imi_car_name_id_23;
			break;
		case 24:
			carNameResourceId = R.string.imi_car_name_id_24;
			break;
		case 25:
			carNameResourceId = R.string.imi_car_name_id_25;
			break;
		case 26:
			carNameResourceId = R.string.imi_car_name_id_26;
			break;
		case 27:
			carNameResourceId = R.string.imi_car_name_id_27;
			break;
		case 28:
			carNameResourceId = R.string.imi_car_name_id_28;
			break;
		case 29:
			carNameResourceId = R.string.imi_car_name_id_29;
			break;
		case 30:
			carNameResourceId = R.string.imi_car_name_id_30;
			break;
		case 1001:
			carNameResourceId = R.string.imi_car_name_id_1001;
			break;
		case 1002:
			carNameResourceId = R.string.imi_car_name_id_1002;
			break;
		case 1003:
			carNameResourceId = R.string.imi_car_name_id_1003;
			break;
		case 1004:
			carNameResourceId = R.string.imi_car_name_id_1004;
			break;
		case 1005:
			carNameResourceId = R.string.imi_car_name_id_1005;
			break;
		case 1006:
			carNameResourceId = R.string.imi_car_name_id_1006;
			break;
		case 1007:
			carNameResourceId = R.string.imi_car_name_id_1007;
			break;
		case 1008:
			carNameResourceId = R.string.imi_car_name_id_1008;
			break;
		case 1009:
			carNameResourceId = R.string.imi_car_name_id_1009;
			break;
		case 1010:
			carNameResourceId = R.string.imi_car_name_id_1010;
			break;
		case 1011:
			carNameResourceId = R.string.imi_car_name_id_1011;
			break;
		case 1012:
			carNameResourceId = R.string.imi_car_name_id_1012;
			break;
		case 1013:
			carNameResourceId = R.string.imi_car_name_id_1013;
			break;
		case 1014:
			carNameResourceId = R.string.imi_car_name_id_1014;
			break;
		case 2001:
			carNameResourceId = R.string.imi_car_name_id_2001;
			break;
		case 2002:
			carNameResourceId = R.string.imi_car_name_id_2002;
			break;
		case 2003:
			carNameResourceId = R.string.imi_car_name_id_2003;
			break;
		case 3001:
			carNameResourceId = R.string.imi_car_name_id_3001;
			break;
		case 3002:
			carNameResourceId = R.string.imi_car_name_id_3002;
			break;
		case 3003:
			carNameResourceId = R.string.imi_car_name_id_3003;
			break;
		case 3004:
			carNameResourceId = R.string.imi_car_name_id_3004;
			break;
		case 3005:
			carNameResourceId = R.string.imi_car_name_id_3005;
			break;
		case 3006:
			carNameResourceId = R.string.imi_car_name_id_3006;
			break;
		case 3007:
			carNameResourceId = R.string.imi_car_name_id_3007;
			break;
		case 4001:
			carNameResourceId = R.string.imi_car_name_id_4001;
			break;
		case 4002:
			carNameResourceId = R.string.imi_car_name_id_4002;
			break;
		case 4003:
			carNameResourceId = R.string.imi_car_name_id_4003;
			break;
		case 4004:
			carNameResourceId = R.string.imi_car_name_id_4004;
			break;
		case 4005:
			carNameResourceId = R.string.imi_car_name_id_4005;
			break;
		case 4006:
			carNameResourceId = R.string.imi_car_name_id_4006;
			break;
		case 4007:
			carNameResourceId = R.string.imi_car_name_id_4007;
			break;
		case 4008:
			carNameResourceId = R.string.imi_car_name_id_4008;
			break;
		// Leaves the initial 0 in place. Callers get 0 rather than a fallback name and must handle
		// that case before resolving the string.
		default:
			break;
		}
		return carNameResourceId;
	}
	
	/**
	 * Maps a seal id to the drawable of the same number. The known ids are 4001 to 4008, 4011 to
	 * 4030, 4101 to 4112, 4201 to 4212 and 4301 to 4312. Every branch assigns an R.drawable id, so
	 * the method never returns 0.
	 */
	public static int getSealResId(int sealId) {
		int ivp_common_seal_4001 = R.drawable.ivp_common_seal_4001;
		int resultId;
		switch (sealId) {
		case 4001:
			resultId = R.drawable.ivp_common_seal_4001;
			break;
		case 4002:
			resultId = R.drawable.ivp_common_seal_4002;
			break;
		case 4003:
			resultId = R.drawable.ivp_common_seal_4003;
			break;
		case 4004:
			resultId = R.drawable.ivp_common_seal_4004;
			break;
		case 4005:
			resultId = R.drawable.ivp_common_seal_4005;
			break;
		case 4006:
			resultId = R.drawable.ivp_common_seal_4006;
			break;
		case 4007:
			resultId = R.drawable.ivp_common_seal_4007;
			break;
		case 4008:
			resultId = R.drawable.ivp_common_seal_4008;
			break;
		case 4011:
			resultId = R.drawable.ivp_common_seal_4011;
			break;
		case 4012:
			resultId = R.drawable.ivp_common_seal_4012;
			break;
		case 4013:
			resultId = R.drawable.ivp_common_seal_4013;
			break;
		case 4014:
			resultId = R.drawable.ivp_common_seal_4014;
			break;
		case 4015:
			resultId = R.drawable.ivp_common_seal_4015;
			break;
		case 4016:
			resultId = R.drawable.ivp_common_seal_4016;
			break;
		case 4017:
			resultId = R.drawable.ivp_common_seal_4017;
			break;
		case 4018:
			resultId = R.drawable.ivp_common_seal_4018;
			break;
		case 4019:
			resultId = R.drawable.ivp_common_seal_4019;
			break;
		case 4020:
			resultId = R.drawable.ivp_common_seal_4020;
			break;
		case 4021:
			resultId = R.drawable.ivp_common_seal_4021;
			break;
		case 4022:
			resultId = R.drawable.ivp_common_seal_4022;
			break;
		case 4023:
			resultId = R.drawable.ivp_common_seal_4023;
			break;
		case 4024:
			resultId = R.drawable.ivp_common_seal_4024;
			break;
		case 4025:
			resultId = R.drawable.ivp_common_seal_4025;
			break;
		case 4026:
			resultId = R.drawable.ivp_common_seal_4026;
			break;
		case 4027:
			resultId = R.drawable.ivp_common_seal_4027;
			break;
		case 4028:
			resultId = R.drawable.ivp_common_seal_4028;
			break;
		case 4029:
			resultId = R.drawable.ivp_common_seal_4029;
			break;
		case 4030:
			resultId = R.drawable.ivp_common_seal_4030;
			break;
		case 4101:
			resultId = R.drawable.ivp_common_seal_4101;
			break;
		case 4102:
			resultId = R.drawable.ivp_common_seal_4102;
			break;
		case 4103:
			resultId = R.drawable.ivp_common_seal_4103;
			break;
		case 4104:
			resultId = R.drawable.ivp_common_seal_4104;
			break;
		case 4105:
			resultId = R.drawable.ivp_common_seal_4105;
			break;
		case 4106:
			resultId = R.drawable.ivp_common_seal_4106;
			break;
		case 4107:
			resultId = R.drawable.ivp_common_seal_4107;
			break;
		case 4108:
			resultId = R.drawable.ivp_common_seal_4108;
			break;
		case 4109:
			resultId = R.drawable.ivp_common_seal_4109;
			break;
		case 4110:
			resultId = R.drawable.ivp_common_seal_4110;
			break;
		case 4111:
			resultId = R.drawable.ivp_common_seal_4111;
			break;
		case 4112:
			resultId = R.drawable.ivp_common_seal_4112;
			break;
		case 4201:
			resultId = R.drawable.ivp_common_seal_4201;
			break;
		case 4202:
			resultId = R.drawable.ivp_common_seal_4202;
			break;
		case 4203:
			resultId = R.drawable.ivp_common_seal_4203;
			break;
		case 4204:
			resultId = R.drawable.ivp_common_seal_4204;
			break;
		case 4205:
			resultId = R.drawable.ivp_common_seal_4205;
			break;
		case 4206:
			resultId = R.drawable.ivp_common_seal_4206;
			break;
		case 4207:
			resultId = R.drawable.ivp_common_seal_4207;
			break;
		case 4208:
			resultId = R.drawable.ivp_common_seal_4208;
			break;
		case 4209:
			resultId = R.drawable.ivp_common_seal_4209;
			break;
		case 4210:
			resultId = R.drawable.ivp_common_seal_4210;
			break;
		case 4211:
			resultId = R.drawable.ivp_common_seal_4211;
			break;
		case 4212:
			resultId = R.drawable.ivp_common_seal_4212;
			break;
		case 4301:
			resultId = R.drawable.ivp_common_seal_4301;
			break;
		case 4302:
			resultId = R.drawable.ivp_common_seal_4302;
			break;
		case 4303:
			resultId = R.drawable.ivp_common_seal_4303;
			break;
		case 4304:
			resultId = R.drawable.ivp_common_seal_4304;
			break;
		case 4305:
			resultId = R.drawable.ivp_common_seal_4305;
			break;
		case 4306:
			resultId = R.drawable.ivp_common_seal_4306;
			break;
		case 4307:
			resultId = R.drawable.ivp_common_seal_4307;
			break;
		case 4308:
			resultId = R.drawable.ivp_common_seal_4308;
			break;
		case 4309:
			resultId = R.drawable.ivp_common_seal_4309;
			break;
		case 4310:
			resultId = R.drawable.ivp_common_seal_4310;
			break;
		case 4311:
			resultId = R.drawable.ivp_common_seal_4311;
			break;
		case 4312:
			resultId = R.drawable.ivp_common_seal_4312;
			break;
		// An unknown id, such as 4009, 4031 or 0, falls back to the seal_4001 image. The caller
		// cannot tell an unknown seal from a real 4001 by the result alone.
		default:
			resultId = R.drawable.ivp_common_seal_4001;
			break;
		}
		return resultId;

	}
	
	/**
	 * Returns plain integers, not R resource ids. Levels 1 to 10 give 119 plus the level, so level
	 * 3 gives 122 and level 10 gives 129. Every other level, including 0, negatives and 11, keeps
	 * the initial 0.
	 */
	public static int getVipBadgeId(int vipLevel){
		int rid = 0 ;
		switch (vipLevel) {
		case 1:
			rid = 120;
			break;
		case 2:
			rid = 121;
			break;
		case 3:
			rid = 122;
			break;
		case 4:
			rid = 123;
			break;
		case 5:
			rid = 124;
			break;
		case 6:
			rid = 125;
			break;
		case 7:
			rid = 126;
			break;
		case 8:
			rid = 127;
			break;
		case 9:
			rid = 128;
			break;
		case 10:
			rid = 129;
			break;
		default:
			break;
		}
		return rid;
	}
	
	/**
	 * Returns plain integers, not resource ids, and only levels 23 to 32 give a nonzero value. The
	 * numbers do not follow the level in order. Levels 23 and 24 share 104, 25 gives 105, 26 gives
	 * 132, and 27 to 30 give 106 to 109. Level 31 gives 131 and level 32 gives 133. Any level
	 * below 23 or above 32 returns 0.
	 */
	public static int getRichBadgeId(int richLevel){
		int rId = 0 ;
		switch (richLevel) {
		// Levels 23 and 24 map to the same value on purpose in this table. A caller cannot
		// distinguish them from the result.
		case 23:
			rId = 104;
			break;
		case 24:
			rId = 104;
			break;
		case 25:
			rId = 105;
			break;
		case 26:
			rId = 132;
			break;
		case 27:
			rId = 106;
			break;
		case 28:
			rId = 107;
			break;
		case 29:
			rId = 108;
			break;
		case 30:
			rId = 109;
			break;
		case 31:
			rId = 131;
			break;
		case 32:
			rId = 133;
			break;
		default:
			break;
		}
		return rId;
	}
	
	/**
	 * Only four gift ids have a drawable here: 1503, 1512, 1628 and 1808. Each maps to the
	 * ivp_common_gift image with the same number. Every other id returns 0.
	 */
	public static int getFruitResId(int id) {
		int rId = 0 ;
		switch (id) {
		case 1503:
			rId = R.drawable.ivp_common_gift_1503;
			break;
		case 1512:

			rId = R.drawable.ivp_common_gift_1512;
			break;
		case 1628:
			rId = R.drawable.ivp_common_gift_1628;
			break;
		case 1808:
			rId = R.drawable.ivp_common_gift_1808;
			break;
		default:
			break;
		}
		return rId;
	}
	
	/**
	 * Takes a zero-based position and returns the one-based index image. Position 0 gives index_1
	 * and position 4 gives index_5. Positions 0 to 9 are covered. A negative position, or 10 and
	 * above, returns 0.
	 */
	public static int getRankIndexId(int pos) {
		int rId = 0 ;
		// The conditions are mutually exclusive, so the order of the branches does not change the
		// result. At most one assignment runs, and when none does the initial 0 is returned.
		if(pos == 0) {
			rId = R.drawable.ivp_common_index_1;
		}else if(pos == 1) {
			rId = R.drawable.ivp_common_index_2;
		}else if(pos == 2) {
			rId = R.drawable.ivp_common_index_3;
		}else if(pos == 3) {
			rId = R.drawable.ivp_common_index_4;
		}else if(pos == 4) {
			rId = R.drawable.ivp_common_index_5;
		}else if(pos == 5) {
			rId = R.drawable.ivp_common_index_6;
		}else if(pos == 6) {
			rId = R.drawable.ivp_common_index_7;
		}else if(pos == 7) {
			rId = R.drawable.ivp_common_index_8;
		}else if(pos == 8) {
			rId = R.drawable.ivp_common_index_9;
		}else if(pos == 9) {
			rId = R.drawable.ivp_common_index_10;
		}
		return rId;
	}
}
