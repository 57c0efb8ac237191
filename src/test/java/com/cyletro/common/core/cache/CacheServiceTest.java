/*
 * Exercises the code-table caches end to end against the business database: the in-memory database
 * loaded by MemDBStartManager, the WEBCACHE region kept by WEBCacheManager, and the lookups
 * CacheService and CacheUtil serve from either. Each test starts from the cache-test.sql data and
 * may change business rows or the catalog table T_CS_DMHCB; restore afterwards re-runs
 * mariadb.sql, reloads the memory database and re-synchronizes WEBCACHE to undo those changes.
 * Several tests raise GX_XH in the catalog to show that WEBCACHE reloads a table only when its
 * version rises.
 */
package com.cyletro.common.core.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyletro.common.api.dto.ext.RequestEvent;
import com.cyletro.common.core.ext.memdb.Configuration;
import com.cyletro.common.core.ext.memdb.DBConnectionManager;
import com.cyletro.common.core.ext.memdb.DBConnectionPool;
import com.cyletro.common.core.ext.memdb.MemDBStartManager;
import com.cyletro.common.core.systemConfig.SystemApplicationContext;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;
import org.springframework.jdbc.support.rowset.SqlRowSet;
import org.springframework.test.context.jdbc.Sql;
import org.springframework.test.context.jdbc.SqlConfig;

/**
 * 代码表缓存：CacheService、CacheUtil、WEBCacheManager、EHCachePool、MemDBStartManager
 */
@SpringBootTest
@Sql(scripts = "/db/cache-test.sql", config = @SqlConfig(encoding = "UTF-8"))
class CacheServiceTest {

	@Autowired
	private CacheService cacheService;

	@Autowired
	private JdbcTemplate jdbcTemplate;

	/** 恢复业务库，并重新装载内存数据库及同步WEBCACHE */
	@AfterEach
	void restore() throws Exception {
		// The business database is rebuilt first because the memory reload and synchronize below
		// copy from it.
		ResourceDatabasePopulator populator = new ResourceDatabasePopulator(new ClassPathResource("db/mariadb.sql"));
		populator.setSqlScriptEncoding("UTF-8");
		populator.execute(jdbcTemplate.getDataSource());
		reloadMemDB();
		// The body lists table names separated by semicolons, so the catalog and DM_GY_HB are both
		// re-synchronized.
		synchronize("<root><tablename>T_CS_DMHCB;DM_GY_HB</tablename></root>");
		// DM_GY_XB enters WEBCACHE only through getCodeCacheReadsWebCacheTable, so it is dropped
		// here by hand instead of being re-synchronized.
		EHCachePool.getInstance().remove("WEBCACHE", "DM_GY_XB");
	}

	/** 重新装载内存数据库，包括已装载过的目录表 */
	private static void reloadMemDB() {
		SystemApplicationContext.codeTablePoolMs.remove("T_CS_DMHCB");
		new MemDBStartManager().loadFoamcatalog();
	}

	/**
	 * Calls getCodeCache as a client would: tableName and filter go in as biz params, and the JSON
	 * text under JSONDATA is parsed into an array; a null filter returns the whole table.
	 */
	private JSONArray codeCache(String tableName, String filter) {
		RequestEvent req = new RequestEvent();
		req.setBizParams("tableName", tableName);
		req.setBizParams("filter", filter);
		return JSON.parseArray((String) cacheService.getCodeCache(req).getResMap().get("JSONDATA"));
	}

	/**
	 * Returns the raw JSONDATA text: {} on success, or an object with reMsg on failure.
	 */
	private String synchronize(String body) throws Exception {
		RequestEvent req = new RequestEvent();
		req.setBizParams("body", body);
		return (String) cacheService.synchronizeCacheTable(req).getResMap().get("JSONDATA");
	}

	/**
	 * value.equals keeps rows whose column is null or missing from matching.
	 */
	private static boolean holds(List<Map<String, Object>> rows, String column, String value) {
		return rows.stream().anyMatch(row -> value.equals(row.get(column)));
	}

