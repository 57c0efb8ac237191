/*
 * Starts the full application and checks that startup copied the DM_GY_HB code table into the
 * in-memory database and into the WEBCACHE region, and recorded it in codeTablePoolMs.
 */
package com.cyletro.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.cyletro.common.core.cache.EHCachePool;
import com.cyletro.common.core.ext.memdb.DBConnectionManager;
import com.cyletro.common.core.systemConfig.SystemApplicationContext;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * 启动后代码表已装入内存数据库及WEBCACHE
 */
@SpringBootTest
class CommonApplicationTest {

	@Test
	void startLoadsCodeTables() throws Exception {
		Connection con = DBConnectionManager.getInstance().getConnection();
		try {
			ResultSet rs = con.createStatement().executeQuery("select HB_MC, XG_SJ, PX_XH from DM_GY_HB where HB_DM='840'");
			rs.next();
			assertEquals("美元", rs.getString(1));
			// Timestamp.toString gives the yyyy-mm-dd hh:mm:ss.f form, so the copied value must
			// keep its full time of day.
			assertEquals("2024-01-01 08:00:00.0", rs.getTimestamp(2).toString());
			assertEquals(2, rs.getInt(3));
		} finally {
			// Freed in finally so the pooled connection goes back even when an assertion fails.
			DBConnectionManager.getInstance().freeConnection(con);
		}
		List<Map<String, Object>> cached = (List<Map<String, Object>>) EHCachePool.getInstance().get("WEBCACHE", "DM_GY_HB");
		// WEBCACHE holds the whole table, three rows.
		assertEquals(3, cached.size());
		assertEquals("2", SystemApplicationContext.codeTablePoolMs.get("DM_GY_HB"));
	}
}
