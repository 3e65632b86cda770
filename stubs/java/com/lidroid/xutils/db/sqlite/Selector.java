// Stand-in for xUtils (not served by any registry): a SELECT over one entity's table, for DbUtils.findFirst/findAll.
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.db.annotation.Table;

public class Selector {
	private final Class<?> entityType;
	private final String tableName;
	private WhereBuilder whereBuilder;
	private final StringBuilder orderBy = new StringBuilder();

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
		// A class without @Table throws NullPointerException here in this stub; xUtils instead
		// falls back to the class name with dots replaced by underscores.
		tableName = entityType.getAnnotation(Table.class).name();
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	public String getTableName() {
		return tableName;
	}

	public Selector where(WhereBuilder whereBuilder) {
		this.whereBuilder = whereBuilder;
		return this;
	}

	public Selector where(String columnName, String op, Object value) {
		whereBuilder = WhereBuilder.b(columnName, op, value);
		return this;
	}

	public Selector and(String columnName, String op, Object value) {
		if (whereBuilder == null) {
			return where(columnName, op, value);
		}
		whereBuilder.and(columnName, op, value);
		return this;
	}

	public Selector orderBy(String columnName, boolean desc) {
		orderBy.append(orderBy.length() > 0 ? ", " : "").append(columnName).append(desc ? " DESC" : "");
		return this;
	}

	public DbModelSelector groupBy(String columnName) {
		return new DbModelSelector(this, columnName);
	}

	/** SQL of this selection; limit 0 means no limit. */
	public String toSql(int limit) {
		return build("*", null, limit);
	}

	String build(String columns, String groupBy, int limit) {
		StringBuilder sql = new StringBuilder("SELECT ").append(columns).append(" FROM ").append(tableName);
		if (whereBuilder != null) {
			sql.append(" WHERE ").append(whereBuilder);
		}
		if (groupBy != null) {
			sql.append(" GROUP BY ").append(groupBy);
		}
		if (orderBy.length() > 0) {
			sql.append(" ORDER BY ").append(orderBy);
		}
		if (limit > 0) {
			sql.append(" LIMIT ").append(limit);
		}
		return sql.toString();
	}

	/** The values of the WHERE clause, in the order of its parameters. */
	public String[] getArgs() {
		return whereBuilder == null ? null : whereBuilder.getArgs();
	}
}
