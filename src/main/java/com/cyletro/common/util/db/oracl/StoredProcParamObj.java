/*
 * Mutable bean describing one stored-procedure parameter: its position, direction string,
 * java.sql.Types code and value.
 */
package com.cyletro.common.util.db.oracl;

/**
 * 存储过程参数：序号、类型(In/Out/InAndOut)、java.sql.Types数据类型及值
 */
public class StoredProcParamObj {

	/**
	 * Defaults to 0, while JDBC parameter positions start at 1.
	 */
	private int index;

	private String paramType;

	/**
	 * A java.sql.Types constant such as Types.VARCHAR; the default 0 equals Types.NULL.
	 */
	private int dataType;

	private Object value;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getParamType() {
		return paramType;
	}

	public void setParamType(String paramType) {
		this.paramType = paramType;
	}

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
