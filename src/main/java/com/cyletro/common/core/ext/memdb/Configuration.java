/*
 * Loads the classpath resource /core/mmdb.properties into one shared instance when the class is
 * initialised, and getValue returns raw property strings; a missing or unreadable resource is
 * logged and leaves the properties empty, so every lookup returns null.
 */
package com.cyletro.common.core.ext.memdb;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>Title:   读取配置文件类</p>
 *
 *
 */
public class Configuration {

	/**
	 * Declared before cfg so it is already set when the constructor logs during static
	 * initialisation.
	 */
	private static Logger logger = LoggerFactory.getLogger(Configuration.class);

	/**
	 * 定义用于存储从文件中读入的数据的属性类
	 */
	private Properties properties = new Properties();

	/**
	 * 定义配置文件类
	 */
	private final static Configuration cfg = new Configuration();

	/**
	 * 单例构造
	 */
	private Configuration() {
		InputStream is = null;
		try {
			is = getClass().getResourceAsStream("/core/mmdb.properties");
			properties.load(is);
		} catch (Exception exception) {
			logger.error("Can't read the properties file. ", exception);
		} finally {
			try {
				if (is != null)
					is.close();
			} catch (IOException ie) {
			}
		}
	}

	public static Configuration getInstance() {
		return cfg;
	}

	public String getValue(String key) {
		return properties.getProperty(key);
	}
}
