/*
 * Maps one message row of the xUtils table message, linked to a DBPerson row through a foreign
 * key. Persisted fields carry @Column names. sendState and showTime are @Transient, so they live
 * only on the in-memory object and come back at their defaults after a reload. The id comes from
 * DBEntityBase and is not auto-incremented, so it must be set before saving.
 */
package com.welvidor.natives.zcommon.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Foreign;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

@Table(name = "message")
public class DBMessage extends DBEntityBase {
	@Column(column = "ownerId")
	private int ownerId;

	// Column name does not match field name!
	@Foreign(column = "personId", foreign = "id")
	public DBPerson person;

	@Column(column = "fromTo")
	private int fromTo;

	@Column(column = "msgType")
	private int msgType;

	@Column(column = "msg")
	private String msg;

	@Column(column = "giftId")
	private int giftId;

	@Column(column = "hasRead")
	private boolean hasRead;

	@Column(column = "date")
	private long date;

	@Transient
	private int sendState;

	@Transient
	private String showTime;
	
	@Column(column = "ackFlag")
	private int ackFlag;

	public int getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(int ownerId) {
		this.ownerId = ownerId;
	}

	public int getFromTo() {
		return fromTo;
	}

	public void setFromTo(int fromTo) {
		this.fromTo = fromTo;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getGiftId() {
		return giftId;
	}

	public void setGiftId(int giftId) {
		this.giftId = giftId;
	}

	public boolean isHasRead() {
		return hasRead;
	}

	public void setHasRead(boolean hasRead) {
		this.hasRead = hasRead;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public void setSendState(int sendState) {
		this.sendState = sendState;
	}

	public int getSendState() {
		return sendState;
	}

	public void setShowTime(String showTime) {
		this.showTime = showTime;
	}

	public String getShowTime() {
		return showTime;
	}
	
	public int getAckFlag() {
		return ackFlag;
	}

	public void setAckFlag(int ackFlag) {
		this.ackFlag = ackFlag;
	}
	
	public DBPerson getPerson() {
		return person;
	}

	@Override
	public String toString() {
		// Prints id, ownerId, person, fromTo, msgType, msg, giftId, hasRead and date; sendState,
		// showTime and ackFlag are not included.
		return "DBMessage{" + "id=" + getId() + ", ownerId='" + ownerId + '\''
				+ ", person=" + person + ", fromTo='" + fromTo + '\''
				+ ", msgType='" + msgType + '\'' + ", msg='" + msg + '\''
				+ ", giftId='" + giftId + '\'' + ", hasRead='" + hasRead
				+ '\'' + ", date='" + date + '\'' + '}';
	}
}
