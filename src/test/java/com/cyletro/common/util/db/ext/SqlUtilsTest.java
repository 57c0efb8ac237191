/*
 * Runs SqlUtils' SQL builders against a real table and checks both the generated text and what it
 * does to the rows. Hb carries a static table name, key list and property-to-column map, plus
 * @PmcColumn fields; the builders read these and return either a SqlContext or a map from SQL to
 * its ordered parameter names. Each test starts from a freshly created T_TEST_HB. The helpers
 * update, name and run execute the built SQL through JdbcTemplate or read HBMC back by key.
 */
package com.cyletro.common.util.db.ext;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.sql.Types;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * SQL构造在MariaDB上执行
 */
@SpringBootTest
class SqlUtilsTest {

	/** 实体自己声明表名及映射 */
	public static class Hb {
		public static final String TABLE_NAME = "T_TEST_HB";
		public static final String PRIMARY_NAMES = "HBDM,";
		/**
		 * Keys are lower-case property names and values are column names; namedParameterSql passes
		 * this map to spQuerysql.
		 */
		public static final Map<String, String> MAP_TABLE_COLUMN_NAME = new HashMap<String, String>();
		static {
			MAP_TABLE_COLUMN_NAME.put("hbdm", "HBDM");
			MAP_TABLE_COLUMN_NAME.put("hbmc", "HBMC");
			MAP_TABLE_COLUMN_NAME.put("hl", "HL");
			MAP_TABLE_COLUMN_NAME.put("rq", "RQ");
		}

		@PmcColumn(columnName = "HBDM", type = Types.VARCHAR)
		private String hbdm;
		@PmcColumn(columnName = "HBMC", type = Types.VARCHAR)
		private String hbmc;
		private BigDecimal hl;
		/**
		 * The table has no RQ column, so rq is set only in insertSqlWithValue, where the dated SQL
		 * is checked as text and never executed.
		 */
		private Date rq;

		Hb(String hbdm, String hbmc, BigDecimal hl) {
			this.hbdm = hbdm;
			this.hbmc = hbmc;
			this.hl = hl;
		}

		public String getHbdm() {
			return hbdm;
		}

		public String getHbmc() {
			return hbmc;
		}

		public BigDecimal getHl() {
			return hl;
		}

		public Date getRq() {
			return rq;
		}
	}

	/**
	 * Has no TABLE_NAME or mapping, and the builders are expected to return null for it.
	 */
	public static class NoTable {
		public String getName() {
			return "x";
		}
	}

	@Autowired
	private JdbcTemplate jdbcTemplate;

	@BeforeEach
	void createTable() {
		// Dropping and recreating before each test keeps one test's rows out of the next; HBDM is
		// the primary key, so inserting the same code twice would fail.
		jdbcTemplate.execute("DROP TABLE IF EXISTS T_TEST_HB");
		jdbcTemplate.execute("CREATE TABLE T_TEST_HB (HBDM VARCHAR(3) PRIMARY KEY, HBMC VARCHAR(60), HL DECIMAL(10,4))");
	}

	private int update(SqlContext context) {
		// Returns the affected-row count, which the tests expect to be 1.
		return jdbcTemplate.update(context.getSql().toString(), context.getParams());
	}

	private String name(String hbdm) {
		return jdbcTemplate.queryForObject("select HBMC from T_TEST_HB where HBDM=?", String.class, hbdm);
	}

	@Test
	void buildInsertUpdateAndQuery() {
		assertEquals(1, update(SqlUtils.buildInsertSql(new Hb("840", "美元", new BigDecimal("7.1")))));
		// hl is null here and the expected SQL sets only HBDM and HBMC, so the stored HL of 7.1
		// survives and the query below can still match it.
		SqlContext update = SqlUtils.buildUpdateSql(new Hb("840", "美金", null));
		assertEquals("update T_TEST_HB set HBDM = ?,HBMC = ? where HBDM = ?", update.getSql().toString());
		assertEquals(1, update(update));
		// With hbdm null, the condition is expected to match on HBMC and HL only; it is appended
		// after where and finds code 840.
		SqlContext query = SqlUtils.buildQueryCondition(new Hb(null, "美金", new BigDecimal("7.1")));
		assertEquals("840", jdbcTemplate.queryForObject("select HBDM from T_TEST_HB where " + query.getSql(), String.class, query.getParams()));
		assertNull(SqlUtils.buildInsertSql(new NoTable()));
		assertNull(SqlUtils.buildUpdateSql(new NoTable()));
	}

	@Test
	void insertAndUpdateParams() throws Exception {
		// Each ? placeholder gets its lower-cased column name. HL receives the literal 1 and is
		// skipped, while concat(?,'x') still maps to HBMC. Three placeholders for two columns must
		// throw.
		assertEquals(Arrays.asList("hbdm", "hbmc"), SqlUtils.getInsertParam("insert into T_TEST_HB(HBDM,HBMC,HL) values (?,concat(?,'x'),1)"));
		assertThrows(Exception.class, () -> SqlUtils.getInsertParam("insert into T_TEST_HB(HBDM,HBMC) values (?,?,?)"));
		// Update parameter names keep a trailing space and follow placeholder order: set columns
		// first, then where columns.
		assertEquals(Arrays.asList("hbmc ", "hl ", "hbdm "), SqlUtils.getUpdateParam("update T_TEST_HB set HBMC = ?, HL = round(?,2) where HBDM = ?"));
		// 列名含and、表名含set
		assertEquals(Arrays.asList("hbmc ", "brand ", "hbdm "), SqlUtils.getUpdateParam("update T_TEST_HB set HBMC = ? where BRAND = ? and HBDM = ?"));
		// The SET inside T_DATASET must not be taken for the set keyword.
		assertEquals(Arrays.asList("hbmc ", "hbdm "), SqlUtils.getUpdateParam("update T_DATASET set HBMC = ? where HBDM = ?"));
	}

