// Stand-in for xUtils (not served by any registry): one row of a DbUtils.findDbModelAll query, by column label.
package com.lidroid.xutils.db.table;

import java.util.HashMap;

public class DbModel {
	private final HashMap<String, String> values = new HashMap<String, String>();

	public void add(String column, String value) {
		values.put(column, value);
	}

	/** 0 for a NULL or missing column. */
	public int getInt(String column) {
		String v = values.get(column);
		return v == null ? 0 : (int) Double.parseDouble(v);
	}
}
