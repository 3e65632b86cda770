/*
 * Mutable fan row with getters and setters, carried between components as a Parcelable.
 * writeToParcel and CREATOR must move the six fields in one fixed order, and a new field must be
 * added at the same place in both.
 */
package com.welvidor.natives.zcommon.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One fan in a host's fan ranking; parcels all its fields, so it survives fragment arguments.
 */
public class FansRankEntity implements Parcelable {

	public static final Parcelable.Creator<FansRankEntity> CREATOR = new Parcelable.Creator<FansRankEntity>() {

		@Override
		public FansRankEntity createFromParcel(Parcel in) {
			FansRankEntity e = new FansRankEntity();
			// Reads back in exactly the order of writing: three strings, two ints, then the long
			// score; any mismatch shifts every later value.
			e.userId = in.readString();
			e.imgUrl = in.readString();
			e.nickname = in.readString();
			e.vip = in.readInt();
			e.richLevel = in.readInt();
			// score is a long, so it must be read with readLong to match writeLong below.
			e.score = in.readLong();
			return e;
		}

		@Override
		public FansRankEntity[] newArray(int size) {
			return new FansRankEntity[size];
		}
	};

	private String userId;
	private String imgUrl;
	private String nickname;
	private int vip;
	private int richLevel;
	private long score;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getVip() {
		return vip;
	}

	public void setVip(int vip) {
		this.vip = vip;
	}

	public int getRichLevel() {
		return richLevel;
	}

	public void setRichLevel(int richLevel) {
		this.richLevel = richLevel;
	}

	public long getScore() {
		return score;
	}

	public void setScore(long score) {
		this.score = score;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(userId);
		out.writeString(imgUrl);
		out.writeString(nickname);
		out.writeInt(vip);
		out.writeInt(richLevel);
		out.writeLong(score);
	}

	@Override
	public int describeContents() {
		// Zero: the parcel holds no file descriptors.
		return 0;
	}
}
