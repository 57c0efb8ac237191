/*
 * Reads the column name an entity field declares through @PmcColumn, returning null for
 * unannotated fields.
 */
package com.cyletro.common.util.db;

import com.cyletro.common.util.db.ext.PmcColumn;

import java.lang.reflect.Field;

/**
 * 实体字段工具类
 */
public class BeanUtils {

	/**
	 * 字段@PmcColumn注解的列名，无注解返回null
	 */
	public static String getPmcColumnName(Field field) {
		PmcColumn column = field.getAnnotation(PmcColumn.class);
		return column == null ? null : column.columnName();
	}
}
