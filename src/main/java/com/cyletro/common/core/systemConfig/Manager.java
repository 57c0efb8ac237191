package com.cyletro.common.core.systemConfig;

import java.io.Serializable;

/**
 * <p>
 * Title: 一些需要在系统启动时执行的任务接口
 * </p>
 *
 * 
 */
public interface Manager extends Serializable {

	/**
	 * 系统启动时需要执行的任务
	 *
	 */
	public void runJob();

}
