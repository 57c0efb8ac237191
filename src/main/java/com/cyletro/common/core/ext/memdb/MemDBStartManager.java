/*
 * Copies a set of code tables from the database reached through the JdbcDao bean into the
 * connection handed out by DBConnectionManager, then calls WEBCacheManager to synchronize. When
 * ctp.codetable.load is "1", runJob calls loadFoamcatalog, which loads tables in two passes. The
 * first pass reads rows from the catalog table named by ctp.codetable.catalog. The second pass
 * reads the list from SystemContext.getcodeCatchList and skips any table the first pass already
 * marked. For each table, creatTableFroamDb builds a CREATE TABLE from column metadata, then
 * loadDataFroamDb copies rows one INSERT at a time using colParseMemSql, and codeTablePoolMs
 * records each loaded table as "2". synchronizeTable repeats the same create-and-load steps for
 * tables named by the caller.
 */
package com.cyletro.common.core.ext.memdb;

import com.cyletro.common.core.cache.WEBCacheManager;
import com.cyletro.common.core.systemConfig.Manager;
import com.cyletro.common.core.systemConfig.SpringContextUtil;
import com.cyletro.common.core.systemConfig.SystemApplicationContext;
import com.cyletro.common.core.systemConfig.SystemContext;
import com.cyletro.common.dao.JdbcDao;
import com.cyletro.common.util.StringUtils;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.support.rowset.SqlRowSet;
import org.springframework.jdbc.support.rowset.SqlRowSetMetaData;

/**
 * Entry point for the Manager scheduler; runJob is the only method that Manager requires here, and
 * it drives the full load.
 */
public class MemDBStartManager implements Manager {
	private static final long	serialVersionUID	= 1L;
	
	/**
	 * Both fields are static and shared by all instances, including the static colParseMemSql,
	 * which logs through this logger.
	 */
	private static Logger logger=LoggerFactory.getLogger(MemDBStartManager.class);
    /**
     * The DAO is looked up once, when the class is loaded. A null bean makes loadFoamcatalog and
     * synchronizeTable return before any table is touched.
     */
    private static JdbcDao idao = (JdbcDao) SpringContextUtil.getBean("JdbcDao");
    
    @Override
    public void runJob() {
        // Any exception that escapes loadFoamcatalog is logged in the catch below and skips
        // WEBCacheManager.synchronize. Failures inside either pass are caught within
        // loadFoamcatalog, so synchronize still runs after them.
        logger.info("**** cache manager start.......");
        try {
        	loadFoamcatalog();
            logger.info("****cache manager success.......");
			WEBCacheManager.singleton().synchronize();
        } catch (Exception e) {
        	logger.error("****cache manager出错......", e);
        }
    }
	
