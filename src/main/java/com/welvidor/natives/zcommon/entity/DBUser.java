/*
 * Maps a row of the xUtils table usertheme holding an activityid and an ispop flag, plus the id
 * inherited from DBEntityBase, which is not auto-incremented. The getters and setters only copy
 * values, and toString prints all three for logging.
 */
package com.welvidor.natives.zcommon.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * ORM relationship
 */

@Table(name = "usertheme")
public class DBUser extends DBEntityBase {

	@Column(column = "activityid")
	private int activityid;

	@Column(column = "ispop")
	private boolean ispop;

	public int getActivityid() {
		return activityid;
	}

	public void setActivityid(int activityid) {
		this.activityid = activityid;
	}

	public boolean isIspop() {
		return ispop;
	}

	public void setIspop(boolean ispop) {
		this.ispop = ispop;
	}

	@Override
	public String toString() {
		return "DBUser{" + "id=" + getId() + ", activityid='" + activityid
				+ '\'' + ", ispop='" + ispop + '}';
	}
}
