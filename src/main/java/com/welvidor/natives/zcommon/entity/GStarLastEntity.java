/*
 * Carries one previous-period record: gift data inherited from GStarBaseEntity plus the host's id,
 * nickname, avatar, level, live flag, room and an array of GStarLastTopFan entries. It moves
 * between Android components as a Parcelable. writeToParcel and CREATOR.createFromParcel form one
 * pair: they write and read the same eleven values in the same order, the three inherited strings
 * first, then the class's own fields, then the array. A field added to one must be added at the
 * same position in the other, or every later read shifts.
 */
package com.welvidor.natives.zcommon.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * Last tuehao and emcee info
 * 
 * 上期的土豪、主播信息 *
 */
public class GStarLastEntity extends GStarBaseEntity implements Parcelable {
	public static final Parcelable.Creator<GStarLastEntity> CREATOR = new Parcelable.Creator<GStarLastEntity>() {

		@Override
		public GStarLastEntity createFromParcel(Parcel in) {
			GStarLastEntity entity = new GStarLastEntity();
			entity.giftSn = in.readString();
			entity.giftName = in.readString();
			entity.giftImg = in.readString();
			entity.giftCount = in.readInt();
			entity.emceeId = in.readString();
			entity.nickname = in.readString();
			entity.avatar = in.readString();
			entity.level = in.readString();
			entity.isLive = in.readInt();
			entity.roomId = in.readString();
			// readArray returns a plain Object[], and the GStarLastTopFan class loader lets it
			// rebuild those elements. A null array written by writeArray reads back as null, which
			// leaves topFans null.
			Object[] fans = in.readArray(GStarLastTopFan.class.getClassLoader());
			if (fans != null) {
				// Arrays.copyOf with GStarLastTopFan[].class turns the Object[] into the typed
				// array that the getter returns; for example, two fans read back give a
				// GStarLastTopFan[2] holding the same elements.
				entity.topFans = Arrays.copyOf(fans, fans.length, GStarLastTopFan[].class);
			}
			return entity;
		}

		@Override
		public GStarLastEntity[] newArray(int size) {
			return new GStarLastEntity[size];
		}
	};
	private int giftCount;
	private String emceeId;
	private String nickname;
	private String avatar;
	private String level;
	private int isLive;
	private String roomId;
	private GStarLastTopFan[] topFans;

	/**
	 * 
	 * @return 礼物数量
	 */
	public int getGiftCount() {
		return giftCount;
	}

	public void setGiftCount(int giftCount) {
		this.giftCount = giftCount;
	}

	/**
	 * 
	 * @return 主播id号
	 */
	public String getEmceeId() {
		return emceeId;
	}

	public void setEmceeId(String emceeId) {
		this.emceeId = emceeId;
	}

	/**
	 * 
	 * @return 主播昵称
	 */
	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * 
	 * @return 主播头像
	 */
	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	/**
	 * 
	 * @return 等级
	 */
	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	/**
	 * 
	 * @return 是否在直播
	 */
	public int getIsLive() {
		return isLive;
	}

	public void setIsLive(int isLive) {
		this.isLive = isLive;
	}

	/**
	 * 
	 * @return 房间号
	 */
	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	/**
	 * 
	 * @return 土豪信息
	 */
	public GStarLastTopFan[] getTopFans() {
		return topFans;
	}

	public void setTopFans(GStarLastTopFan[] topFans) {
		this.topFans = topFans;
	}

	@Override
	public void writeToParcel(Parcel out, int arg1) {
		out.writeString(giftSn);
		out.writeString(giftName);
		out.writeString(giftImg);
		out.writeInt(giftCount);
		out.writeString(emceeId);
		out.writeString(nickname);
		out.writeString(avatar);
		out.writeString(level);
		out.writeInt(isLive);
		out.writeString(roomId);
		out.writeArray(topFans);
	}

	@Override
	public int describeContents() {
		// Returning 0 declares that the parcel holds no file descriptors.
		return 0;
	}
}
