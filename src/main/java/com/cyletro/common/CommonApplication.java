/*
 * Starts the Spring Boot application, scanning the whole base package, and supplies the DataSource
 * bean. That bean is a routing source: each ctp.datasource.<name>.* group of properties becomes
 * its own pool keyed by <name>, and each connection request goes to the pool whose name the
 * current thread set in DatabaseContextHolder.
 */
package com.cyletro.common;

import com.cyletro.common.core.systemConfig.SystemApplicationContext;
import com.cyletro.common.service.impl.DatabaseContextHolder;

import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.jdbc.DataSourceProperties;
import org.springframework.boot.context.properties.bind.Bindable;
import org.springframework.boot.context.properties.bind.Binder;
import org.springframework.context.annotation.Bean;
import org.springframework.core.env.Environment;
import org.springframework.jdbc.datasource.lookup.AbstractRoutingDataSource;

/**
 * 服务启动类
 */
@SpringBootApplication(scanBasePackages = "com.cyletro")
public class CommonApplication {

	public static void main(String[] args) {
		SpringApplication.run(CommonApplication.class, args);
	}

	/**
	 * 按DatabaseContextHolder切换的数据源：ctp.datasource.名称.* 配置各数据源，ctp.default.datasource.id 为默认
	 */
	@Bean
	public DataSource dataSource(Environment env) {
		// BindResult.get() throws NoSuchElementException when no ctp.datasource.* properties
		// exist, so the bean method fails instead of building an empty router.
		Map<String, DataSourceProperties> settings = Binder.get(env)
				.bind("ctp.datasource", Bindable.mapOf(String.class, DataSourceProperties.class)).get();
		Map<Object, Object> targets = new HashMap<Object, Object>();
		for (Map.Entry<String, DataSourceProperties> entry : settings.entrySet()) {
			// The key is the segment after ctp.datasource, e.g. ctp.datasource.cssdb.url lands
			// under key cssdb.
			targets.put(entry.getKey(), entry.getValue().initializeDataSourceBuilder().build());
		}
		AbstractRoutingDataSource dataSource = new AbstractRoutingDataSource() {
			@Override
			protected Object determineCurrentLookupKey() {
				// Read on every getConnection call, so a thread switches pools just by calling
				// setDBType before its query.
				return DatabaseContextHolder.getDBType();
			}
		};
		dataSource.setTargetDataSources(targets);
		// Used when the thread has set no name or, with the router's lenient fallback left on, a
		// name missing from targets; an id that matches no key leaves the default null.
		dataSource.setDefaultTargetDataSource(targets.get(SystemApplicationContext.singleton().getValueAsString("ctp.default.datasource.id")));
		return dataSource;
	}
}
