// Stand-in for xUtils (not served by any registry): a WHERE clause built from (column, operator, value) terms.
package com.lidroid.xutils.db.sqlite;

import java.lang.reflect.Array;
import java.util.Date;

/**
 * Values are written into the SQL as literals: strings quoted, booleans as 1/0, dates as
 * milliseconds. "in" / "not in" take an array (primitive too) or an Iterable. "=" null gives
 * IS NULL, "!=" null IS NOT NULL.
 */
public class WhereBuilder {
	private final StringBuilder sql = new StringBuilder();

	private WhereBuilder() {
	}

	public static WhereBuilder b(String columnName, String op, Object value) {
		return new WhereBuilder().append(columnName, op, value);
	}

	public WhereBuilder and(String columnName, String op, Object value) {
		return append(columnName, op, value);
	}

	private WhereBuilder append(String column, String op, Object value) {
		if (sql.length() > 0) {
			sql.append(" AND ");
		}
		String o = op.trim().toUpperCase();
		sql.append(column).append(' ');
		if (value == null && ("=".equals(o) || "IS".equals(o))) {
			sql.append("IS NULL");
		} else if (value == null && ("!=".equals(o) || "<>".equals(o) || "IS NOT".equals(o))) {
			sql.append("IS NOT NULL");
		} else if ("IN".equals(o) || "NOT IN".equals(o)) {
			sql.append(o).append(" (");
			int n = 0;
			if (value instanceof Iterable) {
				for (Object v : (Iterable<?>) value) {
					sql.append(n++ > 0 ? "," : "").append(literal(v));
				}
			} else if (value != null && value.getClass().isArray()) {
				for (int i = 0; i < Array.getLength(value); i++) {
					sql.append(n++ > 0 ? "," : "").append(literal(Array.get(value, i)));
				}
			} else {
				sql.append(literal(value));
			}
			sql.append(')');
		} else {
			sql.append(op).append(' ').append(literal(value));
		}
		return this;
	}

	static String literal(Object v) {
		if (v == null) {
			return "NULL";
		}
		if (v instanceof Boolean) {
			return ((Boolean) v) ? "1" : "0";
		}
		if (v instanceof Number) {
			return v.toString();
		}
		if (v instanceof Date) {
			return String.valueOf(((Date) v).getTime());
		}
		return "'" + v.toString().replace("'", "''") + "'";
	}

	@Override
	public String toString() {
		return sql.toString();
	}
}
