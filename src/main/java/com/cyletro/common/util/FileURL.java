/*
 * Eager singleton that opens single classpath files as streams and lists matching resources across
 * every classpath root, jars included.
 */
package com.cyletro.common.util;

import java.io.IOException;
import java.io.InputStream;

import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;

/**
 * 类路径资源读取
 */
public class FileURL {

	private static final FileURL instance = new FileURL();

	public static FileURL singleton() {
		return instance;
	}

	/**
	 * 读取类路径下的文件，不存在时返回null
	 */
	public InputStream getFileStream(String path) {
		// Class-loader lookups take no leading slash, so "/db/mariadb.sql" becomes
		// "db/mariadb.sql".
		String name = path.startsWith("/") ? path.substring(1) : path;
		// Gives null when nothing matches; the caller must close the stream.
		return FileURL.class.getClassLoader().getResourceAsStream(name);
	}

	/**
	 * 查找整个类路径（含jar包）下匹配的资源
	 */
	public Resource[] getJarFileResources(String pattern) throws IOException {
		// The classpath*: prefix gathers matches from every jar and directory rather than stopping
		// at the first.
		return new PathMatchingResourcePatternResolver().getResources("classpath*:" + pattern);
	}
}
