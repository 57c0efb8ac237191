/*
 * Implements the query contract on the injected JdbcTemplate, registered under the bean name
 * JdbcDao.
 */
package com.cyletro.common.dao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.rowset.SqlRowSet;
import org.springframework.stereotype.Repository;

/**
 * 基于JdbcTemplate的数据访问
 */
@Repository("JdbcDao")
public class JdbcDao implements BaseJdbcDao {

	@Autowired
	private JdbcTemplate jdbcTemplate;

	/**
	 * 查询结果为 列名-值 的Map列表
	 */
	@Override
	public List<Map<String, Object>> queryforlist(String sql) {
		// Copied into a new ArrayList so callers get their own list; each map holds one row keyed
		// by column label.
		return new ArrayList<Map<String, Object>>(jdbcTemplate.queryForList(sql));
	}

	/**
	 * 带参数查询，结果为 列名-值 的Map列表
	 */
	public List<Map<String, Object>> queryforlist(String sql, Object... params) {
		// params bind to the ? placeholders in order.
		return new ArrayList<Map<String, Object>>(jdbcTemplate.queryForList(sql, params));
	}

	@Override
	public SqlRowSet queryforRowset(String sql) {
		// The row set is disconnected: all rows are read into memory before it returns.
		return jdbcTemplate.queryForRowSet(sql);
	}
}
