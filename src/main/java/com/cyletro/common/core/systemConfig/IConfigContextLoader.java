package com.cyletro.common.core.systemConfig;

/**
 * <p>
 * Title:  配置文件加载定义接口
 * </p>
 *
 * 
 */
public interface IConfigContextLoader {

	/**
	 * 加载指定文件
	 *
	 * @param fileNames
	 *            要加载的文件列表
	 * @return 生成的IConfigContext
	 */
	public IConfigContext loadConfigData(String[] fileNames);

}