	@Test
	void insertSqlWithValue() {
		// Values are inlined rather than bound, so the quote in O'Euro must come back intact from
		// the row.
		jdbcTemplate.update(SqlUtils.getInsertSQLWithValue(new Hb("978", "O'Euro", new BigDecimal("7.8"))));
		assertEquals("O'Euro", name("978"));
		Hb hb = new Hb("392", "日元", null);
		// GregorianCalendar months are zero-based, so 0 is January; the expected to_date text
		// formats the date as YYYY-MM-DD.
		hb.rq = new GregorianCalendar(2024, 0, 2).getTime();
		assertTrue(SqlUtils.getInsertSQLWithValue(hb).endsWith("to_date('2024-01-02','YYYY-MM-DD'))"));
	}

	@Test
	void namedParameterSql() {
		Map<String, Object> bean = new HashMap<String, Object>();
		bean.put("hbdm", "156");
		bean.put("hbmc", "人民币");
		// The LinkedHashMap keeps the column order HBDM, HBMC, HL, which fixes the placeholder
		// order; keys are columns and values are bean keys.
		Map<String, String> columns = new LinkedHashMap<String, String>();
		columns.put("HBDM", "hbdm");
		columns.put("HBMC", "hbmc");
		columns.put("HL", "hl");
		run(SqlUtils.spInsertSql(columns, bean, "T_TEST_HB"), bean);
		assertEquals("人民币", name("156"));

		bean.put("hl", new BigDecimal("1"));
		Map<String, List<String>> query = SqlUtils.spQuerysql("update T_TEST_HB set HL=:hl where HBDM=:hbdm and HBMC=:hbmc", Hb.MAP_TABLE_COLUMN_NAME);
		// Names are listed in the order their :name markers appear in the SQL, not in the order of
		// the map.
		assertEquals(Arrays.asList("hl", "hbdm", "hbmc"), query.values().iterator().next());
		run(query, bean);
		Map<String, List<String>> select = SqlUtils.spQuerysql("select HBMC from T_TEST_HB where HBDM=:hbdm and HL=:hl", Hb.MAP_TABLE_COLUMN_NAME);
		Map.Entry<String, List<String>> entry = select.entrySet().iterator().next();
		// Each :name becomes ? and the rebuilt SQL ends with a space.
		assertEquals("select HBMC from T_TEST_HB where HBDM=? and HL=? ", entry.getKey());
		assertEquals(Arrays.asList("hbdm", "hl"), entry.getValue());
		assertEquals("人民币", jdbcTemplate.queryForObject(entry.getKey(), String.class, bean.get("hbdm"), bean.get("hl")));
		// 参数后的逗号不属于参数
		assertEquals("select HBMC from T_TEST_HB where HBDM=? order by HBMC, HL ",
				SqlUtils.spQuerysql("select HBMC from T_TEST_HB where HBDM=:hbdm order by HBMC, HL", Hb.MAP_TABLE_COLUMN_NAME).keySet().iterator().next());

		bean.put("hbdm", "840");
		bean.put("hbmc", "美元");
		run(SqlUtils.spQuerysql("insert into T_TEST_HB values (:hbdm,:hbmc,:hl)", Hb.MAP_TABLE_COLUMN_NAME), bean);
		assertEquals("美元", name("840"));

		bean.put("hbmc", "美金");
		Map<String, List<String>> update = SqlUtils.spUpdateSql(columns, bean, "T_TEST_HB", "HBDM=:hbdm");
		// HBDM is used in the where clause, so it drops out of the set list. Set entries come back
		// as column names and the where parameter as hbdm; run lower-cases them before lookup.
		assertEquals(Arrays.asList("HBMC", "HL", "hbdm"), update.values().iterator().next());
		// where条件的参数已从bean中移除
		bean.put("hbdm", "840");
		run(update, bean);
		assertEquals("美金", name("840"));
		bean.put("hbmc", "美圆");
		// The quoted in-list carries no parameters, so only hbdm is bound for the where clause.
		update = SqlUtils.spUpdateSql(columns, bean, "T_TEST_HB", "HBDM=:hbdm and HBMC in ('美金', '美元')");
		bean.put("hbdm", "840");
		run(update, bean);
		assertEquals("美圆", name("840"));

		// Fields are matched to the selected columns by position; the alias prefix t. is ignored
		// and HL gets no field.
		Field[] fields = SqlUtils.spSelectSql("select t.HBMC, HBDM, HL from T_TEST_HB t", Hb.class);
		assertEquals("hbmc", fields[0].getName());
		assertEquals("hbdm", fields[1].getName());
		assertNull(fields[2]);
		// 列名含from
		assertEquals("hbmc", SqlUtils.spSelectSql("select HBDM, HBMC_FROM, HBMC from T_TEST_HB", Hb.class)[2].getName());
		// A select * yields null instead of an array.
		assertNull(SqlUtils.spSelectSql("select * from T_TEST_HB", Hb.class));
	}

	/** 按参数名顺序取值执行 */
	private void run(Map<String, List<String>> sql, Map<String, Object> bean) {
		// Only the first entry is used; each builder here returns one SQL key.
		Map.Entry<String, List<String>> entry = sql.entrySet().iterator().next();
		// Names are lower-cased because spUpdateSql returns column names such as HBMC, while the
		// bean keys are lower-case.
		assertEquals(1, jdbcTemplate.update(entry.getKey(), entry.getValue().stream().map(name -> bean.get(name.toLowerCase())).toArray()));
	}
}
