/*
 * Introspects a class's bean properties, stopping at Object so getClass does not show up as a
 * class property; the checked exception is rethrown as IllegalArgumentException.
 */
package com.cyletro.common.util.db.ext;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;

/**
 * 类信息工具类
 */
public class ClassUtils {

	/**
	 * 取类的BeanInfo，不含Object的属性
	 */
	public static BeanInfo getSelfBeanInfo(Class<?> clazz) {
		try {
			return Introspector.getBeanInfo(clazz, Object.class);
		} catch (IntrospectionException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
