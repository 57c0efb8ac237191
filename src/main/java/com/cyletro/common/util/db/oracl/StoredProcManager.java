/*
 * Runs a database stored procedure through JDBC and returns the values of its output parameters.
 * Each callStoreProcess overload prepares the call, binds the parameter list with prepareParams,
 * executes, and gathers outputs with setResult before closing the statement in finally. The
 * outputs must therefore be read while the statement is still open. Every list entry must be a
 * StoredProcParamObj, whose index and data type drive both binding and reading.
 */
package com.cyletro.common.util.db.oracl;

import com.cyletro.common.api.dto.ext.RequestEvent;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StoredProcManager {
private static Logger logger = LoggerFactory.getLogger(StoredProcManager.class);
	/**
	 * Any failure, including a ClassCastException from a wrong list entry, is logged and rethrown
	 * as an SQLException that carries only the message. An error on close is rethrown the same
	 * way.
	 */
	public static Collection callStoreProcess(Connection con, String storedProcName, ArrayList<?> params)
			throws SQLException {
		CallableStatement cs = null;
		try {
			cs = con.prepareCall(storedProcName);
			cs = prepareParams(cs, params);
			cs.execute();
			return setResult(cs, params);
		} catch (Exception ex) {
			logger.error("###[Error] StoredProcManager callStoreProcess() Exception：", ex);
			throw new SQLException(ex.getMessage());
		} finally {
			try {
				if (cs != null) {
					cs.close();
				}
			} catch (SQLException ex) {
				logger.error("###[Error] StoredProcManager callStoreProcess() Exception：", ex);
				throw new SQLException(ex.getMessage());
			}
		}
	}

	/**
	 * Only SQLException is caught and wrapped, here in a plain Exception. Runtime errors propagate
	 * unchanged.
	 */
	public static Collection callStoreProcess(Connection con, String storedProcName, ArrayList<?> params,
			RequestEvent req) throws Exception {
		CallableStatement cs = null;
		try {
			cs = con.prepareCall(storedProcName);
			cs = prepareParams(cs, params);
			cs.execute();
			return setResult(cs, params);
		} catch (SQLException ex) {
			logger.error("###[Error] StoredProcManager callStoreProcess() Exception：", ex);
			throw new Exception(ex.getMessage());
		} finally {
			try {
				if (cs != null) {
					cs.close();
				}
			} catch (SQLException ex) {
				logger.error(ex.getMessage(), ex);
				throw new Exception(ex.getMessage());
			}
		}
	}

	private static CallableStatement prepareParams(CallableStatement cs, ArrayList<?> params)
			throws SQLException {
		Iterator iterator = params.iterator();
		StoredProcParamObj param = null;
		while (iterator.hasNext()) {
			param = (StoredProcParamObj) iterator.next();
			// Case-sensitive match: "In" and "InAndOut" are set; every type other than "In",
			// unknown ones included, is registered as an out parameter.
			if (param.getParamType().equals("In") || param.getParamType().equals("InAndOut")) {
				cs.setObject(param.getIndex(), param.getValue(), param.getDataType());
			}
			if (!param.getParamType().equals("In")) {
				cs.registerOutParameter(param.getIndex(), param.getDataType());
			}
		}
		return cs;
	}

	/**
	 * The result keeps the order of the params list, with one entry per "Out" or "InAndOut"
	 * parameter. For example, In(1), Out(2), InAndOut(3) yields the values at indexes 2 and 3, in
	 * that order.
	 */
	private static Collection setResult(CallableStatement cs, ArrayList<?> params) throws SQLException {
		Collection result = new ArrayList();
		Iterator iterator = params.iterator();
		StoredProcParamObj param = null;
		Object obj = null;
		while (iterator.hasNext()) {
			param = (StoredProcParamObj) iterator.next();
			if (param.getParamType().equals("Out") || param.getParamType().equals("InAndOut")) {
				try {
					obj = cs.getObject(param.getIndex());
				} catch (Exception e) {
					// An already-closed cursor is skipped, which leaves the result one entry
					// shorter. Other errors are rewrapped as SQLException.
					if (e.getMessage().indexOf("Cursor is closed") != -1)
						continue;
					throw new SQLException(e.getMessage());
				}
				if ((obj != null) && (obj instanceof ResultSet)) {
					// 游标随语句关闭，先复制为离线结果集
					CachedRowSet rows = RowSetProvider.newFactory().createCachedRowSet();
					rows.populate((ResultSet) obj);
					result.add(rows);
				} else {
					result.add(obj);
				}
			}
		}

		return result;
	}
}
