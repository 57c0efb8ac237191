/*
 * Loads system configuration into one static key-value pool and then builds the SystemContext.
 * First every entry of core/core.properties, read through FileURL, is copied into the pool as a
 * string. Then, for each comma-separated name listed under ctp.cfg.file, the class named under
 * name.loader loads that name's file list, and the resulting IConfigContext replaces the list in
 * the pool. The pool and the initialized flag are static, so init loads only once until clear
 * resets the flag; reLoadConfig runs clear and then init in that order.
 */
package com.cyletro.common.core.systemConfig;

import com.cyletro.common.util.FileURL;
import com.cyletro.common.util.StringUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 系统属性 
 */
public class SystemApplicationContext {
	private static Logger logger = LoggerFactory.getLogger(SystemApplicationContext.class);
	
	Properties props = new Properties();
	/**
	 * Set only at the end of init, so it stays null for an instance whose init returned early or
	 * failed before that step.
	 */
	SystemContext sctx = null;
	// 配置文件
	private static String CORE_BOOTSTRAP = "core/core.properties";
	// 初始化状态标记
	private static boolean initialized = false;
	
	/**
	 * Holds raw property strings and, under each name listed in ctp.cfg.file, the loaded
	 * IConfigContext, all in one map shared by every instance.
	 */
	private static Map contextPool = null;
	
	// 静态字典表
	public static Map codeTablePoolMs = null;
	private static SystemApplicationContext applicationContext = null;
	
	/**
	 * Lazily creates the shared instance on the first call; later calls return that same object.
	 */
	public static SystemApplicationContext singleton() {
		if (applicationContext == null) {
			applicationContext = new SystemApplicationContext();
		}
		return applicationContext;
	}
	
	/**
	 * Failures in init are only logged, so construction still succeeds and returns an instance
	 * with whatever was loaded before the error.
	 */
	public SystemApplicationContext() {
		try {
			init();
		} catch (Exception e) {
			logger.info("初始化系统异常：" + e.getMessage());
		}
	}

	public void init() throws Exception {
		logger.info("cssnjworks-系统初始化加载-init");
		if (initialized) {
			// 已经初始化过则不再重复加载
			return;
		}
		// A fresh pool is made here, so a reload after clear starts from an empty map.
		contextPool = new HashMap();
		
		// 静态字典表
		codeTablePoolMs = Collections.synchronizedMap(new HashMap());
		
		// 加载基本配置文件
		loadProperties();
		// 加载 ctp.cfg.file 所列配置
		loadApplicationConfigData();
		// Built last so that the SystemContext is created only after every config section has been
		// tried.
		sctx = new SystemContext();
		setInitialized(true);
	}

	/**
	 * Copies each key of the bootstrap properties into the pool, with the value as a String.
	 */
	private void loadProperties() {
		Properties props = getProperties();
		Iterator iter = props.keySet().iterator();
		String key = null;
		String value = null;
		while (iter != null && iter.hasNext()) {
			key = (String) iter.next();
			value = props.getProperty(key);
			synchronized (contextPool) {
				contextPool.put(key, value);
				logger.info("初始化系统属性: " + key + " = " + value);
			}
		}
	}

	/**
	 * 读取配置文件加载配置
	 */
	private void loadApplicationConfigData() {
		// Example: ctp.cfg.file = "a, b" gives the names "a" and "b"; if the pool has a = "x.xml,
		// y.xml" and a.loader = some loader class, that loader gets ["x.xml","y.xml"].
		String gdlt_cfg_file = (String) contextPool.get("ctp.cfg.file");
		if (gdlt_cfg_file == null) {
			gdlt_cfg_file = "";
		}
		StringTokenizer stConfig = new StringTokenizer(gdlt_cfg_file, ",");
		String config = null;
		String configFileNames = null;
		String loaderName = null;
		StringTokenizer stConfigFileNames = null;
		ArrayList<String> fileNames = null;
		IConfigContextLoader loader = null;
		IConfigContext configContext = null;
		String[] files = null;
		while (stConfig.hasMoreElements()) {
			config = ((String) stConfig.nextElement()).trim();
			configFileNames = (String) contextPool.get(config);
			// A name with no file list is logged and skipped; the other names still load.
			if (configFileNames == null) {// 没有配置文件
				logger.error("配置文件错误，配置项：" + config + "没有配置");
				continue;
			}
			stConfigFileNames = new StringTokenizer(configFileNames, ",");
			fileNames = new ArrayList<String>();
			while (stConfigFileNames.hasMoreElements()) {
				fileNames.add(((String) stConfigFileNames.nextElement()).trim());
			}
			// 找出配置项的类加载器
			loaderName = (String) contextPool.get(config + ".loader");
			// 实例化该类
			try {
				// The loader class must have a public no-argument constructor and implement
				// IConfigContextLoader.
				loader = (IConfigContextLoader) Class.forName(loaderName).newInstance();
				// 加载配置文件
				files = new String[fileNames.size()];
				for (int i = 0; i < fileNames.size(); i++) {
					files[i] = fileNames.get(i);
					logger.info("正在加载配置文件files....." + files[i]);

				}
				configContext = loader.loadConfigData(files);
				logger.info("正在加载配置文件" + "files" + files + "结束!");
				// Overwrites the string file list with the loaded context; if loading throws, the
				// string stays, and getValue(pkID, skID) later reports the name as not loaded.
				synchronized (contextPool) {
					// 将内容放入到容器中
					contextPool.put(config, configContext);
				}
			} catch (ClassNotFoundException cnfe) {
				logger.error("加载配置文件时发生错误，找不到类：" + loaderName);
				cnfe.printStackTrace();
			} catch (Exception ex) {
				ex.printStackTrace();
				logger.error("加载配置文件时发生错误(" + config + "):  " + ex.getMessage(), ex);
			}
		}
		logger.info("创建 SystemApplicationContext 类实例");

	}

