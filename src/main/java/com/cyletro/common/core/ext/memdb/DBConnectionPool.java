/*
 * Bounded pool of JDBC connections opened through DriverManager with a fixed URL, user and
 * password. getConnection reuses the oldest freed connection, else opens a new one while under the
 * limit, else returns null at once; freeConnection puts one back. Both are synchronized on the
 * pool.
 */
package com.cyletro.common.core.ext.memdb;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * Title:   缓存数据库连接池
 * </p>
 *
 */
public class DBConnectionPool {
	private static Logger logger = LoggerFactory
			.getLogger(DBConnectionPool.class);

	// 数据库连接池的集合
	private Vector freeConnections = new Vector();

	/**
	 * Upper bound on connNumb; 0 means no limit.
	 */
	private int maxConn;

	/**
	 * Connections handed out and not yet freed: raised on each non-null return, lowered by
	 * freeConnection.
	 */
	private int connNumb;

	private String URL;

	private String password;

	private String user;

	// Constructor.
	public DBConnectionPool(String URL, String user, String password,
			int maxConn) {
		// A null URL, user or password throws NullPointerException here.
		this.URL = URL.trim();
		this.user = user.trim();
		this.password = password.trim();
		this.maxConn = maxConn;
	}

	// 释放数据库连接
	public synchronized void freeConnection(Connection con) {
		// 将释放的数据库连接放回到连接池中，未取得的连接(null)不放回
		if (con == null)
			return;
		freeConnections.addElement(con);
		connNumb--;
		notifyAll();
	}

	// 得到一个可以用的连接
	public synchronized Connection getConnection() throws SQLException {
		Connection con = null;

		logger.info(new StringBuilder().append(
				" cache manager ConnectionPool getConnection..").append(
				freeConnections.size()).append(";connNumb :").append(connNumb)
				.append(" maxConn:").append(maxConn).toString());

		// 看连接池中是否有可用的数据库连接,有则直接返回，若没有，则创建新的连接。
		if (freeConnections.size() > 0) {
			con = (Connection) freeConnections.firstElement();
			freeConnections.removeElementAt(0);
			// 已关闭的连接丢弃，重新取一个；递归取得的连接已计数
			try {
				if (con.isClosed()) {
					// A closed pooled connection is dropped without touching connNumb; the
					// recursive call does its own counting and this frame returns before the
					// increment, so the count rises by exactly one.
					return getConnection();
				}
			} catch (SQLException e) {
				return getConnection();
			}
		}

		// 数据库连接数量未达最大数中
		else if (maxConn == 0 || connNumb < maxConn) {
			// Example: maxConn 2, connNumb 2, no free connections: neither branch runs, con stays
			// null and the caller gets null without waiting.
			con = newConnection();
		}

		if (con != null)
			connNumb++;

		return con;
	}

	// 创建新的数据库连接
	private Connection newConnection() throws SQLException {

		logger.info(new StringBuilder().append(
				" cache manager ConnectionPool newConnection URL=")
				.append(URL).append(",user").append(user).append(", password")
				.append("******").toString());

		Connection con = DriverManager.getConnection(URL, user, password);

		logger.info(new StringBuilder().append(
				" cache manager ConnectionPool newConnection URL=")
				.append(URL).append(",user").append(user).append(", password")
				.append("******").append(" success").toString());

		if (con == null) {
			logger.error("newConnection cache manager 连接失败...");
		}
		return con;
	}
}
