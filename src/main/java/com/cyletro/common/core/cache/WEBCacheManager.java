/*
 * Serves the WEB code tables by delegating reads to EHCacheManager with the EJBWEB deal method.
 * synchronize loads or refreshes into WEBCACHE every table listed in the catalog table named by
 * ctp.codetable.catalog. On the first run (isInited false) it loads the catalog, then each listed
 * table with its SCHEMA prefix, and sets the flag. Later runs reload only the tables that isOld
 * reports as stale, then reload the catalog. The static manager is set only in singleton(), so
 * instances should come from there.
 */
package com.cyletro.common.core.cache;

import com.cyletro.common.core.systemConfig.SystemApplicationContext;
import com.cyletro.common.util.StringUtils;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WEBCacheManager {
    private static Logger logger = LoggerFactory.getLogger(WEBCacheManager.class);

	private static WEBCacheManager instance = null;
	private static EHCacheManager manager = null;

	/**
	 * The EHCacheManager.class lock taken here is the same one getCacheData(String) holds while
	 * reading.
	 */
	public static synchronized WEBCacheManager singleton() {
		if (instance == null) {
			instance = new WEBCacheManager();
			synchronized (EHCacheManager.class) {
				manager = EHCacheManager.getInstance();
			}
		}
		return instance;
	}
	public List getCacheData(String tableName,String filterString)
	{
		List list = null;
		// A null filter becomes empty so that getWebData reads the cache instead of querying the
		// database; any exception is logged and gives null.
		if(filterString==null)
			filterString="";
	    try {
			list=manager.getCacheData(tableName,"EJBWEB",filterString);
		} catch (Exception e) {
            logger.error("查询EHCACHE缓存错误",e);
		}
		return list;
	}

    public List getCacheData(String tableName) {
        List list = null;
        // With code-cache loading on, the read holds the EHCacheManager.class lock, which
        // serializes it with singleton(); otherwise it takes the unlocked two-argument path.
        if (!SystemApplicationContext.singleton().isCodecacheLoad()) {
            list = getCacheData(tableName,"");
        } else {
            synchronized (EHCacheManager.class) {
                try {
                    list = manager.getCacheData(tableName,"EJBWEB","");
                } catch (Exception ex) {
                    logger.error("加载WEB缓存代码表时发生错误: " + ex, ex);
                }
            }
        }
        return list;
    }

	public void synchronize() {
		logger.debug("开始进行WEB端代码表同步！~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
        try {
            String catalogName = StringUtils.stringTrim(SystemApplicationContext.singleton().getValueAsString("ctp.codetable.catalog" ));
        	List list = null;
            // First run: load the catalog table, then every table it lists, each qualified by that
            // row's SCHEMA column when the column is present.
            if(!EHCacheManager.getIsInited()){
            	//先加载代码表目录
                if(!manager.synchronizeTable("WEB","WEBCACHE", catalogName, null)){
                    logger.error("加载缓存代码表时发生错误: " + catalogName);
                }

            	list= manager.getCacheData(catalogName,"EJBWEB","");
            	logger.debug("开始按照树加载代码表");
                if(list!= null && list.size()>0){
                	Map map = null;
                	String tableName = null;
                	String schema=null;
                    for (Object aList : list) {
                        map = (Map) aList;
                        tableName= (String) map.get("BM_MC");
                        schema= (String) map.get("SCHEMA");
                        logger.debug("tableName:"+tableName);
                        //加载剩下的代码表
                        if (!manager.synchronizeTable("WEB","WEBCACHE", tableName , schema)) {
                            logger.error("加载缓存代码表时发生错误: " + tableName);
                        }
                    }
            		
                }else {
                	logger.info("未获取到缓存表配置: " +catalogName);
                }
                // Reached only when no load threw; an exception jumps to the catch below and
                // leaves the flag false, so the next call repeats the full load.
                EHCacheManager.setIsInited(true);
            }else {//判断是否更新
            	if(EHCacheManager.getIsInited()){
                    list= manager.getCacheData(catalogName,"EJBWEB","");
                    if(list!= null && list.size()>0){
                    	
            		    Map map = null;
            			String tableName = null;
            			String schema=null;
                        for (Object aList : list) {
                            map = (Map) aList;
                            tableName= (String) map.get("BM_MC");
                            schema= (String) map.get("SCHEMA");
                            logger.debug("tableName:"+tableName);

                            // isOld compares against the catalog still held in the cache, and it
                            // reloads that catalog itself when the table is missing from it.
                            if (manager.isOld("WEB",catalogName, "WEBCACHE", tableName, schema)) {
                                logger.debug("代码表:"+tableName+"即将从数据库加载最新版本");
                            	if (!manager.synchronizeTable("WEB","WEBCACHE", tableName, schema)) {
                                    logger.error("加载缓存代码表时发生错误: " + tableName);
                                }
                            }
                        }

                    	
                    }else {
                    	logger.error("未获取到缓存表配置: " +catalogName);
                    }
            		//重新加载过期树
                    if (!manager.synchronizeTable("WEB","WEBCACHE", catalogName, null)) {
                        logger.error("加载缓存代码表时发生错误: " + catalogName);
                    }
            	}
            }
            
        } catch (Exception ex) {

            logger.error("WEBCacheManager 中加载缓存代码表时发生错误: ", ex);
            System.out.println("WEBCacheManager 中加载缓存代码表时发生错误: "+ex.getMessage());

        }
	}
	
	/**
	 * Before the first full load this runs synchronize(). After that it checks and reloads only
	 * the given table, leaving the cached catalog and its versions unchanged.
	 */
	public void synchronize(String currTableName, String schema) {
		logger.debug("开始进行WEB端代码表同步！~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
        try {
            String catalogName = StringUtils.stringTrim(SystemApplicationContext.singleton().getValueAsString("ctp.codetable.catalog" ));
            if(!EHCacheManager.getIsInited()){
            	synchronize();
            }else {//判断是否更新
            	if(EHCacheManager.getIsInited()){
                    if (manager.isOld("WEB",catalogName, "WEBCACHE", currTableName, schema)) {
                        logger.debug("代码表:"+currTableName+"即将从数据库加载最新版本");
                    	if (!manager.synchronizeTable("WEB","WEBCACHE", currTableName, schema)) {
                            logger.error("加载缓存代码表时发生错误: " + catalogName);
                        }
                    }
            	}
            }
        } catch (Exception ex) {
            logger.error("WEBCacheManager 中加载缓存代码表时发生错误: ", ex);
            System.out.println("WEBCacheManager 中加载缓存代码表时发生错误: "+ex.getMessage());

        }
	}
}
