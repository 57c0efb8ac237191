/*
 * Serializes any object to a JSON string through fastjson.
 */
package com.cyletro.common.util;

import com.alibaba.fastjson.JSON;

/**
 * JSON工具类
 */
public class JsonUtil {

	public static String toJsonString(Object obj) {
		return JSON.toJSONString(obj);
	}
}