	/**
	 * 读取配置文件
	 */
	private Properties getProperties() {
		// Returns null when the bootstrap file cannot be opened or parsed.
		Properties props = new Properties();
		InputStream is = null;
		try {
			// 通过url获取配置文件
			is = FileURL.singleton().getFileStream(CORE_BOOTSTRAP);
			props.load(is);
		} catch (Exception e) {
			props = null;
			logger.error("读取系统属性配置文件时发生错误:", e);
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
			}
		}
		return props;
	}

	public SystemContext getSctx() {
		return sctx;
	}

	public void setSctx(SystemContext sctx) {
		this.sctx = sctx;
	}

	private void setInitialized(boolean flag) {
		initialized = flag;
	}
	
	/**
	 * 重载
	 */
	public void reLoadConfig() throws Exception {		
		//清空缓存 contextPool
		clear();
		//重新加载
		init();
	}

	@Override
	public String toString() {
		return "{ initialized = " + initialized + ", contextPool = [" + contextPool + "] }";
	}

	/**
	 * Two-level lookup: pkID selects a loaded IConfigContext in the pool, and skID is resolved
	 * inside it; both failure cases log and return null.
	 */
	public Object getValue(String pkID, String skID) {
		Object obj = contextPool.get(pkID);
		if (obj == null) {
			logger.error("找不到配置项：" + pkID + "　，请检查配置文件：" + CORE_BOOTSTRAP);
			return null;
		}
		if (!(obj instanceof IConfigContext)) {
			logger.error("配置项：" + pkID + "　没有加载或加载错误，请检查配置文件：" + CORE_BOOTSTRAP);
			return null;
		}
		IConfigContext configContext = (IConfigContext) obj;
		return configContext.getValue(skID);
	}

	/**
	 * The cast throws ClassCastException if the stored value is not a String.
	 */
	public String getValueAsString(String pkID, String skID) {
		return (String) getValue(pkID, skID);
	}

	/**
	 * Plain pool lookup, so after loading a config name it returns the IConfigContext rather than
	 * the original file list.
	 */
	public Object getValue(String key) {
		return contextPool.get(key);
	}

	public String getValueAsString(String key) {
		return (String) getValue(key);
	}

	/**
	 * Substring match on keys: "ctp.mode" matches "ctp.mode.dev.debugger", and an empty key
	 * matches every String key.
	 */
	public Map getValWith(String key) {
		Map vals = new HashMap();
		Set keys = contextPool.keySet();
		Iterator itKeys = keys.iterator();
		Object objKey = null;
		String strKey = null;
		while (itKeys.hasNext()) {
			objKey = itKeys.next();
			if (objKey instanceof String) {
				strKey = (String) objKey;
				if (strKey.indexOf(key) != -1) {
					vals.put(strKey, contextPool.get(strKey));
				}
			}
		}
		return vals;
	}

	/**
	 * Only the exact value "0" turns loading off; a missing key gives null and counts as true.
	 */
	public boolean isCodecacheLoad() {
		boolean isCodecacheLoad = true;
		String loadBj = this.getValueAsString("ctp.codetable.load");
		if ("0".equals(loadBj)) {
			isCodecacheLoad = false;
		} else {
			isCodecacheLoad = true;
		}
		return isCodecacheLoad;
	}

	private boolean containsKey(Object key) {
		return contextPool.containsKey(key);
	}

	private boolean containsValue(Object value) {
		return contextPool.containsValue(value);
	}

	/**
	 * Resets the static flag so that the next init call reloads everything.
	 */
	public void clear() {
		contextPool.clear();
		initialized=false;
		logger.info("清除参数缓存中所有的参数数据");
	}

	public static void main(String[] args) {
		String s = singleton().getValueAsString("ctp.mode.dev.debugger");
		s = StringUtils.isoToUTF8(s);
		System.out.println(s);
	}
}
