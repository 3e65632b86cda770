/*
 * Field-less Parcelable: the writer writes nothing and the creator reads nothing, so reading one
 * back leaves the parcel position unchanged. Any field added must go into both methods, in the
 * same order.
 */
package com.welvidor.natives.zcommon.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A top fan of the last gift-star period; written into a Parcel by GStarLastEntity. Nothing in the
 * tree reads or sets its data, so it carries none.
 */
public class GStarLastTopFan implements Parcelable {

	public static final Parcelable.Creator<GStarLastTopFan> CREATOR = new Parcelable.Creator<GStarLastTopFan>() {

		@Override
		public GStarLastTopFan createFromParcel(Parcel in) {
			return new GStarLastTopFan();
		}

		@Override
		public GStarLastTopFan[] newArray(int size) {
			return new GStarLastTopFan[size];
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
