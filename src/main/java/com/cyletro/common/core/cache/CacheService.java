/*
 * Serves two request-event entry points over the cache layer. getCodeCache takes tableName and
 * filter from the request map and passes them to getCodeList, which chooses the filtered or
 * unfiltered CacheUtil.getCodeTable call. It returns the resulting rows as JSON under the JSONDATA
 * key. synchronizeCacheTable parses an XML body, turns its tablename value into a list of
 * upper-cased table names, and refreshes both the in-memory database and the WEBCACHE cache for
 * them. Both refreshes run in every case.
 */
package com.cyletro.common.core.cache;

import com.cyletro.common.api.dto.ext.RequestEvent;
import com.cyletro.common.api.dto.ext.ResponseEvent;
import com.cyletro.common.core.ext.memdb.MemDBStartManager;
import com.cyletro.common.util.JsonUtil;
import com.cyletro.common.util.StringUtils;
import com.cyletro.common.util.XmlParseUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 缓存服务接口
 * 
 */
@Service("CacheService")
public class CacheService {
	/** 日志记录 */
	private static Logger logger = LoggerFactory.getLogger(CacheService.class);

	/**
	 * 获取码表缓存数据
	 * 
	 * @param requestEvent 请求事件
	 * @return 包含码表JSON数据的响应事件
	 * 
	 */
	public ResponseEvent getCodeCache(RequestEvent requestEvent) {
		ResponseEvent event = new ResponseEvent();
		HashMap reqmap = requestEvent.getRequestMap();
		String tableName = (String) reqmap.get("tableName");
		String filter = (String) reqmap.get("filter");
		// getCodeList picks the overload from the filter, so this always yields the converted
		// id/text row list from CacheUtil.
		List code = getCodeList(tableName, filter);
		event.getResMap().put("JSONDATA", JsonUtil.toJsonString(code));
		return event;
	}

	public List getCodeList(String tableName, String filter) {
		// An empty filter is treated like a missing one, so both "" and null take the unfiltered
		// path.
		if (filter != null && !"".equals(filter)) {
			return CacheUtil.getCodeTable(tableName, filter);
		}

		return CacheUtil.getCodeTable(tableName);
	}
	
	/**
	 * 同步表的缓存
	 * 
	 * @param requestEvent 请求事件
	 * @return 包含同步结果JSON数据的响应事件
	 * 
	 */
	public ResponseEvent synchronizeCacheTable(RequestEvent requestEvent) throws Exception {
		ResponseEvent event = new ResponseEvent();
		HashMap reqmap = requestEvent.getRequestMap();
		String ywbw = (String) reqmap.get("body");
		Map map = XmlParseUtil.xmlStrToMap(ywbw);
		// The value is upper-cased before splitting on ";", so "a;b" becomes the list [A, B].
		String tableName = StringUtils.strObjTrim(map.get("tablename")).toUpperCase();
		ArrayList tableList = StringUtils.convertStrToArrayList(tableName, ";");
		
		// Result flag: "1" means both refreshes succeeded, and "0" means at least one failed.
		String rebj = "1";
		MemDBStartManager memDBManager = new MemDBStartManager();	

		// 同步内存数据库
		if (memDBManager.synchronizeTable(null, tableList)) {
			logger.debug("同步内存数据库成功！");
		} else {
			logger.debug("同步内存数据库失败！");
			rebj = "0";
		}
		// 同步缓存
		if (EHCacheManager.getInstance().synchronizeTable(null, "WEBCACHE", tableList)) {
			logger.debug("同步缓存成功！");
		} else {
			logger.debug("同步缓存失败！");
			rebj = "0";
		}
		Map<String, String> reMap = new HashMap<String, String>();
		// On success the map stays empty, so the caller receives an empty JSON object with no
		// reMsg.
		if ("0".equals(rebj)) {
			reMap.put("reMsg", "同步缓存失败!");
		}
		event.getResMap().put("JSONDATA", JsonUtil.toJsonString(reMap));
		return event;
	}

}
