/*
 * Builds two static caches when constructed: table descriptors read from config/codeCatche.xml and
 * SQL text read from classpath resources matching /config/sql/sql-**.xml. In both files only
 * elements whose isLoad attribute is exactly "true" are kept. getTableCodeCatche fetches a table's
 * data from CacheUtil only when the name appears in the descriptor list, and keeps the result in a
 * per-instance map. getSql reads the static SQL map. Creating another instance rebuilds the
 * descriptor list but only adds to or overwrites SQL entries.
 */
package com.cyletro.common.core.systemConfig;

import com.cyletro.common.core.cache.CacheUtil;
import com.cyletro.common.util.FileURL;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.Resource;

/**
 * 用途描述：
 *            系统上下文
 */
public final class SystemContext {

	private static Logger logger = LoggerFactory.getLogger(SystemContext.class);

	/**
	 * Each entry describes one cached table under the keys cacheId, tableName, tableSchema,
	 * describ, sqlStr, clmId and clmValue; the list is replaced on each parse.
	 */
	private static ArrayList<HashMap<String, String>> codeCatchList = null;

	/**
	 * Per-instance map of table name to the data last fetched from CacheUtil.
	 */
	private HashMap<Object, Object> codeCatchMap = new HashMap<Object, Object>();

	private static HashMap<String, HashMap<String, String>> wsRulesMap = new HashMap<String, HashMap<String, String>>();
	
	/**
	 * Keyed by SQL id and never cleared, so a duplicate id in a later file overwrites the earlier
	 * text.
	 */
	private static HashMap<String, String> SQLMap = new HashMap<String, String>();
	
	public SystemContext() {
		Init();
	}

	/**
	 * Code tables load before SQL; a parse error in one is caught inside its own method and does
	 * not stop the other.
	 */
	private void Init() {
		logger.info("===============system starting Initialize==================>>>>>");
		// 加载字典表
		startCodeCatche();
		// 加载SQL
		loadSqlConfig();
		logger.info("===============system end Initialized==================!!!!!");
	}
	/**
	 * @Description: 加载SQL语句缓存
	 */
	private void loadSqlConfig() {
		logger.info("---------------开始加载SQL语句缓存------------->");
		SAXBuilder builder = new SAXBuilder();
		// 不解析外部实体
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		try {
			Document doc = null;
			Element root = null;
			List<?> list = null;
			Element sqlElm = null;

			FileURL furl = FileURL.singleton();
			// Every resource matching the pattern is parsed, and each direct child of a root
			// element is treated as one SQL entry.
			Resource[] resources = furl.getJarFileResources("/config/sql/sql-**.xml");
			InputStream stream = null;
			
			for (int i = 0; i < resources.length; i++) {
				stream = resources[i].getInputStream();
				
				doc = builder.build(stream);
				root = doc.getRootElement();
				list = root.getChildren(); // List

				for (int j = 0; j < list.size(); j++) {
					sqlElm = (Element) list.get(j);
					String sqlId = sqlElm.getAttributeValue("id");
					String describ = sqlElm.getAttributeValue("describ");
					String isLoad = sqlElm.getAttributeValue("isLoad");
					// Any value other than exactly "true", including a missing attribute, skips
					// the entry.
					if ("true".equals(isLoad)) {
						logger.info("加载" + sqlId + "(" + describ + ")SQL配置.....");
						String sql = sqlElm.getText();
						SQLMap.put(sqlId, sql);
					}
				}
			}
		} catch (JDOMException e) {
			logger.info("加载/config/sql/*.xml下SQL脚本文件出现错误：" + e.getMessage());
		} catch (IOException e) {
			logger.info("加载/config/sql/*.xml下SQL脚本文件出现错误：" + e.getMessage());
		}
	}