    public void loadFoamcatalog() {
        // The catalog table name is trimmed before it is concatenated into the query. An empty
        // result disables the first pass only.
        String tableName = SystemApplicationContext.singleton().getValueAsString("ctp.codetable.catalog").trim();
        // Loading happens only when this value is exactly "1". Any other value, including null,
        // logs that the cache is off.
        String dblogloadflag = SystemApplicationContext.singleton().getValueAsString("ctp.codetable.load");
        List<?> rsList = null;
        // These counters add up across both passes, so the final log line reports totals for the
        // catalog tables and the configured tables together.
        long toalTable=0;
        long toalRow=0;
        long nRow=0;
        Connection ncConnect = null;
        logger.info("准备启动 cache manager....");
        
		try {
			
			logger.info(" 1、准备cache manager CONNECT。");
			// The target connection is taken before the load flag is checked, so it is taken and
			// freed even when loading is disabled.
			ncConnect = DBConnectionManager.getInstance().getConnection();
			if (ncConnect == null) {
        		logger.info(" cache manager faile..");
        		logger.info(" cache manager连接失败..");
        		return;
    		} else {
        		logger.info(" cache manager连接成功..");
        		logger.info(" cache manager CONNECT SUCCESS..");
    		}
			logger.info(" 完成获取cache manager连接。");
        	if (idao == null) {
                logger.info(" cache manager connet faile ");
                logger.info(" cache manager连接失败 ");
                // The connection is released here because this early return skips the shared
                // release at the end of the method.
                DBConnectionManager.getInstance().freeConnection(ncConnect);
                return;
        	}	
    	} catch (SQLException e) {
    		logger.info(" cache manager faile..");
    		logger.info(" cache manager连接失败..");
    		e.printStackTrace();
    		//进行相关错误处理
    		try{
				// ncConnect may still be null here if getConnection threw; the nested catch keeps
				// a failed release from escaping.
				DBConnectionManager.getInstance().freeConnection(ncConnect);
			} catch (Exception ce) {
				logger.error("关闭cache manager连接失败", ce);
			}
    		return;
    	}
    	if (dblogloadflag != null && "1".equals(dblogloadflag)) {
			logger.info("cache manager开始启动");
			if (tableName != null && !"".equals(tableName)) {
            	try {
                	//查询代码表目录结构表，并循环创建临时表，装置数据
                    Map<?, ?> resmap = null;
                    int gxxh = 0;
                    String bmmc = null;
                    String schema = null;
                    String yybj = null;
                    String bmsql= null;
                    String hclx="";
                    // Only rows with XY_BJ='1' and HCLX='2' are fetched. SCHEMA is aliased to
                    // itself so the column label stays SCHEMA.
                    String sql="select GX_XH,BM_MC,DS_MC,XY_BJ,READ_ORDER,HCLX,SCHEMA as SCHEMA,BM_SQL  from "+tableName+" WHERE XY_BJ='1' AND HCLX='2'";
                    String db_type= SystemApplicationContext.singleton().getValueAsString("ctp.db.type");
                    logger.info("--缓存数据库类型："+db_type);
                    
                    if("MYSQL".equals(db_type)){
						// MySQL gets backquotes around SCHEMA because SCHEMA is a reserved word
						// there.
						sql="select GX_XH,BM_MC,DS_MC,XY_BJ,READ_ORDER,HCLX,`SCHEMA`,BM_SQL from "+tableName+" WHERE XY_BJ='1' AND HCLX='2'";
					}
                    
					logger.info(" cache manager is beging query [" + sql + "]");
					rsList = idao.queryforlist(sql);
					Iterator iter = rsList.iterator();
    	            Calendar start =null;
    	            Calendar exeEnd =null;
					while (iter.hasNext()) {
						resmap = (Map<?, ?>) iter.next();
						// GX_XH must come back as a String holding an integer. A null or
						// non-numeric value throws, and the catch at the end of the pass stops the
						// remaining catalog rows. Tables loaded before that point stay loaded.
						gxxh = Integer.parseInt((String) resmap.get("GX_XH"));
						bmmc = (String) resmap.get("BM_MC");
						schema = (String) resmap.get("SCHEMA");
						hclx = (String) resmap.get("HCLX");
						yybj=StringUtils.stringTrim((String) resmap.get("XY_BJ"));
						bmsql=StringUtils.stringTrim((String) resmap.get("BM_SQL"));
						//非关键代码表不加载,关键代码表才加载。
						start = Calendar.getInstance();
						exeEnd =Calendar.getInstance();

						// XY_BJ is trimmed before this test, so a row whose padded flag is not
						// exactly "1" after trimming is logged as not loaded.
						if("1".equals(yybj) && "2".equals(hclx)){
							if (this.creatTableFroamDb(ncConnect, bmmc, schema)) {
								//装载数据
								nRow = this.loadDataFroamDb(ncConnect, bmmc, bmsql, db_type, schema);
								// A table counts, and is marked "2", only when the create
								// succeeded and the load did not return -1. A load of 0 rows still
								// counts.
								if (nRow >= 0) {
									toalTable += 1;
									toalRow += nRow;
									
									SystemApplicationContext.singleton().codeTablePoolMs.put(bmmc,"2");
								}
							}
							exeEnd = Calendar.getInstance();
							// Elapsed time in milliseconds, covering the create and the load.
							logger.info(" cache manager loading table[" + bmmc + "]---------used time：[" + String.valueOf(exeEnd.getTimeInMillis() - start.getTimeInMillis()) + "]");
						}else {
							logger.info(" cache manager *********代码表："+bmmc+" 不加载");
						}
					}
					logger.info(" cache manager toalTable=" + toalTable + "   toalRow=" + toalRow + "  ");
            	} catch (Exception sqlEx) {
            		logger.error("获取代码表目录结构表错误", sqlEx);
            	}
            }
			//从配置的缓存表列表获取并加入缓存数据表。
	        @SuppressWarnings("unchecked")
			ArrayList<HashMap<?,?>> catchtableList = (ArrayList) SystemContext.getcodeCatchList();
			
	        if(catchtableList != null && catchtableList.size()>0)
	        {
	        	String db_type= SystemApplicationContext.singleton().getValueAsString("ctp.db.type");
	        	try{
		            if (catchtableList != null && catchtableList.size() > 0) {
		            	HashMap<?,?> tempMap=null;
		            	String tablename="";
		            	String tableschema="";
		            	String sql="";
		            	Object temptab=null;
		        		Calendar start =null;
		                Calendar exeEnd =null;
		                for(int i=0;i<catchtableList.size();i++){
		                	tempMap = catchtableList.get(i);
		                	tablename = (String)tempMap.get("tableName");
		                	tableschema = (String)tempMap.get("tableSchema");
		                	// A table already marked "2" by the first pass, or earlier in this
		                	// list, is skipped, so a duplicate entry is loaded only once.
		                	temptab =SystemApplicationContext.singleton().codeTablePoolMs.get(tablename);
		                	if(temptab !=null&&"2".equals(temptab)){
		                		logger.info("Table="+tablename+" has already loaded.");
		                		continue;
		                	}
							// sqlStr may be null or empty; loadDataFroamDb then falls back to
							// selecting every column of the schema-qualified table.
							sql =(String)tempMap.get("sqlStr");
		                	start =Calendar.getInstance();
		                	exeEnd =Calendar.getInstance();
		        			if (this.creatTableFroamDb(ncConnect, tablename, tableschema)) {
		        				//装载数据
		        				nRow = this.loadDataFroamDb(ncConnect, tablename, sql, db_type, tableschema);
		        				if(nRow >= 0){
		            				toalTable+=1;
		            				toalRow+=nRow;
		            				SystemApplicationContext.singleton().codeTablePoolMs.put(tablename,"2");
		        				}
		        			}
		        			exeEnd =Calendar.getInstance();
		        			logger.info(" cache manager loading table["+tablename+"]---------used time：["+ String.valueOf((exeEnd.getTimeInMillis() - start.getTimeInMillis())) + "]");
		        		}
		        		logger.info("cache manager all loaded success, toalTable="+toalTable+" toalRow="+toalRow+" ");
		            } else {
		            	logger.info(" 没有配置代码表目录结构");
		            }
		        } catch (Exception e) {
		        	// One exception here ends the rest of this list. Tables already marked "2"
		        	// keep their mark.
		        	logger.error("create cache manager failed：", e);
		       }  
	        } 
    	} else {
			logger.info("本地缓存未开启");
		}
    	// 两遍装载共用一个连接，全部结束后释放
    	try {
    		DBConnectionManager.getInstance().freeConnection(ncConnect);
    	} catch (Exception ce) {
    		logger.error("closed cache manager failed：", ce);
    	}
    }
    
