/*
 * Loads code tables from the database into named Ehcache caches through EHCachePool and returns
 * them as lists of column-to-value maps. Reads go through getWebData, which picks the in-memory
 * database, the cache or a direct query from the table's mode in codeTablePoolMs and from whether
 * a filter is given. Every database read goes through getDataFromDB, which checks the table name
 * and turns the filter into bound parameters via filterSql. isOld compares a table's GX_XH version
 * in the cached catalog table with the database copy. The static isInited flag records that the
 * full load has run.
 */
package com.cyletro.common.core.cache;

import com.cyletro.common.core.ext.memdb.DBConnectionManager;
import com.cyletro.common.core.systemConfig.SpringContextUtil;
import com.cyletro.common.core.systemConfig.SystemApplicationContext;
import com.cyletro.common.dao.JdbcDao;
import com.cyletro.common.util.StringUtils;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sql.rowset.CachedRowSet;

import net.sf.ehcache.CacheException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.support.rowset.SqlRowSet;
import org.springframework.jdbc.support.rowset.SqlRowSetMetaData;

public class EHCacheManager {
	private static Logger logger = LoggerFactory.getLogger(EHCacheManager.class);

	private static EHCacheManager instance = null;
	/**
	 * Assigned only by the private constructor, and read by the static cache helpers below, so an
	 * instance must exist before those helpers run.
	 */
	private static EHCachePool manager = null;
	private static EHCacheManager ehmanager = null;
	private static String WEB_CACHE = "WEBCACHE";

	@Autowired
	private JdbcDao idao1;

	/**
	 * Keeps its own instance field, separate from the one getInstance() uses; both constructions
	 * point the shared manager at the same EHCachePool.
	 */
	public static EHCacheManager singleton() {
		if (instance == null) {
			instance = new EHCacheManager();
		}
		return instance;
	}
	/**
	 * 数据库连接
	 */
	private static JdbcDao idao=(JdbcDao)SpringContextUtil.getBean("JdbcDao");
	/**
	 * 是否执行过全局加载
	 */
	private static boolean isInited = false;

	private EHCacheManager(){
		manager = EHCachePool.getInstance();
	}

	public static EHCacheManager getInstance(){
		if(ehmanager == null)
		{
			ehmanager = new EHCacheManager();

		}
		return ehmanager;
	}
	/*缓存数据同步处理*/
	/**
	 * 同步一张表的内容到缓存中
	 * @param		_cacheName 	缓存的名称
	 * @param		_tableName	缓存的表名
	 * @param		schema 数据库Schma
	 */
	public synchronized boolean synchronizeTable(String dealMethod,String _cacheName,String _tableName, String schema) throws Exception{
		List<Map<String, Object>> _data = null;
		synchronized(manager)
		{
			logger.debug("开始更新表:"+_tableName+"到缓存:"+_cacheName+"中");
			
			String tbname = _tableName;
			if(schema!=null && !"".equals(schema))
				tbname = schema + "." + tbname;
			_data = getDataFromDB(dealMethod,tbname, "");
			manager.put(_cacheName,_tableName,(ArrayList<Map<String, Object>>)_data);
			logger.debug("更新成功");
		}
		return true;
	}
	/**
	 * 同步一群表的内容到缓存中
	 * @param		_cacheName 	缓存的名称
	 * @param		_tableName	数组保存了所有要同步的表名
	 */
	public synchronized boolean synchronizeTable(String dealMethod,String _cacheName,ArrayList<?> _tableName) throws Exception{
		String tbName = null;
		List<Map<String, Object>> _data = null;
		for(int loop = 0;loop < _tableName.size();loop ++){
			tbName = (String)_tableName.get(loop);
			_data = getDataFromDB(dealMethod,tbName,"");
			manager.put(_cacheName,tbName,(ArrayList<Map<String, Object>>)_data);
		}
		return true;
	}
	/*缓存数据查询处理*/
	/**
	 * @param		tableName 	缓存的表名
	 * @param		filterString 过滤条件
	 * @return 		满足条件的表集合
	 */
	public List getCacheData(String tableName,String dealMethod,String filterString)throws CacheException,Exception
	{
		return getWebData(tableName,filterString);
	}

