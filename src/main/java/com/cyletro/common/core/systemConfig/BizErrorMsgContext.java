package com.cyletro.common.core.systemConfig;

import com.cyletro.common.util.FileURL;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * Title: 系统参数配置信息加载服务
 * </p>
 *
 * <p>
 * Description: 业务错误信息配置加载服务。配置文件 biz/error_message.properties
 * </p>
 *
 * 
 * 
 */
public class BizErrorMsgContext extends HttpServlet {

	/**
	 * Logger for this class
	 */
	private static Logger logger = LoggerFactory
			.getLogger(BizErrorMsgContext.class);

	Properties props = new Properties();

	private static String CORE_BOOTSTRAP = "biz/error_message.properties";

	/**
	 * Static, so every instance shares one loaded pool and the file is read only once until
	 * clear() resets this flag.
	 */
	private static boolean initialized = false;


	/** 参数容器 */
	private static Map contextPool = null;

	private static BizErrorMsgContext bizErrorMsgContext = null;

	/**
	 * <p>
	 * Title: 移除系统参数 The servlet container calls this method only once, after
	 * all service requests have finished or a time-out has occurred. Once the
	 * servlet container calls destroy, it will not call service again unless
	 * the servlet is re-initialized by calling its init method.
	 * </p>
	 *
	 */
	@Override
	public void destroy() {
		super.destroy();
	}

	/**
	 * 构造方法
	 */
	public BizErrorMsgContext() {
		try {
			// Loads the file at construction, so singleton() works outside a servlet container; a
			// later container call to init() returns early.
			init(); // 在系统启动时加载系统配置信息
		} catch (Exception e) {
			// Load failures are only logged, at info level, and construction still completes.
			logger.info(new StringBuilder().append("初始化系统异常：").append(e.getMessage()).toString());
		}
	}

	/**
	 * 初始化系统参数信息
	 *
	 */
	@Override
	public void init() throws ServletException {
		if (initialized)
			return; // 不重复加载
		// Each real load starts from a new map, replacing any earlier one.
		contextPool = new HashMap();
		loadProperties();
		setInitialized(true);
	}

	/**
	 * 加载配置文件到参数容器
	 */
	private void loadProperties() {
		Properties props = getProperties();
		Iterator iter = props.keySet().iterator();


		while (iter != null && iter.hasNext()) {
			String key = (String) iter.next();
			String value = props.getProperty(key);
			synchronized (contextPool) {
				// Values are stored as the raw Strings read from the error message file.
				contextPool.put(key, value);
				logger.info(new StringBuilder()
						.append("初始化系统属性: ").append(key).append(" = ").append(value).toString());
			}
		}
	}

	/** 加载配置文件并生成Properties 对象 */
	private Properties getProperties() {
		Properties props = new Properties();
		InputStream is = null;
		try {
			is = FileURL.singleton().getFileStream(CORE_BOOTSTRAP);
			props.load(is);
		} catch (Exception e) {
			props = null;
			logger.error("读取系统属性配置文件时发生错误:", e);
		} finally {
			try {
				if (is != null)
					is.close();
			} catch (Exception ie) {
			}
		}
		return props;
	}

	/**
	 * 设置系统初始化状态
	 */
	private void setInitialized(boolean flag) {
		initialized = flag;
	}

	/**
	 * 系统配置动态重新加载
	 *
	 * @throws ServletException
	 */
	public void reLoadConfig() throws ServletException {
		// 清除缓存的系统参数
		clear();
		init();
	}

	/**
	 * 读出容器所有信息
	 */
	public String toString() {

		// Prints every loaded key and message.
		return new StringBuilder().append("{ initialized = ").append(initialized).append(", contextPool = [").append(
				contextPool).append("] }").toString();
	}

	/**
	 * 按系统逻辑分组方式获取参数
	 *
	 * @param pkID
	 *            配置项
	 * @param skID
	 *            配置项内的键
	 * @return Object
	 */
	public Object getValue(String pkID, String skID) {
		// Two-level lookup: the entry for pkID must be an IConfigContext, which then resolves
		// skID. Otherwise an error is logged and null is returned.
		Object obj = contextPool.get(pkID);
		if (obj == null) {
			logger.error(new StringBuilder()
					.append("找不到配置项：").append(pkID).append("　，请检查配置文件：").append(CORE_BOOTSTRAP).toString());
			return null;
		}
		if (obj instanceof IConfigContext) {
			IConfigContext configContext = (IConfigContext) obj;
			return configContext.getValue(skID);
		} else {
			logger.error(new StringBuilder()
					.append("配置项：").append(pkID).append("　没有加载或加载错误，请检查配置文件：").append(CORE_BOOTSTRAP).toString());
			return null;
		}
	}

	/**
	 * 按系统逻辑分组方式获取参数 以String格式返回
	 *
	 * @param pkID
	 *            配置项
	 * @param skID
	 *            配置项内的键
	 * @return String
	 */
	public String getValueAsString(String pkID, String skID) {
		// Throws ClassCastException if the resolved value is not a String.
		return (String) getValue(pkID, skID);
	}

	/**
	 * 直接获取参数
	 *
	 * @param key
	 * @return
	 */
	public Object getValue(String key) {
		// Returns null for a message key that was not loaded.
		return contextPool.get(key);
	}

	/**
	 * 直接获取参数 以String格式返回
	 *
	 * @param key
	 * @return
	 */
	public String getValueAsString(String key) {
		return (String) getValue(key);
	}

	/**
	 * 取出key值包含特定character的值
	 *
	 * @param key
	 * @return Map
	 */
	public Map getValWith(String key) {
		// Matches by substring, not prefix: "ERR_00" selects every key that contains it anywhere.
		// The result is a new map, so changes to it leave the pool untouched.
		Map vals = new HashMap();
		Set keys = contextPool.keySet();
		Iterator itKeys = keys.iterator();
		while (itKeys.hasNext()) {
			Object objKey = itKeys.next();
			if (objKey instanceof String) {
				String strKey = (String) objKey;
				if (strKey.indexOf(key) != -1)
					vals.put(strKey,contextPool.get(strKey));
			}

		}
		return vals;
	}

	/**
	 * Created on first call, which also triggers the file load.
	 */
	public static BizErrorMsgContext singleton() {
		if (bizErrorMsgContext == null)
			bizErrorMsgContext = new BizErrorMsgContext();
		return bizErrorMsgContext;
	}

	private boolean containsKey(Object key) {
		return contextPool.containsKey(key);
	}

	private boolean containsValue(Object value) {
		return contextPool.containsValue(value);
	}

	/**
	 * 清除参数缓存中所有的参数数据
	 */
	public void clear() {
		// Resetting the flag is what lets the next init() load the file again.
		contextPool.clear();
		initialized = false;
		logger.info("清除参数缓存中所有的参数数据");
	}

	/**
	 * @param args
	 */
	public static void main(String[] args) {

		String s=BizErrorMsgContext.singleton().getValueAsString("BIZ.COMM.ERR_00_0001");
		System.out.println(s);
	}

}
