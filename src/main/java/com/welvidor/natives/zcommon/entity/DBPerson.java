/*
 * xUtils DbUtils entity: @Table maps it to the table person, and the id and its accessor come from
 * DBEntityBase.
 */
package com.welvidor.natives.zcommon.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * A private-chat partner, stored for the nickname. Table person; the id is the user's uid, set by
 * the caller.
 */
@Table(name = "person")
public class DBPerson extends DBEntityBase {

	@Column(column = "nickname")
	private String nickname;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	@Override
	public String toString() {
		// For logs: prints the id and the nickname, for example DBPerson{id=7, nickname='x'}.
		return "DBPerson{id=" + getId() + ", nickname='" + nickname + "'}";
	}
}