    /**
     * 根据获取的表名创建表结构
     * @param conn
     * @param importtable
     * @param table_schema
     * @return
     */
    private boolean creatTableFroamDb(Connection conn, String importtable, String table_schema) {
    	// Returns true only when the metadata query finds at least one column and the CREATE, or
    	// the drop-and-recreate retry, succeeds. Any exception, including a null data_type,
    	// returns false.
    	boolean isCreate = false;
        PreparedStatement ps = null;
        String sqlcreate = "";
        try {
		    //读通用代码表结构
		    //组织创建结构的sql
		    //拼创建表sql
		    //执行sql
			String db_type= SystemApplicationContext.singleton().getValueAsString("ctp.db.type");
			String sqlStr1 = "";
			
			// The MySQL aliases give INFORMATION_SCHEMA.COLUMNS the same column labels that
			// all_tab_cols uses, so the loop below reads one set of keys for both databases.
			if(db_type != null && "MYSQL".equals(db_type)){
				sqlStr1 = "Select t.COLUMN_NAME as column_name, t.DATA_TYPE as data_type, t.COLUMN_COMMENT as column_ms ,t.CHARACTER_MAXIMUM_LENGTH  as data_length, t.NUMERIC_SCALE as data_scale from INFORMATION_SCHEMA.COLUMNS t  Where ";
				
				// The schema filter is added only when a schema is given. The names are escaped
				// with escapeLiteral because they are placed inside quoted literals.
				if(table_schema != null && !"".equals(table_schema)){
					sqlStr1 = sqlStr1 + " t.table_name = '" + escapeLiteral(importtable, db_type) + "' and t.TABLE_SCHEMA='"+ escapeLiteral(table_schema, db_type) +"'";
				}else{
					sqlStr1 = sqlStr1 + " t.table_name = '" + escapeLiteral(importtable, db_type) + "'";
				}
				
				// Columns are ordered by name, so the new table's column order is alphabetical.
				// This is harmless because every INSERT names its columns.
				sqlStr1 = sqlStr1 + " ORDER BY t.column_name ";
			}else{
				sqlStr1 = "Select a.column_name,a.data_type,a.data_scale,a.data_length From all_tab_cols a Where ";
				
				if(table_schema != null && !"".equals(table_schema)){
					sqlStr1 = sqlStr1 + " a.table_name ='" + escapeLiteral(importtable, db_type) + "' and a.owner='"+ escapeLiteral(table_schema, db_type) +"' ";
				}else{
					sqlStr1 = sqlStr1 + " a.table_name = '" + escapeLiteral(importtable, db_type) + "'"; 
				}
				
				sqlStr1 = sqlStr1 + " Order By a.column_name";
			}

		    List<?> colList = this.idao.queryforlist(sqlStr1);
		    
			if(colList != null && colList.size() > 0) {
			    sqlcreate = "create table " + importtable + " (";
			    
	            Iterator iter = colList.iterator();
	            Map<?, ?> resmap = null;
	            String column_name = null;
	            String data_type = null;
	            String data_length = null;
	            Long data_scale = null; 
	            while (iter.hasNext()) {
	            	resmap = (Map<?, ?>) iter.next();
	            	isCreate = true;
					column_name = (String) resmap.get("column_name");
					data_type = (String) resmap.get("data_type");
					// The scale goes through BigDecimal so any numeric type the driver returns
					// becomes a Long. A null scale stays null and leaves the scale out of the
					// type.
					data_scale=(resmap.get("data_scale")==null?null:(new BigDecimal(resmap.get("data_scale").toString())).longValue());
					data_length = (resmap.get("data_length")==null?null:resmap.get("data_length").toString());
					sqlcreate += column_name + " ";
					if ("CHAR".equals(data_type.toUpperCase())) {
						sqlcreate += " " + data_type + " ";
						sqlcreate += "  (" + data_length + ")  ";
					} else if ("VARCHAR2".equals(data_type.toUpperCase())||"VARCHAR".equals(data_type.toUpperCase())||"TEXT".equals(data_type.toUpperCase())) {
						// TEXT is narrowed to VARCHAR with the reported length. For example,
						// VARCHAR2 with length 50 becomes VARCHAR(50).
						sqlcreate += " VARCHAR(" + data_length + ")  ";
					}else if ("LONGTEXT".equals(data_type.toUpperCase())) {
						//这边改成了varchar，而非text类的
						sqlcreate += " VARCHAR("+4000+")  ";
					}else if ("TIMESTAMP(6)".equals(data_type.toUpperCase())||"DATETIME".equals(data_type.toUpperCase())){
						// Both branches produce a plain TIMESTAMP, so the source precision is not
						// carried over.
						if("MYSQL".equals(db_type)){
							sqlcreate += " TIMESTAMP ";
						}else{
							sqlcreate +=" TIMESTAMP ";
						}
					} else if("NUMBER".equals(data_type.toUpperCase())||"INT".equals(data_type.toUpperCase())||"BIGINT".equals(data_type.toUpperCase())){
						// MYSQL的整数无字符长度，按60位；有小数位时带上小数位
						if("MYSQL".equals(db_type)){
							// Example: a MySQL INT has a null CHARACTER_MAXIMUM_LENGTH and
							// NUMERIC_SCALE 0, giving NUMERIC(60,0). An Oracle NUMBER with length
							// 22 and scale 2 gives NUMERIC(22,2).
							sqlcreate += " NUMERIC("+(data_length==null?60:data_length)+(data_scale==null?"":","+data_scale)+")  ";
						}else{
							sqlcreate += " NUMERIC("+(data_length==null?60:data_length)+(data_scale==null?"":","+data_scale)+")  ";
						}
					} else if("DECIMAL".equals(data_type.toUpperCase())){
						// DECIMAL always maps to NUMERIC(60), whatever the source precision; the scale is kept.
						sqlcreate += " NUMERIC("+60+(data_scale==null?"":","+data_scale)+")  ";
					} else {
						// Any other type name is copied verbatim, for example DATE stays DATE.
						sqlcreate += data_type+" ";
					}
					sqlcreate += ", ";
		        }
	            if (isCreate) {
				    // Every column ends with ", ", so appending "#" and removing ", #" trims only
				    // the last separator. For example, "create table T (A  VARCHAR(10)  , B DATE ,
				    // " becomes "create table T (A  VARCHAR(10)  , B DATE )".
				    sqlcreate += "#";
				    sqlcreate = sqlcreate.replaceAll(", #", "");
				    sqlcreate += ")";
				    try {
				    	ps = conn.prepareStatement(sqlcreate);
			    		ps.executeUpdate();
			    		ps.close();
				    } catch (Exception ex) {
				    	// The first CREATE fails when a table of that name already exists in the
				    	// target, for example on a reload. The table is then dropped and created
				    	// again, which discards its old rows. A failure in this retry reaches the
				    	// outer catch and returns false.
				    	logger.info("创建缓存表：" + importtable + " 失败 准备再重新删除 再建一次!");
				    	String sqlDroptable = "drop table " + importtable ;
						ps = conn.prepareStatement(sqlDroptable);
						ps.executeUpdate();
						ps.close();
						
						ps = conn.prepareStatement(sqlcreate);
						ps.executeUpdate();
						ps.close();
				    }
				    
				    logger.info("创建缓存表：" + importtable + " 成功!");
	            } else {
					logger.info("创建缓存表：" + importtable + " 失败!"+"sqlcreate="+sqlcreate);
				}
			} else {
				logger.info("创建缓存表：" + importtable + " 失败!未找到创建源。");
			}
        } catch (Exception e) {
        	logger.error("****初始化缓存库 创建表:" + importtable + " sqlcreate="+sqlcreate+"结果失败... creatTableFroamDb...", e);
        	isCreate = false;
        }
        return isCreate;
    }

