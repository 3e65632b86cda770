/*
 * Read-only holder: each field has a getter but no setter, so within this class they stay 0 or
 * null unless filled from outside its methods. fromTo and type come back as stored, with no
 * meaning given here.
 */
package com.welvidor.natives.zcommon.entity;

/**
 * One private chat message as received, before it is stored as a DBMessage.
 */
public class MessageInfo {
	private int uid;
	private String nickname;
	private long messageId;
	private long sendTime;
	private String msg;
	private int fromTo;
	private int type;
	private int giftId;
	private int ownerId;

	public int getUid() {
		return uid;
	}


	public String getNickname() {
		return nickname;
	}


	public long getMessageId() {
		return messageId;
	}


	public long getSendTime() {
		return sendTime;
	}


	public String getMsg() {
		return msg;
	}


	public int getFromTo() {
		return fromTo;
	}


	public int getType() {
		return type;
	}


	public int getGiftId() {
		return giftId;
	}


	public int getOwnerId() {
		return ownerId;
	}

}