	@Test
	void getCodeCacheReadsMemoryDatabaseTable() {
		assertEquals(3, codeCache("DM_GY_HB", null).size());
		JSONArray rows = codeCache("DM_GY_HB", "HB_DM='840'");
		assertEquals(1, rows.size());
		JSONObject row = rows.getJSONObject(0);
		// Each row gets id and text from the table's code and name columns, plus every column
		// renamed to camel case, HB_MC becoming hbMc.
		assertEquals("840", row.get("id"));
		assertEquals("美元", row.get("text"));
		assertEquals("美元", row.get("hbMc"));
		assertEquals("1", row.get("xyBj"));
	}

	@Test
	void getCodeCacheReadsWebCacheTable() {
		// Loads DM_GY_XB into WEBCACHE before the business row changes, so the unfiltered read
		// below must still show the old name 女, proving it came from the cache.
		WEBCacheManager.singleton().synchronize("DM_GY_XB", null);
		jdbcTemplate.update("update DM_GY_XB set XB_MC='未知' where XB_DM='2'");
		JSONArray rows = codeCache("DM_GY_XB", null);
		assertEquals(2, rows.size());
		assertTrue(rows.stream().anyMatch(row -> "女".equals(((JSONObject) row).get("text"))));
		// 带过滤条件时从业务库查询
		rows = codeCache("DM_GY_XB", "XB_DM='2'");
		assertEquals(1, rows.size());
		assertEquals("2", rows.getJSONObject(0).get("id"));
		// xbMc is 未知 only if this read reached the updated business table.
		assertEquals("未知", rows.getJSONObject(0).get("xbMc"));
		// 过滤值作为参数，反斜杠原样比较
		jdbcTemplate.update("update DM_GY_XB set XB_MC=? where XB_DM='1'", "A\\B");
		// The Java literal "A\\B" is the three characters A, backslash, B, and the filter must
		// match exactly that stored value.
		assertEquals("1", codeCache("DM_GY_XB", "XB_MC='A\\B'").getJSONObject(0).get("id"));
	}

	@Test
	void synchronizeCacheTableReloadsChangedRows() throws Exception {
		jdbcTemplate.update("update DM_GY_HB set HB_MC='欧元区' where HB_DM='978'");
		// The lower-case table name still matches DM_GY_HB, and success returns an empty JSON
		// object.
		assertEquals("{}", synchronize("<root><tablename>dm_gy_hb</tablename></root>"));
		// getCodeCache on DM_GY_HB reads the memory database, so this checks that copy; the next
		// line checks the WEBCACHE copy.
		assertEquals("欧元区", codeCache("DM_GY_HB", "HB_DM='978'").getJSONObject(0).get("text"));
		assertTrue(holds((List<Map<String, Object>>) EHCachePool.getInstance().get("WEBCACHE", "DM_GY_HB"), "HB_MC", "欧元区"));
		// A body without a tablename element yields the failure message.
		assertEquals("{\"reMsg\":\"同步缓存失败!\"}", synchronize("<root><other>x</other></root>"));
	}

	@Test
	void cacheUtilReadsCodes() {
		// The code is passed already quoted, and HB_DM names the column to match it against; an
		// unknown code gives null.
		assertEquals("人民币", CacheUtil.getMcByDm("DM_GY_HB", "'156'", "HB_DM"));
		assertNull(CacheUtil.getMcByDm("DM_GY_HB", "'000'", "HB_DM"));
		List<Map<String, Object>> table = CacheUtil.getTable("DM_GY_HB");
		assertEquals(3, table.size());
		assertTrue(holds(table, "HB_MC", "欧元"));
		// getTable keeps the raw columns, while getCodeTable adds the id and text keys.
		List<Map<String, Object>> codes = CacheUtil.getCodeTable("DM_GY_HB");
		assertTrue(holds(codes, "id", "978") && holds(codes, "text", "欧元"));
	}