	/**
	 * 通过表同步树获取表数据
	 * @param tableName
	 * @return 用户表List 数据
	 * <LI>列名列:BM_MC    </LI>
	 */
    public List getHcbxxbData(String tableName) throws CacheException {
        // The catalog table name comes from the ctp.codetable.catalog setting; the requested name
        // is bound as the BM_MC parameter.
        String catalogName = StringUtils.stringTrim(SystemApplicationContext.singleton().getValueAsString("ctp.codetable.catalog" ));
        StringBuffer sql = new StringBuffer("select GX_XH, BM_MC, DS_MC,XY_BJ,READ_ORDER ,HCLX,COLUMN_ID,COLUMN_VALUE from ");
        sql.append(catalogName).append(" where bm_mc=?");
    	
        return idao.queryforlist(sql.toString(), tableName);
    }
	/**
	 * 比较最新表和缓存表版本获取用户表内容
	 * @param		tableTree 	代码表生成表树不允许刷新
	 * @param		tableName 	数据库的表名
	 * @param		schema 	所属帐套
	 * @return 		返回是否过期
	 */
	public boolean isOld(String dealMethod, String tableTree, String cacheName, String tableName, String schema) throws SQLException,CacheException,Exception
	{
		logger.debug("开始判断版本 EHCacheManager::isOld");
		int version1 = 0;
		int version2 = 0;
		logger.debug("tableTree:"+tableTree);
		List listNew = getDataFromDB(dealMethod,tableTree,"");
		logger.debug("rowSetNew:"+listNew);
		List listOld = getDataFormCache(cacheName,tableTree);
		logger.debug("rowSetNew:"+listOld);
		logger.debug("tableName:"+tableName);
		Map map = null;
		// Neither loop stops at a match, so with duplicate BM_MC rows the last GX_XH wins; GX_XH
		// must be a numeric String, or the cast or parse throws.
		for(int i =0; listNew != null && i<listNew.size();i++){
			map = (Map) listNew.get(i);
			if(tableName.equals(map.get("BM_MC"))){
				logger.debug("new找到:"+tableName);
				version2 = Integer.parseInt((String) map.get("GX_XH"));
			}
		}
		for(int i =0; listOld != null && i<listOld.size();i++){
			map = (Map) listOld.get(i);
			if(tableName.equals(map.get("BM_MC"))){
				logger.debug("old找到:"+tableName);
				version1 = Integer.parseInt((String) map.get("GX_XH"));
			}
		}

		logger.debug("version1:"+version1 + "version2:"+version2);
		if(version1 == 0){
			//第一次加载，表树不带帐套
			synchronizeTable(dealMethod,cacheName,tableTree,null);
			return true;
		}

		if(version1<version2){

			return true;
		}

		else
		return false;
	}

	public static boolean getIsInited(){
		return isInited;
	}

	public static void setIsInited(boolean isinit){
		isInited = isinit;
	}
	/**
	 * With mode 2 the in-memory database is tried first, then the database, both with the filter.
	 * Otherwise a filter always goes to the database, and no filter reads WEBCACHE, falling back
	 * to the database on a miss. Fallback results are not written back to the cache, and every
	 * path can return null when there are no rows.
	 */
	private List getWebData(String tableName,String filterString) throws CacheException,Exception
	{
		String codeTableMs="";
		List result=null;
		if(SystemApplicationContext.singleton().codeTablePoolMs.get(tableName)!= null) {
			codeTableMs=(String)SystemApplicationContext.singleton().codeTablePoolMs.get(tableName);	
		}

        logger.debug("EHCacheManager getWebData tableName="+SystemApplicationContext.singleton().codeTablePoolMs);
        logger.debug("EHCacheManager getWebData tableName="+tableName+";codeTableMs="+codeTableMs);
        if("2".equals(codeTableMs)) {
        	result=getDataFormMemDB(tableName,filterString);
        	if(result==null){ 
           	 logger.debug("EHCacheManager getWebData 内存缓存数据集为空,从数据库查询.....");
           	result=getDataFromDB("WEB",tableName,filterString);
           }

        }else{
            if(filterString != null && !"".equals(filterString)){
                logger.debug("过滤条件时,从数据库查询.....");
                result=getDataFromDB("WEB",tableName,filterString);
            }else{
                result=getDataFormCache(WEB_CACHE,tableName);
                if(result==null){
                    logger.debug("EHCacheManager getWebData 缓存数据集为空,从数据库查询.....");
                    result=getDataFromDB("WEB",tableName,"");
                }
            }
        }

	    return result;
	}


