/*
 * Contract for running a plain SQL string and getting rows as maps or a row set.
 */
package com.cyletro.common.dao;

import java.util.List;
import java.util.Map;

import org.springframework.jdbc.support.rowset.SqlRowSet;

/**
 * 数据访问接口
 */
public interface BaseJdbcDao {

	List<Map<String, Object>> queryforlist(String sql);

	SqlRowSet queryforRowset(String sql);
}
