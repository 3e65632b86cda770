/*
 * Holds one photo with its author, description, voice note, follow and live state, and the lists
 * of CommentInfo and RedHeartInfo entries attached to it. It passes between Android components as
 * a Parcelable. The Parcel constructor and writeToParcel must stay in step, handling the same
 * fields in the same order, and CREATOR simply calls that constructor. Only part of the state
 * travels through a parcel: live, roomId, recordPlayTimes and bitmap are never written, so a copy
 * rebuilt from a parcel has them at 0 or null.
 */
package com.welvidor.natives.zcommon.entity;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PhotoCommentInfo implements Parcelable {

	private int photoId; //图片id
	private int userId; //用户ID
	private String nickname; //昵称
	private String avatarUrl; //头像
	private String descb; //描述
	private String imageBigUrl; //图片大图地址
	private String addTime; //留言时间
	private String recordUrl; //语音留言
	private int playTime; //语音留言播放时间
	private int followed; //是否已关注
	/**
	 * Kept as its own number, not derived from commentInfoList, so the two can differ unless the
	 * caller keeps them aligned.
	 */
	private int commentNum; //留言数
	private List<CommentInfo> commentInfoList;
	/**
	 * Likewise set separately from redHeartInfoList, so it is not the list's size.
	 */
	private int redHeartNum; //红心数
	private List<RedHeartInfo> redHeartInfoList;
	private int live; //是否在直播间
	private String roomId;
	private int recordPlayTimes;

	private Bitmap bitmap;

	/**
	 * Used when the object is filled through setters. Both lists start as null here, whereas the
	 * Parcel constructor always gives them a list.
	 */
	public PhotoCommentInfo() {

	}

	/**
	 * Reads the fields in exactly the order writeToParcel wrote them. A read out of position or of
	 * the wrong type would misassign every field after it.
	 */
	public PhotoCommentInfo(Parcel source) {
		photoId = source.readInt();
		userId = source.readInt();
		nickname = source.readString();
		avatarUrl = source.readString();
		descb = source.readString();
		avatarUrl = source.readString();
		imageBigUrl = source.readString();
		recordUrl = source.readString();
		addTime = source.readString();
		playTime = source.readInt();
		followed = source.readInt();
		commentNum = source.readInt();
		// A fresh ArrayList is filled by readList, with the CommentInfo class loader used to
		// rebuild the elements. If the written list was null, nothing is added, so the field ends
		// up as an empty list instead of null.
		commentInfoList = new ArrayList<CommentInfo>();
		source.readList(commentInfoList, CommentInfo.class.getClassLoader());
		redHeartNum = source.readInt();
		// Same handling as the comment list: a new list is always created, and RedHeartInfo's
		// class loader lets readList rebuild its Parcelable entries.
		redHeartInfoList = new ArrayList<RedHeartInfo>();
		source.readList(redHeartInfoList, RedHeartInfo.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(photoId);
		dest.writeInt(userId);
		dest.writeString(nickname);
		dest.writeString(avatarUrl);
		dest.writeString(descb);
		dest.writeString(avatarUrl);
		dest.writeString(imageBigUrl);
		dest.writeString(recordUrl);
		dest.writeString(addTime);
		dest.writeInt(playTime);
		dest.writeInt(followed);
		dest.writeInt(commentNum);
		// writeList writes each element with writeValue, so CommentInfo and RedHeartInfo elements
		// must be types a Parcel can write, such as Parcelable.
		dest.writeList(commentInfoList);
		dest.writeInt(redHeartNum);
		dest.writeList(redHeartInfoList);
	}

	public int getPhotoId() {
		return photoId;
	}

	public void setPhotoId(int photoId) {
		this.photoId = photoId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getDescb() {
		return descb;
	}

	public void setDescb(String descb) {
		this.descb = descb;
	}

	public String getImageBigUrl() {
		return imageBigUrl;
	}

	public void setImageBigUrl(String imageBigUrl) {
		this.imageBigUrl = imageBigUrl;
	}

	public String getRecordUrl() {
		return recordUrl;
	}

	public void setRecordUrl(String recordUrl) {
		this.recordUrl = recordUrl;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public int getPlayTime() {
		return playTime;
	}

	public void setPlayTime(int playTime) {
		this.playTime = playTime;
	}

	public List<CommentInfo> getCommentInfoList() {
		return commentInfoList;
	}

	public void setCommentInfoList(List<CommentInfo> commentInfoList) {
		this.commentInfoList = commentInfoList;
	}

	public void setRedHeartInfoList(List<RedHeartInfo> redHeartInfoList) {
		this.redHeartInfoList = redHeartInfoList;
	}

	public List<RedHeartInfo> getRedHeartInfoList() {
		return redHeartInfoList;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public void setFollowed(int followed) {
		this.followed = followed;
	}

	public int getFollowed() {
		return followed;
	}

	public void setLive(int live) {
		this.live = live;
	}

	public int getLive() {
		return this.live;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public String getRoomId() {
		return this.roomId;
	}

	public void setRedHeartNum(int num) {
		this.redHeartNum = num;
	}

	public int getRedHeartNum() {
		return this.redHeartNum;
	}

	public void setRecordPlayTimes(int times) {
		this.recordPlayTimes = times;
	}

	public int getRecordPlayTimes() {
		return this.recordPlayTimes;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return this.bitmap;
	}

	public static final Parcelable.Creator<PhotoCommentInfo> CREATOR = new Parcelable.Creator<PhotoCommentInfo>() {

		@Override
		public PhotoCommentInfo[] newArray(int size) {
			return new PhotoCommentInfo[size];
		}

		@Override
		public PhotoCommentInfo createFromParcel(Parcel source) {
			return new PhotoCommentInfo(source);
		}

	};

}
