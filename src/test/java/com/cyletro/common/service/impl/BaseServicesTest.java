/*
 * Checks the BaseServices helpers through a subclass the container builds: picking a DAO per data
 * source, calling a service method named by the request's handle code, looking up beans and
 * reading SQL by key.
 */
package com.cyletro.common.service.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.alibaba.fastjson.JSON;
import com.cyletro.common.api.dto.ext.RequestEvent;
import com.cyletro.common.dao.BaseJdbcDao;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * Service基类：数据源切换、反射调用、取bean及SQL
 */
@SpringBootTest
class BaseServicesTest {

	/** 其他模块的业务Service，由容器创建并注入 */
	static class DemoService extends BaseServices {

		String database(BaseJdbcDao dao) {
			// database() reports the schema the connection is on, which shows the pool the DAO was
			// routed to.
			return (String) dao.queryforlist("select database() as DB").get(0).get("DB");
		}
	}

	private DemoService service;

	@Autowired
	void createService(AutowireCapableBeanFactory beanFactory) {
		// createBean fills the subclass's injected fields even though it is not a registered bean.
		service = beanFactory.createBean(DemoService.class);
	}

	@Test
	void getIdaoSwitchesDataSource() {
		assertEquals("cssdb2", service.database(service.getIdao("cssdb2")));
		assertEquals("cssdb", service.database(service.getIdao()));
		// An empty or null data source name yields no DAO.
		assertNull(service.getIdao(""));
		assertNull(service.getIdao(null));
	}

	@Test
	void runMethodCallsHandleCode() throws Exception {
		Object cacheService = BaseServices.getBean("CacheService");
		RequestEvent req = new RequestEvent();
		req.setBizParams("tableName", "DM_GY_HB");
		req.setHandleCode("getCodeCache");
		assertEquals(3, JSON.parseArray((String) service.runMethod(req, cacheService).getResMap().get("JSONDATA")).size());
		req.setHandleCode("");
		// An empty handle code calls nothing and returns null, while an unknown name surfaces
		// NoSuchMethodException.
		assertNull(service.runMethod(req, cacheService));
		req.setHandleCode("noSuchMethod");
		assertThrows(NoSuchMethodException.class, () -> service.runMethod(req, cacheService));
	}

	@Test
	void getSqlReadsLoadedEntries() {
		// The key resolves to SQL with a ? placeholder; unknown keys give null.
		assertEquals("select HB_MC from DM_GY_HB where HB_DM=?", service.getSql("test.hb.mc"));
		assertNull(service.getSql("test.hb.unloaded"));
		assertNull(service.getSql("test.none"));
	}
}