	@Test
	void webCacheManagerReloadsTableWhoseVersionRose() {
		jdbcTemplate.update("update DM_GY_HB set HB_MC='美金' where HB_DM='840'");
		// A changed business row alone is not enough: the cached rows stay until the table's GX_XH
		// version in the catalog rises.
		WEBCacheManager.singleton().synchronize();
		assertFalse(holds((List<Map<String, Object>>) EHCachePool.getInstance().get("WEBCACHE", "DM_GY_HB"), "HB_MC", "美金"));
		jdbcTemplate.update("update T_CS_DMHCB set GX_XH='2' where BM_MC='DM_GY_HB'");
		WEBCacheManager.singleton().synchronize();
		assertTrue(holds((List<Map<String, Object>>) EHCachePool.getInstance().get("WEBCACHE", "DM_GY_HB"), "HB_MC", "美金"));
		// 单表同步：版本未变时不重新加载
		jdbcTemplate.update("update DM_GY_HB set HB_MC='美圆' where HB_DM='840'");
		WEBCacheManager.singleton().synchronize("DM_GY_HB", null);
		assertFalse(holds((List<Map<String, Object>>) EHCachePool.getInstance().get("WEBCACHE", "DM_GY_HB"), "HB_MC", "美圆"));
		// The version has to rise again, so it goes from 2 to 3.
		jdbcTemplate.update("update T_CS_DMHCB set GX_XH='3' where BM_MC='DM_GY_HB'");
		WEBCacheManager.singleton().synchronize("DM_GY_HB", null);
		assertTrue(holds((List<Map<String, Object>>) EHCachePool.getInstance().get("WEBCACHE", "DM_GY_HB"), "HB_MC", "美圆"));
		// The filter excludes 840, leaving two of the three rows.
		assertEquals(2, WEBCacheManager.singleton().getCacheData("DM_GY_HB", "HB_DM<>'840'").size());
		// 表树尚未缓存时先加载表树
		EHCachePool.getInstance().remove("WEBCACHE", "T_CS_DMHCB");
		WEBCacheManager.singleton().synchronize("DM_GY_HB", null);
		assertTrue(holds((List<Map<String, Object>>) EHCachePool.getInstance().get("WEBCACHE", "T_CS_DMHCB"), "BM_MC", "DM_GY_HB"));
	}

	@Test
	void webCacheManagerReadsEachTableInItsOwnSchema() {
		// A second table lives in schema cssdb2 and its catalog row names that schema; IF NOT
		// EXISTS lets the test rerun when the table already exists.
		jdbcTemplate.execute("CREATE TABLE IF NOT EXISTS cssdb2.DM_GY_A1 (A1_DM VARCHAR(1), A1_MC VARCHAR(10))");
		jdbcTemplate.update("insert into T_CS_DMHCB values ('1', 'DM_GY_A1', NULL, '1', NULL, '1', 'cssdb2', 'A1_DM', 'A1_MC', NULL)");
		jdbcTemplate.update("update DM_GY_HB set HB_MC='美金' where HB_DM='840'");
		reloadMemDB();
		// With the init flag cleared, the next synchronize treats the caches as not yet
		// initialised and loads them again.
		EHCacheManager.setIsInited(false);
		WEBCacheManager.singleton().synchronize();
		// DM_GY_HB must still be read from the default database, where 美金 was written, despite the
		// cssdb2 entry in the catalog.
		assertTrue(holds((List<Map<String, Object>>) EHCachePool.getInstance().get("WEBCACHE", "DM_GY_HB"), "HB_MC", "美金"));
		// 版本更新时同样按各自的帐套
		jdbcTemplate.update("update DM_GY_HB set HB_MC='美圆' where HB_DM='840'");
		jdbcTemplate.update("update T_CS_DMHCB set GX_XH='2' where BM_MC='DM_GY_HB'");
		WEBCacheManager.singleton().synchronize();
		assertTrue(holds((List<Map<String, Object>>) EHCachePool.getInstance().get("WEBCACHE", "DM_GY_HB"), "HB_MC", "美圆"));
	}

	@Test
	void systemContextGivesConfiguredTableCodes() {
		// getTableCodeCatche serves the configured catalog table's rows; DM_GY_XB is not
		// configured there, so it gives null.
		List<Map<String, Object>> rows = (List<Map<String, Object>>) SystemApplicationContext.singleton().getSctx().getTableCodeCatche("T_CS_DMHCB");
		assertTrue(holds(rows, "BM_MC", "DM_GY_HB"));
		assertNull(SystemApplicationContext.singleton().getSctx().getTableCodeCatche("DM_GY_XB"));
	}

	@Test
	void ehCachePoolPutGetRemove() {
		EHCachePool pool = EHCachePool.getInstance();
		assertTrue(pool.isCached("WEBCACHE"));
		assertFalse(pool.isCached("NOCACHE"));
		pool.put("WEBCACHE", "TEST_KEY", "value");
		assertEquals("value", pool.get("WEBCACHE", "TEST_KEY"));
		pool.remove("WEBCACHE", "TEST_KEY");
		assertNull(pool.get("WEBCACHE", "TEST_KEY"));
	}

