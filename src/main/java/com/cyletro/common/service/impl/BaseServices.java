/*
 * Abstract base for service classes: it holds an injected JdbcDao and BaseJdbcDao, hands out the
 * BaseJdbcDao after setting or clearing the data-source route in DatabaseContextHolder, looks up
 * SQL text by key, fetches Spring beans by id, and dispatches a request by reflection to a public
 * method named by its handle code.
 */
package com.cyletro.common.service.impl;

import com.cyletro.common.api.dto.ext.RequestEvent;
import com.cyletro.common.api.dto.ext.ResponseEvent;
import com.cyletro.common.api.dto.ext.UserContext;
import com.cyletro.common.core.systemConfig.SpringContextUtil;
import com.cyletro.common.core.systemConfig.SystemContext;
import com.cyletro.common.dao.BaseJdbcDao;
import com.cyletro.common.dao.JdbcDao;

import java.lang.reflect.Method;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * <li>说明：所有Service层的超类，实现Service层公共方法
 */
public abstract class BaseServices {

    /**
     * 具体执行任务的jdbc接口
     */
    @Autowired
    protected JdbcDao jdbcDao;

    /**
     * 业务dao接口
     */
    protected BaseJdbcDao idao;

    /**
     * 获取用户信息的上下文
     */
    protected UserContext ctx;

    /**
     * 清除数据源路由后返回默认的dao
     * @return the dBDaoInterface
     */
    public BaseJdbcDao getIdao() {
        // Clearing first means a route set by an earlier getIdao(dsname) call does not carry over
        // into this use of the default dao.
        DatabaseContextHolder.clearDBType();
        return idao;
    }

    /**
     * 切换到指定数据源后返回dao，数据源名为空时返回null
     * @return the dBDaoInterface
     */
    public BaseJdbcDao getIdao(String dsname) {
        // A null or empty name returns null and leaves the current route untouched, so callers
        // must check the result before using it.
        if (null == dsname || "".equals(dsname)) {
            return null;
        }
        // In this class the route set here is cleared only by the no-argument getIdao.
        DatabaseContextHolder.setDBType(dsname);
        return idao;
    }

    /**
     * @param idao
     *            the dBDaoInterface to set
     */
    @Autowired
    public void setIdao(BaseJdbcDao idao) {
        this.idao = idao;
    }

    /**
     * @param sqlKey
     * @return
     */
    public String getSql(String sqlKey) {
        return SystemContext.getSql(sqlKey);
    }

    /**
     * 获得spring容器中的utils类
     *
     * @param beanId
     * @return Object
     */
    public static Object getBean(String beanId) {
        return SpringContextUtil.getBean(beanId);
    }

    /**
     * 通过反射调用instance上名为handleCode、参数为RequestEvent的业务方法。
     */
    public ResponseEvent runMethod(RequestEvent requestEvent, Object instance)
            throws Exception {

        // A missing request or a blank handle code yields null rather than an exception.
        if (requestEvent == null || requestEvent.getHandleCode() == null
                || "".equals(requestEvent.getHandleCode())) {
            return null;
        }

        // The lookup needs this exact signature: handle code "query" matches a public
        // query(RequestEvent), including an inherited one, but not query(Object) or a non-public
        // method.
        Class[] paramType = {RequestEvent.class};
        Object[] param = new Object[paramType.length];
        param[0] = requestEvent;

        Method mthd = instance.getClass().getMethod(requestEvent.getHandleCode(), paramType);
        if (null == mthd) {
            throw new Exception("没有获取类" + instance.getClass().getName()
                    + "名字为 " + requestEvent.getHandleCode() + " 的业务实现方法");

        }

        // Exceptions thrown by the business method arrive wrapped in InvocationTargetException,
        // and the cast requires that method to return a ResponseEvent or null.
        return (ResponseEvent) mthd.invoke(getObject(instance), param);

    }

    /**
     * Description:
     * @param o
     * @return
     * @throws InstantiationException
     * @throws IllegalAccessException
     */
    private Object getObject(Object o) throws InstantiationException, IllegalAccessException{
        if (null == o) {
            o = o.getClass().newInstance();
        }
        return o;
    }
}
