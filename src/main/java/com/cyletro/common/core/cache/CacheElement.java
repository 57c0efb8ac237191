package com.cyletro.common.core.cache;

import java.io.Serializable;

/**
 * 缓存元素：表名及过滤条件
 */
public class CacheElement implements Serializable {

	private static final long serialVersionUID = 1L;

	private String tableName;

	private String filterString;

	public CacheElement(String tableName) {
		this.tableName = tableName;
	}

	public void setFilterString(String filterString) {
		this.filterString = filterString;
	}
}
