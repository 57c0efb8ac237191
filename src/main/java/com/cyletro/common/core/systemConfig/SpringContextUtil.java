/*
 * Keeps the ApplicationContext Spring hands to this component in a static field, so code outside
 * the container can look up beans by name.
 */
package com.cyletro.common.core.systemConfig;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * Spring容器工具类
 */
@Component
public class SpringContextUtil implements ApplicationContextAware {

	private static ApplicationContext applicationContext;

	@Override
	public void setApplicationContext(ApplicationContext context) throws BeansException {
		// Static, so a later context overwrites an earlier one; until Spring creates this bean the
		// field stays null.
		applicationContext = context;
	}

	/**
	 * 按名称取bean，无容器或无此bean时返回null
	 */
	public static Object getBean(String name) {
		if (applicationContext == null || !applicationContext.containsBean(name)) {
			return null;
		}
		return applicationContext.getBean(name);
	}
}