	@Test
	void memDBStartManagerSynchronizeTableRecreatesTable() throws Exception {
		jdbcTemplate.update("update DM_GY_HB set HB_MC='RMB' where HB_DM='156'");
		// The first argument may be null; true is the success result, and the query below checks
		// the rebuilt copy.
		assertTrue(new MemDBStartManager().synchronizeTable(null, "DM_GY_HB"));
		Connection con = DBConnectionManager.getInstance().getConnection();
		try {
			ResultSet rs = con.createStatement().executeQuery("select HB_MC from DM_GY_HB where HB_DM='156'");
			assertTrue(rs.next());
			assertEquals("RMB", rs.getString(1));
		} finally {
			DBConnectionManager.getInstance().freeConnection(con);
		}
	}

	@Test
	void memDBStartManagerLoadsCatalogTables() throws Exception {
		// replace into keeps reruns from failing on the SL_DM primary key.
		jdbcTemplate.execute("CREATE TABLE IF NOT EXISTS DM_GY_SL (SL_DM INT PRIMARY KEY, SL DECIMAL(8,2))");
		jdbcTemplate.update("replace into DM_GY_SL values (1, 0.13)");
		jdbcTemplate.update("insert into T_CS_DMHCB values ('1', 'DM_GY_SL', NULL, '1', NULL, '2', NULL, 'SL_DM', 'SL', NULL)");
		// The doubled quotes are SQL escapes, so BM_SQL becomes a query for code '156' only; the
		// count below checks that this query, not the whole table, was copied.
		jdbcTemplate.update("update T_CS_DMHCB set BM_SQL='select * from DM_GY_HB where HB_DM=''156''' where BM_MC='DM_GY_HB'");
		new MemDBStartManager().loadFoamcatalog();
		Connection con = DBConnectionManager.getInstance().getConnection();
		try {
			ResultSet rs = con.createStatement().executeQuery("select SL from DM_GY_SL where SL_DM=1");
			assertTrue(rs.next());
			// BigDecimal.equals also compares scale, so the copy must keep the two decimals of
			// DECIMAL(8,2): 0.130 would fail.
			assertEquals(new BigDecimal("0.13"), rs.getBigDecimal(1));
			rs = con.createStatement().executeQuery("select count(*) from DM_GY_HB");
			assertTrue(rs.next());
			assertEquals(1, rs.getInt(1));
		} finally {
			DBConnectionManager.getInstance().freeConnection(con);
		}
	}

	@Test
	void memDBDatesOfOtherDatabasesAreCopied() throws Exception {
		jdbcTemplate.execute("CREATE TABLE IF NOT EXISTS T_TEST_RQ (RQ DATE)");
		// Emptied first so the single row read below is the one just inserted.
		jdbcTemplate.execute("DELETE FROM T_TEST_RQ");
		jdbcTemplate.update("insert into T_TEST_RQ values ('2024-01-02')");
		SqlRowSet rs = jdbcTemplate.queryForRowSet("select RQ from T_TEST_RQ");
		assertTrue(rs.next());
		// colParseMemSql turns the current row into an insert statement; for the ORACLE type a
		// DATE becomes a TO_TIMESTAMP call with midnight time, 2024-01-02 becoming '2024-01-02
		// 00:00:00.0'.
		assertEquals("insert into T_TEST_RQ (RQ)values(TO_TIMESTAMP('2024-01-02 00:00:00.0','YYYY-MM-DD HH24:MI:SS.FF'))",
				MemDBStartManager.colParseMemSql(rs, "T_TEST_RQ", "ORACLE"));
	}

	@Test
	void dbConnectionPoolReplacesClosedConnection() throws Exception {
		Configuration cfg = Configuration.getInstance();
		// A separate pool built from the memdb Configuration's DB settings, so the shared
		// manager's pool is untouched.
		DBConnectionPool pool = new DBConnectionPool(cfg.getValue("DB.URL"), cfg.getValue("DB.USER"), cfg.getValue("DB.PASSWORD"), 2);
		Connection con = pool.getConnection();
		con.close();
		// Handing back an already closed connection must not break the pool: the next
		// getConnection gives an open one.
		pool.freeConnection(con);
		assertFalse(pool.getConnection().isClosed());
		assertNotNull(pool.getConnection());
	}
}