    /**
     * 根据获取的表名 和数据进行装载
     * 
     * @param con
     * @param importtable
     * @param sql
     * @param dbtype 
     * @param schema 
     * @return
     */
    @SuppressWarnings("static-access")
	private long loadDataFroamDb(Connection con, String importtable, String sql, String dbtype, String schema) {
    	// The schema prefix is used only for the default SELECT on the source. The INSERT and DROP
    	// on the target use the bare table name.
    	String imptab = importtable;
    	if(schema != null && !"".equals(schema)){
    		imptab = schema+"."+imptab;
    	}
        int i = 0;
        String strInsert = "";
        PreparedStatement ps = null;
        try {
        	// An empty table name skips all work and returns 0, which callers count as a
        	// successful load.
        	if (!importtable.equals("")) {
        		SqlRowSet rs = null;
        		//判断sql是否为空
        		if(sql == null || "".equals(sql)){
        			sql = "select * from " + imptab;
        		}
        		
        	    // Rows are read from the source through idao and written to the target through
        	    // con, one INSERT per row. i counts every row read.
        	    rs = this.idao.queryforRowset(sql);
        	    logger.debug("---执行导入" +importtable +"数据脚本开始 ... ---");
        	    while (rs.next()) {
        	    	i++;
        	    	//组织sql,并执行插入
        	    	strInsert = this.colParseMemSql(rs, importtable, dbtype);
        	    	if (!strInsert.equals("")) {
        	    		ps = con.prepareStatement(strInsert);
        	    		ps.executeUpdate();
        	    		ps.close();
					}
        	    }
        	    logger.debug("---结束执行导入" +importtable +"数据脚本---");
        	}
        } catch (Exception e) {
        	try {
	        	// Any failure, whether reading, building or inserting, drops the target table and
	        	// returns -1. Callers then neither count the table nor mark it "2", so a later
	        	// pass may try it again.
	        	PreparedStatement ps1 = con.prepareStatement("drop table " + importtable);
	        	ps1.executeUpdate();
	        	
        		logger.error("****初始化缓存库"+importtable+" 装置数据出错... loadDataFroamDb...", e);
        	} catch(Exception e1){
        		logger.error("****初始化缓存库"+importtable+" 装置数据出错... loadDataFroamDb...并且删除表失败", e);
        	}
	   		 
			return -1;
        }
        logger.info(" 从数据库库获取数据 importtable" + importtable + " 加载成功 总记录数据 =" + i);
        return i;
    }
    
