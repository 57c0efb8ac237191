/*
 * Creates a MariaDB procedure with IN, OUT and INOUT parameters. It checks that
 * StoredProcManager.callStoreProcess returns the out values in parameter order, both with and
 * without a RequestEvent, and raises SQLException for an unknown procedure. The param helper
 * builds each StoredProcParamObj from an index, a direction string, a JDBC type and a value.
 */
package com.cyletro.common.util.db.oracl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.cyletro.common.api.dto.ext.RequestEvent;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 存储过程调用
 */
@SpringBootTest
class StoredProcManagerTest {

	@Autowired
	private JdbcTemplate jdbcTemplate;

	private static StoredProcParamObj param(int index, String paramType, int dataType, Object value) {
		StoredProcParamObj param = new StoredProcParamObj();
		param.setIndex(index);
		param.setParamType(paramType);
		param.setDataType(dataType);
		param.setValue(value);
		return param;
	}

	@Test
	void callStoreProcessReturnsOutValues() throws Exception {
		jdbcTemplate.execute("DROP PROCEDURE IF EXISTS P_TEST_HB");
		// The procedure reads DM_GY_HB, which this test does not create, so code 840 must already
		// be present with the name 美元.
		jdbcTemplate.execute("CREATE PROCEDURE P_TEST_HB(IN p_dm VARCHAR(3), OUT p_mc VARCHAR(60), INOUT p_n INT) "
				+ "BEGIN SELECT HB_MC INTO p_mc FROM DM_GY_HB WHERE HB_DM = p_dm; SET p_n = p_n + 1; END");
		ArrayList<StoredProcParamObj> params = new ArrayList<StoredProcParamObj>(Arrays.asList(
				param(1, "In", Types.VARCHAR, "840"), param(2, "Out", Types.VARCHAR, null), param(3, "InAndOut", Types.INTEGER, 5)));
		try (Connection con = jdbcTemplate.getDataSource().getConnection()) {
			// The result holds only the OUT and INOUT values: p_mc first, then p_n as 5 + 1 = 6.
			// The next call reuses the same list and must again give 6.
			assertEquals(Arrays.asList("美元", 6), new ArrayList<Object>(StoredProcManager.callStoreProcess(con, "{call P_TEST_HB(?,?,?)}", params)));
			assertEquals(Arrays.asList("美元", 6), new ArrayList<Object>(StoredProcManager.callStoreProcess(con, "{call P_TEST_HB(?,?,?)}", params, new RequestEvent())));
			assertThrows(SQLException.class, () -> StoredProcManager.callStoreProcess(con, "{call P_TEST_NONE(?)}", params));
		}
	}
}
