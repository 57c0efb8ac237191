package com.cyletro.common.api.dto.ext;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 请求数据的转换操作辅助类
 */
public class RequestUtils {
	/**
	 * 将request参数转换为Map，值为第一个参数值，key带[]的保留整个数组
	 */
	public static HashMap<String, Object> requestToMap(HttpServletRequest request) {
		HashMap<String, Object> result = new HashMap<String, Object>();
		Map map = request.getParameterMap();
		Iterator set = map.keySet().iterator();
		// 迭代器 依次取得Map中的所有键值
		String key = null;
		// 用于保存从Map中获得的键名
		String[] value = null;
		// 用于保存从Map中获得的键值
		while (set.hasNext()) {
			key = (String) set.next();
			value = (String[]) map.get(key);
			// Map中取出的值为String类型数组
			if (key.indexOf("[]") != -1) {
				// key带上[]的，去掉[]并保留整个数组
				key = key.replace("[]", "");
				// Every "[]" is removed, so "ids[]" becomes key "ids" holding the whole array; a
				// plain "ids" parameter shares that key and whichever is visited last wins.
				result.put(key, value);
			} else {
				// Only the first value of a repeated parameter is kept, e.g. a=1&a=2 gives "1".
				result.put(key, value[0]);
			}
		}
		return result;
	}

	/**
	 * 将Request对象中attribute转换成Map属性,取出的属性值是String数组类型的
	 */
	public static HashMap<String, Object> requestMulToMap(HttpServletRequest request) {
		// A single String is wrapped in a one-element array so every value has the String[] shape;
		// other attribute types are skipped.
		HashMap<String, Object> result = new HashMap<String, Object>();
		Enumeration enu = request.getAttributeNames();
		if (enu == null)
			return result;
		String fieldName = null;
		Object obj = null;
		while (enu.hasMoreElements()) {
			// 声明记录属性名称的变量
			fieldName = (String) enu.nextElement();
			// 获取attribute属性
			obj = request.getAttribute(fieldName);
			// 如果属性值为String则把该属性值保存在String数组
			if (obj instanceof String) {
				String[] res = new String[] { (String) obj };
				result.put(fieldName, res);
			} else {
				if (obj instanceof String[])
					result.put(fieldName, obj);
			}
		}
		return result;
	}

	/**
	 * 得到前台Table中所有的字数据，格式为List数组，每个List代表表格的一行.把表中数据分解到map中
	 * 注意：该方法要求前台传过来的表单域名字TabId_FieldName(前台页面要改成此拼接形式),TabId为表的tab名，FieldName为对应的域名
	 */
	public static List<Map<String, String[]>> getTabData(String tabId, Map map) {
		// The row count is the longest value array among keys with the tabId_ prefix; with no such
		// key the result is empty.
		List<Map<String, String[]>> list = new ArrayList<Map<String, String[]>>(); // 定义保存数据的结构
		int tabLen = 0;
		Iterator set = map.keySet().iterator();
		String key = null;
		String[] o = null;
		while (set.hasNext()) {
			// 迭代器 依次取得Map中的所有键值
			key = (String) set.next();
			// 如果是我们需要查的表tab
			if (key.startsWith(tabId + "_")) {
				// Map中取出的值为Object,但其实是String類型數組
				o = (String[]) map.get(key);
				tabLen = Math.max(tabLen, o.length); 			// 得到表的行数
			}
		}
		Map<String, String[]> mapvalue = null;
		Iterator keyset = null;
		String keysub = null;
		// Row n takes element n of every matching field. Example with tabId "t": t_name=["a","b"],
		// t_age=["1","2"] gives {name:["a"],age:["1"]} and {name:["b"],age:["2"]}.
		for (int n = 0; n < tabLen; n++) {
			mapvalue = new HashMap<String, String[]>(); 		// 保存结果的map
			keyset = map.keySet().iterator();
			while (keyset.hasNext()) {
				// 依次取得Map中的所有键值
				key = (String) keyset.next();
				if (key.startsWith(tabId + "_")) {
					// 如果key为我们需要查的表
					keysub = key.substring(tabId.length() + 1);
					o = (String[]) map.get(key); 				// Map中取出的值为Object,但其实是String类型数组
					// A field is left out of the rows past the end of its array.
					if (o != null && o.length > n) {
						String[] str = new String[1];
						str[0] = o[n];
						mapvalue.put(keysub, str); 				// 把我们需要的数据抽出放到新的的Map中
					}
				}
			}
			list.add(mapvalue);
		}
		return list;
	}

	/**
	 * 得到前台Table中所有的字数据，格式为List数组，每个List代表表格的一行
	 * 注意：该方法要求前台传过来的表单域名字TabId_FieldName(前台页面要改成此拼接形式)FieldName为对应的域名
	 */
	public static List<Map<String, String>> tabDataToList(String tabId, Map<?, ?> map) {
		// Same row splitting as getTabData, but each cell is a plain String, e.g.
		// {name:"a",age:"1"}. The longest field sets the row count.
		List<Map<String, String>> list = new ArrayList<Map<String, String>>(); // 定义保存数据的结构
		// 首先得到页面表的行数
		int tabLen = 0;
		Iterator set = map.keySet().iterator();
		String key = null;
		String[] o = null;
		while (set.hasNext()) {
			// 迭代器 依次取得Map中的所有键值
			key = (String) set.next();
			// 如果是我们需要查的表
			if (key.startsWith(tabId + "_")) {
				// Map中取出的值为Object,但其实是String類型數組
				o = (String[]) map.get(key);
				tabLen = Math.max(tabLen, o.length); 		// 得到表的行数
			}
		}
		Map<String, String> mapvalue = null;
		Iterator keyset = null;
		String keysub = null;
		for (int n = 0; n < tabLen; n++) {
			mapvalue = new HashMap<String, String>(); 		// 保存结果的map
			keyset = map.keySet().iterator();
			while (keyset.hasNext()) {
				key = (String) keyset.next();
				// 依次取得Map中的所有键值
				if (key.startsWith(tabId + "_")) {
					// 如果key为我们需要查的表
					keysub = key.substring(tabId.length() + 1);
					o = (String[]) map.get(key);			// 取得nameValue
					if (o != null && o.length > n)
						mapvalue.put(keysub, o[n]); 		// 把我们需要的数据抽出放到新的的Map中
				}
			}
			list.add(mapvalue);
		}
		return list;
	}
}
