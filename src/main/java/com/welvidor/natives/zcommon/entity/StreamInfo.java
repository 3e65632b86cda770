/*
 * Bundles four strings describing one stream (user id, nickname, stream name and stream position),
 * set through the constructor and changeable later through the setters.
 */
package com.welvidor.natives.zcommon.entity;

public class StreamInfo {

	private String nickName;
	private String streamName;
	private String userId;
	private String streamPosition;
	
	/**
	 * The arguments arrive as userid, nickname, streamname, streamposition, an order different
	 * from the field order, so callers must pass them positionally in this order. Each one is
	 * stored through its setter.
	 */
	public StreamInfo(String userid, String nickname, String streamname,
			String streamposition) {
		setNickName(nickname);
		setStreamName(streamname);
		setUserId(userid);
		setStreamPosition(streamposition);
	}
	
	public String getNickName() {
		return nickName;
	}
	
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	
	public String getStreamName() {
		return streamName;
	}
	
	public void setStreamName(String streamName) {
		this.streamName = streamName;
	}
	
	public String getUserId() {
		return userId;
	}
	
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	public String getStreamPosition() {
		return streamPosition;
	}
	
	public void setStreamPosition(String streamPosition) {
		this.streamPosition = streamPosition;
	}
	
}
