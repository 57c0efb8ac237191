/*
 * Checks the configuration contexts: SystemApplicationContext with its core properties and a group
 * loaded through a pluggable loader, SystemContext's code-cache list, and the business and
 * error-message contexts. Each context is read, cleared, reloaded and read again, so after clear a
 * key gives null and after reLoadConfig it is back.
 */
package com.cyletro.common.core.systemConfig;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyletro.common.util.FileURL;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/**
 * 系统、业务参数及错误信息配置
 */
class ConfigContextTest {

	/** 调用方的配置加载类：把所列properties文件合为一个配置项 */
	public static class PropertiesLoader implements IConfigContextLoader {

		@Override
		public IConfigContext loadConfigData(String[] fileNames) {
			// Files are loaded into one Properties in the given order, so a later file's key
			// overrides an earlier one.
			Properties props = new Properties();
			for (String fileName : fileNames) {
				// getFileStream gives null for a missing file; props.load(null) then throws
				// NullPointerException, surfacing as IllegalStateException, while
				// try-with-resources skips closing the null.
				try (InputStream is = FileURL.singleton().getFileStream(fileName)) {
					props.load(is);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
			// A missing key yields null, as getProperty does.
			return props::getProperty;
		}
	}

	@Test
	void configuredLoaderGivesGroupedValues() {
		SystemApplicationContext ctx = SystemApplicationContext.singleton();
		assertEquals("hello", ctx.getValue("testcfg", "greeting"));
		assertNull(ctx.getValue("testcfg", "none"));
		// An unknown group gives null just like an unknown key.
		assertNull(ctx.getValue("nocfg", "greeting"));
	}

	@Test
	void systemApplicationContextReadsCoreProperties() throws Exception {
		SystemApplicationContext ctx = SystemApplicationContext.singleton();
		assertEquals("T_CS_DMHCB", ctx.getValueAsString("ctp.codetable.catalog"));
		assertNull(ctx.getValue("ctp.none"));
		// The matching entries come back keyed by their full property name.
		Map initapps = ctx.getValWith("initapp");
		assertEquals(1, initapps.size());
		assertEquals("com.cyletro.common.core.ext.memdb.MemDBStartManager", initapps.get("ctp.initapp.1"));
		assertTrue(ctx.isCodecacheLoad());

		// codeTablePoolMs is copied before clear and put back after reLoadConfig, so the entries
		// other tests check, such as DM_GY_HB, are still there.
		Map saved = new HashMap(SystemApplicationContext.codeTablePoolMs);
		ctx.clear();
		assertNull(ctx.getValue("ctp.codetable.catalog"));
		ctx.reLoadConfig();
		SystemApplicationContext.codeTablePoolMs.putAll(saved);
		assertEquals("T_CS_DMHCB", ctx.getValueAsString("ctp.codetable.catalog"));
		assertEquals("hello", ctx.getValue("testcfg", "greeting"));
	}

	@Test
	void systemContextReadsCodeCatche() {
		List<HashMap<String, String>> list = SystemContext.getcodeCatchList();
		assertEquals(1, list.size());
		assertEquals("T_CS_DMHCB", list.get(0).get("tableName"));
		assertEquals("BM_MC", list.get(0).get("clmId"));
		// A missing SQL comes back as an empty string, not null.
		assertEquals("", list.get(0).get("sqlStr"));
	}

	@Test
	void bizContextReadsBizProperties() throws Exception {
		BizContext ctx = BizContext.singleton();
		assertEquals("1.0.0", ctx.getValue("biz.cssnjgwxt.gwdb.version"));
		assertNull(ctx.getValue("biz.none"));
		assertEquals(1, ctx.getValWith("gwdb").size());
		ctx.clear();
		assertNull(ctx.getValue("biz.cssnjgwxt.gwdb.version"));
		ctx.reLoadConfig();
		assertEquals("1.0.0", ctx.getValueAsString("biz.cssnjgwxt.gwdb.version"));
	}

	@Test
	void bizErrorMsgContextReadsMessages() throws Exception {
		BizErrorMsgContext ctx = BizErrorMsgContext.singleton();
		assertEquals("系统异常，请稍后再试", ctx.getValue("BIZ.COMM.ERR_00_0001"));
		assertNull(ctx.getValue("BIZ.COMM.ERR_99_9999"));
		assertEquals(1, ctx.getValWith("ERR_00").size());
		ctx.clear();
		assertNull(ctx.getValue("BIZ.COMM.ERR_00_0001"));
		ctx.reLoadConfig();
		assertEquals("系统异常，请稍后再试", ctx.getValueAsString("BIZ.COMM.ERR_00_0001"));
	}
}
