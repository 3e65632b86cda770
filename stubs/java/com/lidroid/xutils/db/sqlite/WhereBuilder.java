// Stand-in for xUtils (not served by any registry): a WHERE clause built from (column, operator, value) terms.
package com.lidroid.xutils.db.sqlite;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/** Each value becomes a bound parameter; "in" takes an array (primitive too), one parameter an element. */
public class WhereBuilder {
	private final StringBuilder sql = new StringBuilder();
	private final List<String> args = new ArrayList<String>();

	private WhereBuilder() {
	}

	public static WhereBuilder b(String columnName, String op, Object value) {
		return new WhereBuilder().and(columnName, op, value);
	}

	public WhereBuilder and(String columnName, String op, Object value) {
		sql.append(sql.length() > 0 ? " AND " : "").append(columnName).append(' ').append(op).append(' ');
		if ("in".equalsIgnoreCase(op.trim())) {
			sql.append('(');
			for (int i = 0; i < Array.getLength(value); i++) {
				sql.append(i > 0 ? ",?" : "?");
				args.add(String.valueOf(Array.get(value, i)));
			}
			sql.append(')');
		} else {
			sql.append('?');
			// A null value is bound as the text "null" here; xUtils instead writes IS NULL for "="
			// with a null value.
			args.add(String.valueOf(value));
		}
		return this;
	}

	public String[] getArgs() {
		return args.toArray(new String[args.size()]);
	}

	@Override
	public String toString() {
		return sql.toString();
	}
}