     /**
      * Builds one INSERT statement from the row where rs is currently positioned, taking column
      * names and type names from the row set metadata. Example: NAME VARCHAR "O'Brien", AGE NUMBER
      * 5 and DT DATE null give "insert into T (NAME,AGE,DT)values('O''Brien',5,null)".
      */
     public static String colParseMemSql(SqlRowSet rs, String tablename, String db_type) {
        String columnName = "";
		String columnTypeName = "";
		String data = "";
		String sqlCol = "";
		/**
	     * sqlCol 列的sql
	     * sqlValues 值的sql
	     */
		sqlCol="insert into " + tablename + " (";
		String sqlValues = "values(";
		try {
		    SqlRowSetMetaData metaData = rs.getMetaData();
		    Timestamp timestamp = null;
		    for (int i = 1; i <= metaData.getColumnCount(); i++) {
		        columnName = metaData.getColumnName(i);
		        columnTypeName = metaData.getColumnTypeName(i);
				
		        sqlCol += columnName + ",";
		        // Single quotes in the value are doubled so the value can sit inside a quoted
		        // literal. A SQL null stays Java null and is written as the bare word null.
		        data = (rs.getString(columnName) == null) ? null : rs.getString(columnName).replace("'", "''");
	
		        if ("VARCHAR2".equalsIgnoreCase(columnTypeName) || "VARCHAR".equalsIgnoreCase(columnTypeName) || "CHAR".equalsIgnoreCase(columnTypeName)
		        		|| "DATE".equalsIgnoreCase(columnTypeName) || "TIMESTAMP".equalsIgnoreCase(columnTypeName) || "DATETIME".equalsIgnoreCase(columnTypeName)) {
	         		// The text "null" in a character or date column is also written as an unquoted
	         		// null, so it is stored as SQL NULL rather than as that text.
	         		if (data != null && !data.equals("null")) {
	         			if ("TIMESTAMP".equalsIgnoreCase(columnTypeName)) {
	         				if("MYSQL".equals(db_type)){
	         					// On MySQL the driver object's toString is used. Otherwise the
	         					// value goes through Timestamp, whose toString gives yyyy-mm-dd
	         					// hh:mm:ss.fffffffff, matching the TO_TIMESTAMP format passed
	         					// alongside.
	         					sqlValues +="TO_TIMESTAMP("+"'"+rs.getObject(columnName).toString()+"'"+",'YYYY-MM-DD HH24:MI:SS.FF')"+",";
	         				}else{
	         					timestamp = rs.getTimestamp(columnName);
	         					sqlValues +="TO_TIMESTAMP("+"'"+timestamp+"'"+",'YYYY-MM-DD HH24:MI:SS.FF')"+",";
	         				}
	         			} else if ("DATETIME".equalsIgnoreCase(columnTypeName)) {
	         				sqlValues +="TO_TIMESTAMP("+"'"+rs.getObject(columnName).toString()+"'"+",'YYYY-MM-DD HH24:MI:SS.FF')"+",";
	         			} else if ("DATE".equalsIgnoreCase(columnTypeName)) {
	         				if("MYSQL".equals(db_type)){
	         					sqlValues +="TO_TIMESTAMP("+"'"+rs.getObject(columnName).toString()+"'"+",'YYYY-MM-DD HH24:MI:SS.FF')"+",";
	         				} else {
	         					timestamp = rs.getTimestamp(columnName);
	         					sqlValues +="TO_TIMESTAMP("+"'"+timestamp+"'"+",'YYYY-MM-DD HH24:MI:SS.FF')"+",";
	         				}
	         			} else {
	         				sqlValues += "'" + data + "'" + ",";
	         			}
	                } else {
	                	sqlValues += data + ",";
	                }
	            } else {
	            	// Numeric and all other types are inserted unquoted, exactly as getString
	            	// returns them.
	            	sqlValues += data + ",";
	            }
		    }
			// Each column and each value ends with a comma, so one trailing character is cut from
			// each list before it is closed.
			sqlCol = sqlCol.substring(0, sqlCol.length()-1);
			sqlCol += ")";
			sqlValues = sqlValues.substring(0, sqlValues.length()-1);
			sqlValues += ")";
			sqlCol += sqlValues;
		} catch (Exception ex) {
			// On an exception, the statement built so far is returned, not an empty string.
			logger.error("colParseMemSql 表数据转换Sql失败!列名="+columnName, ex);
		}
		return sqlCol;
	}


