/*
 * Holds one user's state inside a room as mutable fields with plain accessors: id, nickname,
 * authentication, levels, microphone and follow flags, membership, spending and seal status.
 */
package com.welvidor.natives.zcommon.entity;

public class RoomUserInfo {

	private int userId;// 用户id
	private String nickname;// 昵称
	private boolean hasAuthen;// 认证否
	private int level;// 等级
	private int richLevel; //富豪
	/**
	 * A boxed Boolean, so it starts as null. hasMic() returns that null, and unboxing it into a
	 * boolean at the call site throws NullPointerException.
	 */
	private Boolean hasMic;// 是否开启麦克
	private boolean hasAttend;// 是否关注
	private int ivp;//会员
	private int consume;//本场消费
	private int seal; //封号状态

	/**
	 * Exposes the userId field under the name id, in both the getter and the setter.
	 */
	public int getId() {
		return userId;
	}

	public void setId(int id) {
		this.userId = id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public boolean isHasAuthen() {
		return hasAuthen;
	}

	public void setHasAuthen(boolean hasAuthen) {
		this.hasAuthen = hasAuthen;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}
	
	public int getRichLevel() {
		return richLevel;
	}

	public void setRichLevel(int richLevel) {
		this.richLevel = richLevel;
	}

	public Boolean hasMic() {
		return hasMic;
	}

	public void setHasMic(Boolean hasMic) {
		this.hasMic = hasMic;
	}

	public boolean hasAttend() {
		return hasAttend;
	}

	public void setHasAttend(boolean hasAttend) {
		this.hasAttend = hasAttend;
	}

	/**
	 * Reads and writes the field ivp. The accessor names and the field name differ, so search for
	 * both when changing it.
	 */
	public int getVip() {
		return ivp;
	}

	public void setVip(int ivp) {
		this.ivp = ivp;
	}

	public int getConsume() {
		return consume;
	}

	public void setConsume(int consume) {
		this.consume = consume;
	}
	public void setSeal(int seal){
		this.seal = seal;
	}
	public int getSeal() {
		return seal;
	}
	
}
