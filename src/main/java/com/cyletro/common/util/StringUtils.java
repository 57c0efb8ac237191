/*
 * Null-tolerant string helpers for trimming, splitting, emptiness and re-decoding text that was
 * read with the wrong charset.
 */
package com.cyletro.common.util;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * 字符串工具类
 */
public class StringUtils {

	/**
	 * 去除首尾空格，null返回空串
	 */
	public static String stringTrim(String str) {
		return str == null ? "" : str.trim();
	}

	public static String strObjTrim(Object obj) {
		return obj == null ? "" : obj.toString().trim();
	}

	/**
	 * 按分隔符拆分为列表
	 */
	public static ArrayList<String> convertStrToArrayList(String str, String sep) {
		ArrayList<String> list = new ArrayList<String>();
		// sep is a set of delimiter characters, and runs of them give no empty tokens, so "a,
		// b,,c" with "," gives [a, b, c]; null input gives an empty list.
		StringTokenizer st = new StringTokenizer(stringTrim(str), sep);
		while (st.hasMoreTokens()) {
			list.add(st.nextToken().trim());
		}
		return list;
	}

	/**
	 * Properties按ISO-8859-1读入的UTF-8文本还原
	 */
	public static String isoToUTF8(String str) {
		if (str == null) {
			return null;
		}
		// Turns the chars back into their original bytes and decodes those as UTF-8: bytes E4 B8
		// AD, read as three chars, rebuild 中. Chars outside ISO-8859-1 become '?' first.
		return new String(str.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
	}

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