	/**
	 * Reloads one table by looking up catalog rows whose BM_MC equals tableName, whatever
	 * ctp.codetable.load is set to. Only rows with XY_BJ "1" and HCLX "2" are rebuilt. A table
	 * that is already present is dropped and recreated by creatTableFroamDb's retry.
	 */
	public boolean synchronizeTable(String dealMethod, String tableName) {
		List<?> rsList = null;
        Connection ncConnect = null;
        String catalog = SystemApplicationContext.singleton().getValueAsString("ctp.codetable.catalog").trim();
        String defDSName= SystemApplicationContext.singleton().getValueAsString("ctp.default.datasource.id");
        
		try {
			logger.info(" 1、准备cache manager CONNECT。");
			ncConnect = DBConnectionManager.getInstance().getConnection();
			if (ncConnect == null) {
        		logger.info(" cache manager faile..");
        		return false;
    		} else {
        		logger.info(" cache manager faile..");
    		}
			logger.info(" 完成获取cache manager连接。");
        	if (idao == null) {
                logger.info(defDSName+" cache manager connet faile ");
                return false;
        	}	
        	//查询代码表目录结构表，并循环创建临时表，装置数据
            Map<?, ?> resmap = null;
            int gxxh = 0;
            String bmmc = null;
            String schema = null;
            String yybj = null;
            String hclx="";
		    String db_type = SystemApplicationContext.singleton().getValueAsString("ctp.db.type");
		    // tableName is escaped because it is placed inside a quoted literal in the WHERE
		    // clause. The catalog name itself is concatenated as it is.
		    String tableNameLiteral = escapeLiteral(tableName, db_type);
		    String sql = "select GX_XH, BM_MC, DS_MC,XY_BJ,READ_ORDER,HCLX,SCHEMA as SCHEMA,BM_SQL from " + catalog + " where bm_mc='"+tableNameLiteral+"'";
			if("MYSQL".equals(db_type)){
				sql = "select GX_XH, BM_MC, DS_MC,XY_BJ,READ_ORDER,HCLX,`SCHEMA`,BM_SQL from " + catalog +" where bm_mc='"+tableNameLiteral+"'";
			}
    	    rsList = this.idao.queryforlist(sql);
		    long nRow = 0;
		    logger.info(" 从数据库库获取数据初始化缓存库表 begin---------");
		    for (Object obj : rsList) {
		    	resmap = (Map<?, ?>) obj;
		    	// As in the first pass, a null or non-numeric GX_XH throws, which ends the loop
		    	// and returns false.
		    	gxxh = Integer.parseInt((String) resmap.get("GX_XH"));
		    	bmmc = (String) resmap.get("BM_MC");
		    	schema = (String) resmap.get("SCHEMA");
		    	hclx = (String) resmap.get("HCLX");
		    	yybj=StringUtils.stringTrim((String) resmap.get("XY_BJ"));

		    	if("1".equals(yybj) && "2".equals(hclx)){
		    		Calendar start = Calendar.getInstance();
		            Calendar exeEnd = Calendar.getInstance();
		    		if (this.creatTableFroamDb(ncConnect, bmmc, schema)) {
	    				//装载数据
	    				nRow = this.loadDataFroamDb(ncConnect, bmmc, StringUtils.stringTrim((String) resmap.get("BM_SQL")), db_type, schema);
	    				if(nRow >= 0){
		    				SystemApplicationContext.singleton().codeTablePoolMs.put(bmmc,"2");
	    				}
	    			}
		    		exeEnd = Calendar.getInstance();
		    		logger.info(" cache manager loading table[" + bmmc + "]---------共用时间：[," + String.valueOf((exeEnd.getTimeInMillis() - start.getTimeInMillis())) + ",]");
		    		logger.info("代码表："+bmmc+" 加载");
		    	}else {
					logger.info("*********代码表："+bmmc+" 不加载");
				}
		    } 
        } catch (Exception sqlEx) {
        	logger.error("获取代码表目录结构表错误", sqlEx);
        	return false;
        } finally {
        	try {
    			// The connection is passed to both DBConnManager.closeConnection and
    			// DBConnectionManager.freeConnection. Each call has its own catch, so a failure in
    			// one does not skip the other. The finally block also runs on the early returns
    			// above.
    			DBConnManager.getInstance().closeConnection(ncConnect);
    		} catch(Exception ce) {
    			logger.error("关闭数据库连接失败", ce);
    		}
        	try{
        		DBConnectionManager.getInstance().freeConnection(ncConnect);
        	} catch(Exception ce) {
        		logger.error("关闭数据库连接失败", ce);
        	}
        }
		
		
		// A failed catalog lookup, no connection or no JdbcDao returns false; a table that fails to
		// create or load is only logged.
		return true;
	}
	