	/**
	 * @Description: 启动字典表缓存
	 */
	private void startCodeCatche() {
		logger.info("---------------开始加载字典表配置------------->");
		SAXBuilder builder = new SAXBuilder();
		// 不解析外部实体
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		try {
			Document doc = builder.build(FileURL.singleton().getFileStream("config/codeCatche.xml"));
			Element root = doc.getRootElement();
			List<?> list = root.getChildren(); // List
			Element tableElm = null;
			String clmValue = null;
			HashMap<String, String> tempMap = null;
			// Assigned only after the file has parsed, so a parse failure leaves the previous
			// list, or null, in place.
			codeCatchList = new ArrayList<HashMap<String, String>>();
			for (int i = 0; i < list.size(); i++) {
				tableElm = (Element) list.get(i);
				String cacheId = tableElm.getAttributeValue("id");
				String tableName = tableElm.getAttributeValue("name");
				String tableSchema = tableElm.getAttributeValue("schema");
				String describ = tableElm.getAttributeValue("describ");
				String isLoad = tableElm.getAttributeValue("isLoad");
				String clmId = tableElm.getAttributeValue("columnId");
				clmValue = tableElm.getAttributeValue("columnValue");
				if ("true".equals(isLoad) && !"".equals(tableName) && !"".equals(isLoad)) {
					logger.info("加载" + tableName + "(" + describ + ")代码缓存.....");
					// The SQL is the text of the table element's first child element.
					String sqlStr = tableElm.getChildren().get(0).getText();
					try {
						tempMap = new HashMap<String, String>();
						tempMap.put("cacheId", cacheId);
						tempMap.put("tableName", tableName);
						// Blank is substituted only in the stored map; the log line above still
						// prints null.
						if (describ == null) {
							describ = "";
						}
						tempMap.put("tableSchema", tableSchema);
						tempMap.put("describ", describ);
						tempMap.put("sqlStr", sqlStr);
						tempMap.put("clmId", clmId);
						tempMap.put("clmValue", clmValue);
						codeCatchList.add(tempMap);
					} catch (Exception e) {
						logger.info("加载" + tableName + "(" + describ + ")代码缓存出现错误!");
						continue;
					}
				}
			}
		} catch (JDOMException e) {
			logger.info("加载resources/core/codeCatche.xml代码缓存出现错误:" + e.getMessage());
		} catch (IOException e) {
			logger.info("加载resources/core/codeCatche.xml代码缓存出现错误:" + e.getMessage());
		}
		logger.info("---------------加载字典表配置结束------------->");
	}

	/**
	 * Returns "" only for the literal four-letter string "null"; it dereferences str, so the
	 * argument must not be null.
	 */
	private static String noEmpty(String str) {
		if (str.equals("null")) {
			return "";
		}
		return str;
	}

	/**
	 * getTableCodeCatche
	 * 
	 * @param tableName
	 * @return List
	 */
	public List<?> getTableCodeCatche(String tableName) {
		// codeCatche.xml中配置的表，取时从代码表缓存读入
		for (int i = 0; codeCatchList != null && i < codeCatchList.size(); i++) {
			// Each call re-fetches a listed table from CacheUtil, so the map always holds the
			// latest data; a name not in the list is never fetched.
			if (codeCatchList.get(i).get("tableName").equals(tableName)) {
				codeCatchMap.put(tableName, CacheUtil.getTable(tableName));
			}
		}
		if (codeCatchMap.get(tableName) == null) {
			logger.info("系统错误：没有配置 " + tableName + " 代码表缓存，请在CodeCatche.xml中配置");
		}
		return (List) codeCatchMap.get(tableName);
	}
	
	/**
	 * Logs and returns null when the id was never loaded.
	 */
	public static String getSql(String sqlKey) {
		if (SQLMap.get(sqlKey) == null) {
			logger.info("系统错误：没有配置 " + sqlKey + " sql缓存，请在 SQL.xml中配置");
		}
		return SQLMap.get(sqlKey);
	}

	public static List<HashMap<String, String>> getcodeCatchList() {
		return codeCatchList;
	}

	/**
	 * @return Returns the wsRulesMap.
	 */
	public static HashMap<String, HashMap<String, String>> getwsRulesMap() {
		return wsRulesMap;
	}
}
