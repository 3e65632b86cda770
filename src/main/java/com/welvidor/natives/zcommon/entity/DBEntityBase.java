package com.welvidor.natives.zcommon.entity;

import com.lidroid.xutils.db.annotation.NoAutoIncrement;

/**
 * Base entity with a primary key that is not auto-incremented.
 */
public abstract class DBEntityBase {

	/**
	 * The ORM will not generate this key, so the caller must set id before saving.
	 */
	@NoAutoIncrement
	private long id;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
}
