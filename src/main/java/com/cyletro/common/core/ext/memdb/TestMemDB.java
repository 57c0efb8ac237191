/*
 * Standalone main that takes a connection from the DBConnectionManager pool and executes one fixed
 * select, discarding the result; any SQLException propagates out of main.
 */
package com.cyletro.common.core.ext.memdb;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * <p>Title: 内存数据库测试类</p>
 *
 * 
 */
public class TestMemDB {
	
	public static void main(String[] ars) throws SQLException {
		
		Connection ncConnect = DBConnectionManager.getInstance().getConnection();
		
		String sql = "select * from t_cs_dmhcb";
		
		PreparedStatement ps = ncConnect.prepareStatement(sql);
		
		ps.executeQuery();
	}

}