	private static void closeConnection(Connection conn) throws java.sql.SQLException
	{

			if(conn!=null)
				conn.close();

	}

	/**
	 * 没有带缓存的从数据库查询
	 * @param 		dealmethod 	处理方式
	 * @param 		tableName 	数据库的表名
	 * @param 		filterString where后条件
	 */
	private List getDataFromDB(String dealmethod,String tableName,String filterString) throws Exception{
		logger.debug("EHCacheManager getDataFromDB dealmethod"+dealmethod+";tableName="+tableName+";filterString="+filterString);
		String db_type=SystemApplicationContext.singleton().getValueAsString("ctp.db.type");
        // 表名只能是标识符，可带帐套
        if(tableName == null || !tableName.matches("\\w+(\\.\\w+)?")){
        	throw new IllegalArgumentException("表名错误:" + tableName);
        }
		StringBuffer sql ;
		sql = new StringBuffer("select * from ");
		sql.append(tableName).append(" where 1=0");
        SqlRowSet rs = idao.queryforRowset(sql.toString());
        SqlRowSetMetaData rsmd = rs.getMetaData();
        sql = new StringBuffer("select ");
        for(int i=0;i<rsmd.getColumnCount();i++){
        	if(!rsmd.getColumnTypeName(i+1).equalsIgnoreCase("TIMESTAMP")) {
            	// SCHEMA is a reserved word in MySQL, so a column with that name is quoted with
            	// backticks.
            	if("MYSQL".equals(db_type) && "SCHEMA".equals(rsmd.getColumnName(i+1).toUpperCase())){
            		sql.append("`").append(rsmd.getColumnName(i+1)).append("`,");
            	}else {
                	sql.append(rsmd.getColumnName(i+1)).append(",");
            	}
        	}
        }
       sql=new StringBuffer(sql.substring(0,sql.length()-1));       
        sql.append(" from ").append(tableName);
        List<Object> params = new ArrayList<Object>();
        if(filterString != null && filterString.trim().length() > 0){
            // Filter values become ? placeholders, and their values are collected in params in the
            // same order.
            sql.append(" where ").append(filterSql(filterString, params));
        }
        logger.debug("执行的sql查询: sql="+sql.toString());
        //从数据库获取数据
        List list=idao.queryforlist(sql.toString(), params.toArray());
        
        if (list != null && list.size() != 0) {	
        	return list;
        }
        logger.info("EHCacheManager WEB端代码表缓存更新错误, 没有查询到数据");
		return null;
	}

	/**
	 * 从指定缓存中获取表数据
	 * @param tableName 数据库表名
	 * @return 数据库缓存中的数据集
	 */
	private static List getDataFormCache(String cacheName,String tableName)  throws CacheException{
		logger.debug("从缓存"+ cacheName +"中获取表：" + tableName + "的数据");
		return (List)manager.get(cacheName,tableName);
	}
	
