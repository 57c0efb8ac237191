/*
 * Spring Boot runner, ordered first, that after context startup loads the system parameters and
 * then runs the configured startup managers.
 */
package com.cyletro.common.core.systemConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

@Component
@Order(value=1)
public class AppInitRunner implements ApplicationRunner {
	
	private static Logger logger = LoggerFactory.getLogger(AppInitRunner.class);

	@Override
	public void run(ApplicationArguments applicationArguments) throws Exception {
		logger.info("．．．．．cwks 启动内部服务开始．．．．．");
		//初始化系统参数
		SystemApplicationContext.singleton();
		//启动系统
		try {
			// Failures here are logged by message only and do not stop the application; an
			// exception from the SystemApplicationContext call above propagates out of run.
			ApplicationManager.startupSys();
		} catch (Exception e) {
			logger.error("初始化系统异常："+e.getMessage());
		}
		logger.info("．．．．．cwks 启动内部服务完成．．．．．");
	}
}
