/*
 * Field-less Parcelable whose write and read are both empty, so it takes no space in the parcel
 * and reads back as a blank instance. Any field added must be written and read in matching order.
 */
package com.welvidor.natives.zcommon.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One of the top six of this gift-star period; written into a Parcel by GStarThisEntity. Nothing
 * in the tree reads or sets its data, so it carries none.
 */
public class GStarThisTopInfo implements Parcelable {

	public static final Parcelable.Creator<GStarThisTopInfo> CREATOR = new Parcelable.Creator<GStarThisTopInfo>() {

		@Override
		public GStarThisTopInfo createFromParcel(Parcel in) {
			return new GStarThisTopInfo();
		}

		@Override
		public GStarThisTopInfo[] newArray(int size) {
			return new GStarThisTopInfo[size];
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
