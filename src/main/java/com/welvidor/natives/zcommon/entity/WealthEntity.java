/*
 * Pairs a rank name with an array of WealthUserInfoEntity entries and implements Parcelable. The
 * getters and setters store and return the array reference as given, without copying it.
 */
package com.welvidor.natives.zcommon.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class WealthEntity implements Parcelable {

	public static final Parcelable.Creator<WealthEntity> CREATOR = new Parcelable.Creator<WealthEntity>() {

		@Override
		public WealthEntity createFromParcel(Parcel in) {
			return new WealthEntity();
		}

		@Override
		public WealthEntity[] newArray(int size) {
			return new WealthEntity[size];
		}
	};
	private String rankName;
	private WealthUserInfoEntity[] wealthArr;

	public String getRankName() {
		return rankName;
	}

	public void setRankName(String rankName) {
		this.rankName = rankName;
	}

	public WealthUserInfoEntity[] getWealthArr() {
		return wealthArr;
	}

	public void setWealthArr(WealthUserInfoEntity[] wealthArr) {
		this.wealthArr = wealthArr;
	}

	/**
	 * Writes the name first and then the array. writeArray writes each element with writeValue, so
	 * each entry must be a type a Parcel can write.
	 */
	@Override
	public void writeToParcel(Parcel out, int arg1) {
		out.writeString(rankName);
		out.writeArray(wealthArr);
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