	/**
	 * Returns false only for a null or empty list. Otherwise it calls the single-table overload
	 * for each element, ignores those results, and returns true. A non-String element throws
	 * ClassCastException.
	 */
	public boolean synchronizeTable(String dealMethod, ArrayList<?> tableName) {
	    
	    
		if(tableName == null || tableName.size() == 0) {
			return false;
		}
		for(int i=0; i<tableName.size(); i++) {
			String stableName = (String)tableName.get(i);
			this.synchronizeTable(dealMethod, stableName);
		}
	
		return true;
	}
	
	/**
	 * Runs the full job, then queries t_cs_dmhcb through a fresh target connection.
	 */
	public static void main(String ars[]) throws SQLException {
		MemDBStartManager manager=new MemDBStartManager();
		manager.runJob();
		Connection ncConnect = DBConnectionManager.getInstance().getConnection();
		 
		String sql="select * from t_cs_dmhcb";
		PreparedStatement ps = ncConnect.prepareStatement(sql);
		ps.executeQuery();
	}
	  /**
	   * Doubles single quotes for any database. On MySQL it first doubles backslashes, since MySQL
	   * string literals treat a backslash as an escape. For example, O'Neil becomes O''Neil, and
	   * on MySQL a\b becomes a\\b. A null input returns null.
	   */
	  private static String escapeLiteral(String value, String dbType) {
		  if (value == null) {
			  return null;
		  }
		  String escaped = value;
		  if ("MYSQL".equals(dbType)) {
			  escaped = escaped.replace("\\", "\\\\");
		  }
		  return escaped.replace("'", "''");
	  }

	  /**
	   * Calls a public no-argument getTime on the value by reflection and casts the result to
	   * Timestamp. Any failure, including a null value, a missing method or a failed cast, returns
	   * null.
	   */
	  private static Timestamp getOracleTimestamp(Object value){
	        try {  
	            Class clz = value.getClass();
	            Method method = clz.getMethod("getTime", null);   
	            return (Timestamp)method.invoke(value, null);
	        } catch (Exception e) {
	          return null;
	       }   
	    }
	  
	  /**
	   * Same reflective getTime call as getOracleTimestamp, with the same null result on any
	   * failure.
	   */
	  private static Timestamp getMysqlTimestamp(Object value){
	        try {  
	            Class clz = value.getClass();
	            Method method = clz.getMethod("getTime", null);   
	            return (Timestamp)method.invoke(value, null);
	        } catch (Exception e) {
	          return null;
	       }   
	    }
}
