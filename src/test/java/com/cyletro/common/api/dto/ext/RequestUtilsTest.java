/*
 * Checks the conversion of servlet request parameters and attributes into maps, the splitting of
 * prefixed form columns into table rows, and reading the request bound to the current thread.
 */
package com.cyletro.common.api.dto.ext;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.cyletro.common.util.HttpContextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 请求数据转换
 */
class RequestUtilsTest {

	@Test
	void requestToMapKeepsFirstValueOrWholeArray() {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.addParameter("a", "1", "2");
		request.addParameter("ids[]", "x", "y");
		// For a repeated name only the first value is kept, while a name ending in [] loses the
		// suffix and keeps the whole array.
		HashMap<String, Object> map = RequestUtils.requestToMap(request);
		assertEquals("1", map.get("a"));
		assertArrayEquals(new String[] { "x", "y" }, (String[]) map.get("ids"));
	}

	@Test
	void requestMulToMapGivesStringArrays() {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setAttribute("s", "v");
		request.setAttribute("arr", new String[] { "p", "q" });
		request.setAttribute("n", 1);
		// A String attribute is wrapped in a one-element array, a String[] is kept, and an Integer
		// attribute is left out.
		HashMap<String, Object> map = RequestUtils.requestMulToMap(request);
		assertArrayEquals(new String[] { "v" }, (String[]) map.get("s"));
		assertArrayEquals(new String[] { "p", "q" }, (String[]) map.get("arr"));
		assertFalse(map.containsKey("n"));
	}

	@Test
	void tabDataSplitsRows() {
		Map<String, String[]> form = new HashMap<String, String[]>();
		form.put("t_name", new String[] { "a", "b" });
		form.put("t_age", new String[] { "1", "2" });
		form.put("other", new String[] { "z" });
		// Keys with prefix t_ become the columns name and age, and other is ignored; row i holds
		// the i-th value of each column as a one-element array.
		List<Map<String, String[]>> rows = RequestUtils.getTabData("t", form);
		assertEquals(2, rows.size());
		assertArrayEquals(new String[] { "b" }, rows.get(1).get("name"));
		assertEquals(2, rows.get(1).size());
		List<Map<String, String>> list = RequestUtils.tabDataToList("t", form);
		assertEquals("a", list.get(0).get("name"));
		assertEquals("2", list.get(1).get("age"));
		// An unknown prefix gives an empty list, not null.
		assertEquals(0, RequestUtils.tabDataToList("none", form).size());
		// 勾选列比其他列短：行数取最长的列，短列在其后各行中缺省
		form.put("t_chk", new String[] { "1" });
		form.put("t_age", new String[] { "1", "2", "3" });
		rows = RequestUtils.getTabData("t", form);
		assertEquals(3, rows.size());
		assertArrayEquals(new String[] { "1" }, rows.get(0).get("chk"));
		// Row 2 keeps only age, because name has two values and chk one.
		assertEquals(1, rows.get(2).size());
		list = RequestUtils.tabDataToList("t", form);
		assertEquals(3, list.size());
		assertEquals("b", list.get(1).get("name"));
		assertFalse(list.get(1).containsKey("chk"));
	}

	@Test
	void httpServletRequestOfBoundRequest() {
		MockHttpServletRequest request = new MockHttpServletRequest();
		// Binds the mock request to this thread; the reset in finally keeps it from leaking into
		// later tests on the same thread.
		RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
		try {
			assertSame(request, HttpContextUtils.getHttpServletRequest());
		} finally {
			RequestContextHolder.resetRequestAttributes();
		}
	}
}