	/**
	 * Appends the parsed filter after where 1=1, binds its values in order and maps each row by
	 * column name. No connection, no rows or any exception all give null, which getWebData treats
	 * as a cue to query the main database. The statement is closed and the connection freed in the
	 * finally block.
	 */
	private static  List getDataFormMemDB(String tableName, String filterString){
        logger.debug(" ===HSQLDB EHCacheManager getDataFormMemDB 从内存数据流中取 tableName="+tableName+";filterString+"+filterString);
        
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		Connection ncConnect = null ;
		PreparedStatement stmt = null;
	    java.util.Calendar createStart=java.util.Calendar.getInstance();
	    java.util.Calendar createEnd=java.util.Calendar.getInstance();
	    try {
	    	String sql="";
	    	List<Object> params = new ArrayList<Object>();
			ncConnect = DBConnectionManager.getInstance().getConnection();
			if(ncConnect==null) return null;
			if(filterString!=null&&!"".equals(filterString)) {
				sql="select * from "+tableName+" where 1=1 and "+filterSql(filterString, params);
			}else {
				sql="select * from "+tableName;
			}
            logger.debug("==HSQLDB EHCacheManager getDataFormMemDB 从内存数据流中取 zsj sql="+sql);
            
            stmt = ncConnect.prepareStatement(sql);
            for (int i = 0; i < params.size(); i++) {
            	stmt.setObject(i + 1, params.get(i));
            }
            ResultSet rs = stmt.executeQuery();
            ResultSetMetaData md = rs.getMetaData();
            int num = md.getColumnCount();
            Map<String, Object> map = null;
            while (rs.next()) {
              map = new HashMap<String, Object>();
              for (int i = 1; i <= num; i++) {
                  map.put(md.getColumnName(i), rs.getObject(i));
              }
              result.add(map);
            }
	      if(result != null){
	    	  if(result.size()==0) {
		          logger.debug(" ==HSQLDB  EHCacheManager getDataFormMemDB result size =0 sql="+sql);
	    		  result = null;
	    	  }
	      }
		} catch (Exception ex) {
            logger.error("EHCacheManager getDataFormMemDB tableName="+tableName+";filterString",ex);
			result=null;
		}finally{
			try {
				if (stmt != null) stmt.close();
				DBConnectionManager.getInstance().freeConnection(ncConnect);
			} catch (Exception ce) {
				logger.error("关闭数据库连接失败",ce);
			}
			createEnd=java.util.Calendar.getInstance();
		}
        logger.debug(" ==HSQLDB  EHCacheManager getDataFormMemDB 从内存数据流中取 tableName"+tableName+";filterString+"+filterString+";"+"结束 耗时="+(createEnd.getTimeInMillis()-createStart.getTimeInMillis())+"毫秒");
	    
		return result;
	}

	/** 过滤条件中的一项：列名 比较符 值（单引号字符串或数字），项间以and连接 */
	private static final Pattern FILTER_ITEM = Pattern.compile("\\s*(\\w+)\\s*(=|<>|!=|<=|>=|<|>|(?i:like)\\b)\\s*('(?:[^']|'')*'|-?\\d+(?:\\.\\d+)?)\\s*(?:(?i:and)\\b|$)");

	/**
	 * 过滤条件转为带?的条件，值按顺序放入params；不合此格式的条件抛出IllegalArgumentException
	 */
	private static String filterSql(String filterString, List<Object> params) {
		StringBuffer where = new StringBuffer();
		Matcher matcher = FILTER_ITEM.matcher(filterString);
		for (int pos = 0; pos < filterString.length(); pos = matcher.end()) {
			if (!matcher.region(pos, filterString.length()).lookingAt()) {
				throw new IllegalArgumentException("过滤条件错误:" + filterString);
			}
			String value = matcher.group(3);
			// Quoted strings lose their outer quotes and have doubled quotes collapsed; numbers
			// are bound as BigDecimal.
			params.add(value.startsWith("'") ? value.substring(1, value.length() - 1).replace("''", "'") : new BigDecimal(value));
			where.append(where.length() > 0 ? " and " : "").append(matcher.group(1)).append(' ').append(matcher.group(2)).append(" ?");
		}
		return where.toString();
	}

	/**
	 * 根据过滤条件过滤缓存数据集，目前直接返回原数据集
	 * @param 		data 缓存中的数据集
	 * @param 		filterString WHERE后条件
	 */
	private static CachedRowSet filteData(CachedRowSet data,String filterString){
		logger.debug("根据过滤条件从缓存中获取数据");
		logger.debug("filterString:"+filterString);

		if(data == null)
		{
			logger.debug("过滤数据集为空");
			return null;
		}
		filterString = filterString.trim();
		return data;

	}
}
