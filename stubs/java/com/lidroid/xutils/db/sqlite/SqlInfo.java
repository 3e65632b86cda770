// Stand-in for xUtils (not served by any registry): a raw SQL statement for DbUtils.findDbModelAll.
package com.lidroid.xutils.db.sqlite;

public class SqlInfo {
	private final String sql;

	public SqlInfo(String sql) {
		this.sql = sql;
	}

	public String getSql() {
		return sql;
	}
}
