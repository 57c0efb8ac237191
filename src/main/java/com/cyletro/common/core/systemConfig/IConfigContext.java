package com.cyletro.common.core.systemConfig;

/**
 * <p>
 * Title: 配置文件逻辑关系定义接口
 * </p>
 *
 *
 */
public interface IConfigContext {

	/**
	 * Resolves a key inside one configuration group; BizContext.getValue(pkID, skID) passes skID
	 * here.
	 */
	public Object getValue(String key);
}
