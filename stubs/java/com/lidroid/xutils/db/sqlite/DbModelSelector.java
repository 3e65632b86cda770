// Stand-in for xUtils (not served by any registry): a grouped SELECT of chosen columns, for DbUtils.findDbModelAll.
package com.lidroid.xutils.db.sqlite;

public class DbModelSelector {
	private final Selector selector;
	private final String groupBy;
	private String columns = "*";

	DbModelSelector(Selector selector, String groupBy) {
		this.selector = selector;
		this.groupBy = groupBy;
	}

	public DbModelSelector select(String... columnExpressions) {
		StringBuilder sb = new StringBuilder();
		for (String c : columnExpressions) {
			sb.append(sb.length() > 0 ? ", " : "").append(c);
		}
		columns = sb.toString();
		return this;
	}

	public DbModelSelector where(String columnName, String op, Object value) {
		selector.where(columnName, op, value);
		return this;
	}

	public DbModelSelector and(String columnName, String op, Object value) {
		selector.and(columnName, op, value);
		return this;
	}

	public Class<?> getEntityType() {
		return selector.getEntityType();
	}

	public String[] getArgs() {
		return selector.getArgs();
	}

	@Override
	public String toString() {
		return selector.build(columns, groupBy, 0);
	}
}
