/*
 * Holds one voice message entry as mutable fields with plain getters and setters: its playback
 * length, audio URL, subject, add time kept as a string, and a reward value.
 */
package com.welvidor.natives.zcommon.entity;

public class VoiceInfo {

	private int audioTime;// 语音播放时间
	private String audioUrl;// 留言语音url
	private String subject;// 留言内容标题
	private String addTime; // 留言时间
	/**
	 * An int flag stored as given; nothing here checks or converts the value.
	 */
	private int reward; // 该留言是否有奖励

	public int getAudioTime() {
		return audioTime;
	}

	public void setAudioTime(int audioTime) {
		this.audioTime = audioTime;
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public int getReward() {
		return reward;
	}

	public void setReward(int reward) {
		this.reward = reward;
	}
}
