package com.cyletro.common.core.ext.memdb;

import java.sql.Connection;
import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * Title: 数据库连接管理类
 * </p>
 *
 */
public class DBConnectionManager {

	/**
	 * Logger for this class
	 */
	private static Logger logger = LoggerFactory
			.getLogger(DBConnectionManager.class);

	/**
	 * Created eagerly when the class loads, so the pool settings are read from the memdb
	 * configuration only once.
	 */
	private static final DBConnectionManager instance = new DBConnectionManager();

	public static DBConnectionManager getInstance() {
		return instance;
	}

	/**
	 * 取得缓存连接池的连接
	 *
	 * @return
	 * @throws SQLException
	 */
	public Connection getConnection() throws SQLException {
		return pool.getConnection();
	}

	/**
	 * 释放连接
	 *
	 * @param con
	 * @throws SQLException
	 */
	public void freeConnection(Connection con) throws SQLException {
		pool.freeConnection(con);
	}

	private DBConnectionPool pool;

	/**
	 * 针对缓存的连接池，进行初始化
	 *
	 */
	private DBConnectionManager() {
		init();
	}

	/**
	 * 针对缓存的连接池，进行初始化
	 */
	private void init() {
		// Get the database connection settings.
		Configuration cfg = Configuration.getInstance();
		String db_driver = cfg.getValue("DB.DRIVER");
		String db_url = cfg.getValue("DB.URL");
		String db_user = cfg.getValue("DB.USER");
		String db_password = cfg.getValue("DB.PASSWORD");
		// DB.MAX_CONNECTIONS must be present and numeric or parseInt throws during class loading;
		// 0 means no limit in the pool.
		int db_maxConn = Integer.parseInt(cfg.getValue("DB.MAX_CONNECTIONS"));

		try {
			// Register the configured driver class.
			Class.forName(db_driver);
		} catch (ClassNotFoundException ex) {
			// A missing driver class is only logged; the pool is still created with the configured
			// settings.
			logger.error("内存数据库初始化失败", ex);
		}

		// creates the specified database connection pool.
		pool = new DBConnectionPool(db_url, db_user, db_password, db_maxConn);
	}
}
