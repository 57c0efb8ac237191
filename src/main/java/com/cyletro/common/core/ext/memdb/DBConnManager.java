/*
 * Hands out database connections: getMemConnection delegates to the DBConnectionManager singleton,
 * and closeConnection closes a connection only if it is non-null and still open; a private helper
 * looks up a named DataSource under java:comp/env through JNDI.
 */
package com.cyletro.common.core.ext.memdb;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>Title:   前置数据库连接池工厂类</p>
 *
 *
 */
public class DBConnManager {
	private static Logger logger = LoggerFactory.getLogger(DBConnManager.class);
	// 单一实例
	private static final DBConnManager instance = new DBConnManager();

	public static DBConnManager getInstance() {
		return instance;
	}

	/**
	 * 取得通过连接池得到的连接
	 *
	 * @return
	 * @throws NamingException
	 */
	private Connection getResinConnection(String dsName) throws javax.naming.NamingException {
		try {
			Context initCtx = new InitialContext();
			Context ctx = (Context) initCtx.lookup("java:comp/env");
			logger.debug(new StringBuilder().append("dsName:").append(dsName).toString());
			DataSource ds = (DataSource) ctx.lookup(dsName);
			return ds.getConnection();
		} catch (NamingException ex) {
			throw ex;
		} catch (java.sql.SQLException ex) {
			// A SQLException from getConnection surfaces as a NamingException carrying no message
			// or cause.
			throw new NamingException();
		}
	}

	/**
	 * 关闭连接
	 *
	 * @param conn
	 * @throws SQLException
	 */
	public void closeConnection(Connection conn) throws SQLException {
		// A null or already closed connection is only logged at debug level, so a second call on
		// the same connection just logs.
		if (conn != null) {
			if (!conn.isClosed())
				conn.close();
			else
				logger.debug("连接对象已关闭。");
		} else {
			logger.debug("连接对象为空，跳过操作。");
		}
	}

	/**
	 * 取得内存数据库连接
	 *
	 * @return
	 * @throws Exception
	 */
	public Connection getMemConnection() throws Exception {
		// Any Exception from the pool is logged and yields null, and a full pool also returns
		// null, so callers must check the result for null.
		Connection con = null;
		try {
			con = DBConnectionManager.getInstance().getConnection();
		} catch (Exception e) {
			logger.error("获取内存数据库连接出错，将获取数据库连接......", e);
		}
		return con;
	}

}
