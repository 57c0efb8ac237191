/*
 * Holds a data source name per thread; the routing DataSource reads it on each connection request,
 * and a pooled thread keeps its value until clearDBType runs.
 */
package com.cyletro.common.service.impl;

/**
 * 当前线程的数据源名称
 */
public class DatabaseContextHolder {

	private static final ThreadLocal<String> contextHolder = new ThreadLocal<String>();

	public static void setDBType(String dbType) {
		contextHolder.set(dbType);
	}

	public static String getDBType() {
		return contextHolder.get();
	}

	public static void clearDBType() {
		contextHolder.remove();
	}
}
