/*
 * Records one user's red-heart entry (an id, nickname, avatar URL and a num count) and is
 * Parcelable, so lists of it can travel inside PhotoCommentInfo. writeToParcel and the Parcel
 * constructor both use the order int, string, string, int, and CREATOR delegates to that
 * constructor.
 */
package com.welvidor.natives.zcommon.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class RedHeartInfo implements Parcelable {

	private int userId;
	private String nickName;
	private String avatar;
	private int num;

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getUserId() {
		return this.userId;
	}

	public void setNickName(String name) {
		this.nickName = name;
	}

	public String getNickName() {
		return this.nickName;
	}

	public void setAvatar(String url) {
		this.avatar = url;
	}

	public String getAvatar() {
		return this.avatar;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getNum() {
		return this.num;
	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(userId);
		dest.writeString(nickName);
		dest.writeString(avatar);
		dest.writeInt(num);
	}

	/**
	 * Reads back in writeToParcel's order. Swapping two reads would hand the nickname to avatar or
	 * read an int from the wrong position.
	 */
	public RedHeartInfo(Parcel source) {
		userId = source.readInt();
		nickName = source.readString();
		avatar = source.readString();
		num = source.readInt();
	}

	/**
	 * The class has no no-argument constructor, so callers build an instance either from all four
	 * values or from a parcel.
	 */
	public RedHeartInfo(int userId, String nickName, String avatar, int num) {
		this.userId = userId;
		this.nickName = nickName;
		this.avatar = avatar;
		this.num = num;
	}

	public static final Parcelable.Creator<RedHeartInfo> CREATOR = new Parcelable.Creator<RedHeartInfo>() {

		@Override
		public RedHeartInfo[] newArray(int size) {
			return new RedHeartInfo[size];
		}

		@Override
		public RedHeartInfo createFromParcel(Parcel source) {

			return new RedHeartInfo(source);
		}
	};

	@Override
	public String toString() {
		return "RedHeartInfo [userId=" + userId + ",num" + num + ", nickName=" + nickName + ", avatar=" + avatar + "]";
	}

}
