/*
 * Bundles an SQL builder, a primary key name and bind parameters. The getters return the very
 * objects passed in, so appending to getSql() changes this context.
 */
package com.cyletro.common.util.db.ext;

/**
 * SQL语句、主键及参数
 */
public class SqlContext {

	private StringBuilder sql;

	private String primaryKey;

	private Object[] params;

	public SqlContext(StringBuilder sql, String primaryKey, Object[] params) {
		this.sql = sql;
		this.primaryKey = primaryKey;
		this.params = params;
	}

	public StringBuilder getSql() {
		return sql;
	}

	public String getPrimaryKey() {
		return primaryKey;
	}

	public Object[] getParams() {
		return params;
	}
}
