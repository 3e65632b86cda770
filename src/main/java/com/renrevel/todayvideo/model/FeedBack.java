/*
 * Holds one feedback as string fields initialised to "", so the getters return "" rather than null
 * unless a setter is given null.
 */
package com.renrevel.todayvideo.model;

/**
 * A feedback text; name, mobile and email stay empty unless set.
 */
public class FeedBack {
	private String userId = "";
	private String name = "";
	private String moblie = "";
	private String email = "";
	private String content = "";

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public String getMoblie() {
		return moblie;
	}

	public String getEmail() {
		return email;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
