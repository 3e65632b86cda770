/*
 * Field-less Parcelable: nothing is written and nothing is read, so an instance round-trips as a
 * blank object. Any field added must be written and read in the same order in both methods.
 */
package com.welvidor.natives.zcommon.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user on a wealth ranking; written into a Parcel by WealthEntity. Nothing in the tree reads or
 * sets its data, so it carries none.
 */
public class WealthUserInfoEntity implements Parcelable {

	public static final Parcelable.Creator<WealthUserInfoEntity> CREATOR = new Parcelable.Creator<WealthUserInfoEntity>() {

		@Override
		public WealthUserInfoEntity createFromParcel(Parcel in) {
			return new WealthUserInfoEntity();
		}

		@Override
		public WealthUserInfoEntity[] newArray(int size) {
			return new WealthUserInfoEntity[size];
		}
	};

	@Override
	public void writeToParcel(Parcel out, int flags) {
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
