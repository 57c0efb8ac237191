/*
 * Static helpers over the EHCacheManager instance fetched once in the static block. getTable
 * returns raw cached rows. getCodeTable also loads the table's column metadata and passes both
 * through convertToCodeList. That method copies each row into a new map under camel-cased keys and
 * adds "id" and "text" entries when an id column and a value column are known. The column names
 * come from the manager's metadata or, when that is empty, from SystemContext's code-cache list,
 * provided the table is present in codeTablePoolMs. Cache read exceptions are only logged.
 * getMcByDm builds a "field=code" filter and returns the first row's text.
 */
package com.cyletro.common.core.cache;

import com.cyletro.common.core.systemConfig.SystemApplicationContext;
import com.cyletro.common.core.systemConfig.SystemContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CacheUtil {

	/** 日志记录 */
	private static Logger logger = LoggerFactory.getLogger(CacheUtil.class);

	private static EHCacheManager manager;

	static {
		manager = EHCacheManager.getInstance();
	}

	public CacheUtil() {

	}

	public static List getTable(String tableName) {
		// Stays null if the cache read throws; the error is logged rather than rethrown.
		List list = null;
		try {
			list = manager.getCacheData(tableName, null, null);
		} catch (Exception e) {
			logger.error("getTable [" + tableName + "] error1:", e);
		}
		return list;
	}

	public static List getTable(String tableName, String filterString) {
		List list = null;
		try {
			list = manager.getCacheData(tableName, null, filterString);
		} catch (Exception e) {
			logger.error("getTable [" + tableName + "] error2:", e);
		}
		return list;
	}

	public static List getCodeTable(String tableName) {
		List<Map<String, Object>> list = null;
		// If the read fails, list stays null and convertToCodeList returns an empty list, so
		// getCodeTable never returns null.
		try {
			list = manager.getCacheData(tableName, null, null);
		} catch (Exception e) {
			logger.error("getCodeTable [" + tableName + "] error1:", e);
		}

		// 获取码表字段信息
		List clmList = manager.getHcbxxbData(tableName);

		return convertToCodeList(tableName, list, clmList);
	}

	public static List<Map> getCodeTable(String tableName, String filterString) {
		List<Map<String, Object>> list = null;
		try {
			list = manager.getCacheData(tableName, null, filterString);
		} catch (Exception e) {
			logger.error("getCodeTable [" + tableName + "] error2:", e);
		}

		// 获取码表字段信息
		List clmList = manager.getHcbxxbData(tableName);

		return convertToCodeList(tableName, list, clmList);
	}

	private static List<Map> convertToCodeList(String tableName, List<Map<String, Object>> list, List<Map<String, Object>> clmList) {
		String clmIdName = "";
		String clmValueName = "";

		Map clmMap = null;
		if (clmList != null && clmList.size() > 0) {
			// Every metadata row overwrites the two names, so with several rows the last one wins.
			for (Object obj : clmList) {
				clmMap = (Map) obj;

				clmIdName = ((String) clmMap.get("COLUMN_ID"));
				clmValueName = ((String) clmMap.get("COLUMN_VALUE"));
			}
		} else {
			ArrayList catchtableList = (ArrayList) SystemContext.getcodeCatchList();

			SystemApplicationContext.singleton();
			Object tmp = SystemApplicationContext.codeTablePoolMs.get(tableName);

			// The fallback needs a non-empty catalog and a pool entry for the table. Otherwise
			// both names stay "" and no id/text keys are added.
			if ((catchtableList != null) && (catchtableList.size() > 0) && (tmp != null)) {
				HashMap tempMap = null;
				for (int i = 0; i < catchtableList.size(); i++) {
					tempMap = (HashMap) catchtableList.get(i);
					String tablename = (String) tempMap.get("tableName");
					// Exact, case-sensitive match; if several entries match, the last one wins.
					if (tablename.equals(tableName)) {
						clmIdName = ((String) tempMap.get("clmId"));
						clmValueName = ((String) tempMap.get("clmValue"));
					}

				}
			}

		}
		List<Map> codeList = new ArrayList<Map>();
		Map<String, Object> codeMap = null;
		if (!(list == null) && list.size() > 0) {
			for (Map<String, Object> map : list) {
				codeMap = new HashMap<String, Object>();
				for (String key : map.keySet()) {
					// id and text are added only when both column names are non-empty.
					if (clmIdName != null && clmValueName != null && !"".equals(clmIdName) && !"".equals(clmValueName)) {
						if (clmIdName.equals(key))
							codeMap.put("id", map.get(key));
						else if (clmValueName.equals(key))
							codeMap.put("text", map.get(key));
					}
					// Every column is also copied under its camel-case key, for example COLUMN_ID
					// becomes columnId.
					codeMap.put(cast2DefKey(key), map.get(key));
				}
				codeList.add(codeMap);
			}
		}
		return codeList;
	}

	public static String cast2DefKey(String oldkey) {
		String newKey = oldkey;
		newKey = newKey.toLowerCase();
		// Each pass removes the first "_" and upper-cases the character after it. "DM_MC" lowers
		// to "dm_mc" and becomes "dmMc". "a__b" goes to "a_b" and then "aB". A trailing "_" is
		// simply dropped.
		while (newKey.indexOf("_") >= 0) {
			int i = newKey.indexOf("_");
			String befStr = "";
			String aftStr = "";
			if (i > 0)
				befStr = newKey.substring(0, i);
			if (i < newKey.length() - 1)
				aftStr = newKey.substring(i + 1, i + 2).toUpperCase().concat(newKey.substring(i + 2));
			newKey = befStr.concat(aftStr);
		}
		return newKey;
	}

	public static String getMcByDm(String tableName, String dm, String zd) {
		String mc = null;
		// The filter is a plain concatenation, so zd "DM" and dm "01" give "DM=01". The result is
		// null when no row matches or no text column is known.
		List list = getCodeTable(tableName, zd + "=" + dm);
		if (list != null && list.size() > 0) {
			Map map = (Map) list.get(0);
			mc = (String) map.get("text");
		}
		return mc;
	}

}
