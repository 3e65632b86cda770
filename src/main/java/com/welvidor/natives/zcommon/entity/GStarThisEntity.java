/*
 * Carries the current-period gift data inherited from GStarBaseEntity together with an array of
 * GStarThisTopInfo entries. It parcels them as three strings followed by the array, and
 * createFromParcel reads them back in that same order.
 */
package com.welvidor.natives.zcommon.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This tuehao and emcee info
 * 
 * 本期的土豪、主播信息 *
 */
public class GStarThisEntity extends GStarBaseEntity implements Parcelable {

	public static final Parcelable.Creator<GStarThisEntity> CREATOR = new Parcelable.Creator<GStarThisEntity>() {

		@Override
		public GStarThisEntity createFromParcel(Parcel in) {
			GStarThisEntity entity = new GStarThisEntity();
			entity.giftSn = in.readString();
			entity.giftName = in.readString();
			entity.giftImg = in.readString();
			// The result is an untyped Object[]. When the written array was null, the result stays
			// null and so does top6InfoArr.
			Object[] arr = in.readArray(GStarThisTopInfo.class.getClassLoader());
			if (arr != null) {
				// System.arraycopy fills a GStarThisTopInfo array of the same length, so
				// getTopInfo can return the typed array.
				entity.top6InfoArr = new GStarThisTopInfo[arr.length];
				System.arraycopy(arr, 0, entity.top6InfoArr, 0, arr.length);
			}
			return entity;
		}

		@Override
		public GStarThisEntity[] newArray(int size) {
			return new GStarThisEntity[size];
		}
	};
	private GStarThisTopInfo[] top6InfoArr;

	public GStarThisTopInfo[] getTopInfo() {
		return top6InfoArr;
	}

	public void setTopInfo(GStarThisTopInfo[] top6Info) {
		this.top6InfoArr = top6Info;
	}

	@Override
	public void writeToParcel(Parcel out, int arg1) {
		out.writeString(giftSn);
		out.writeString(giftName);
		out.writeString(giftImg);
		out.writeArray(top6InfoArr);
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
