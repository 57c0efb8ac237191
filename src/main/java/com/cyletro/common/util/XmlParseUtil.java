/*
 * Parses an XML string with JDOM and flattens every leaf element into a map from element name to
 * text.
 */
package com.cyletro.common.util;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.jdom2.Element;
import org.jdom2.filter.Filters;
import org.jdom2.input.SAXBuilder;

/**
 * XML解析工具类
 */
public class XmlParseUtil {

	/**
	 * 将XML中无子节点的元素转为 元素名-文本 的Map
	 */
	public static Map<String, String> xmlStrToMap(String xml) throws Exception {
		SAXBuilder builder = new SAXBuilder();
		// 不解析外部实体
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Element root = builder.build(new StringReader(xml)).getRootElement();
		Map<String, String> map = new HashMap<String, String>();
		// getDescendants excludes the root, so a root without children is handled here, e.g.
		// <a>x</a> gives {a=x}.
		if (root.getChildren().isEmpty()) {
			map.put(root.getName(), root.getText());
		}
		for (Element elm : root.getDescendants(Filters.element())) {
			if (elm.getChildren().isEmpty()) {
				// Same-named leaves overwrite each other, so the last in document order wins;
				// names are not qualified by their parents.
				map.put(elm.getName(), elm.getText());
			}
		}
		return map;
	}
}
