/*
 * Parcelable with no fields: writeToParcel writes nothing and createFromParcel reads nothing, so
 * the two stay in step. Any field added must be written and read in the same order in both
 * methods.
 */
package com.welvidor.natives.zcommon.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One comment on a photo; parcelled in PhotoCommentInfo's list. Nothing in the tree reads or sets
 * its data, so it carries none.
 */
public class CommentInfo implements Parcelable {

	public static final Parcelable.Creator<CommentInfo> CREATOR = new Parcelable.Creator<CommentInfo>() {

		@Override
		public CommentInfo createFromParcel(Parcel in) {
			return new CommentInfo();
		}

		@Override
		public CommentInfo[] newArray(int size) {
			return new CommentInfo[size];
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
