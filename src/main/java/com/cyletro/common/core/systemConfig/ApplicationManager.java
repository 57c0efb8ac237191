/*
 * Runs startup tasks configured under keys containing "ctp.initapp": keys are sorted, each String
 * value is taken as a class name, the class is built with its no-arg constructor, and runJob is
 * called only if it implements Manager, otherwise it is skipped. A static flag makes later calls
 * return at once after a complete run.
 */
package com.cyletro.common.core.systemConfig;

import com.cyletro.common.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * Title: 系统管理器
 * </p>
 *
 * <p>
 * 此类主要做系统启动后要执行的任务
 * </p>
 *
 * 
 */
public class ApplicationManager {

	/**
	 * Logger for this class
	 */
	private static Logger logger = LoggerFactory.getLogger(ApplicationManager.class);

	/** 判断系统是否已经启动 */
	private static boolean isStartup = false;

	/**
	 * 初始化系统
	 * 
	 * @throws Exception
	 */
	public static void startupSys() throws Exception {
		if (isStartup)
			return;
		// If any class fails to load, instantiate or run, the exception leaves isStartup false, so
		// the next call starts again from the first key and reruns jobs that already ran.
		Map initManagers = SystemApplicationContext.singleton().getValWith("ctp.initapp");
		// With String keys the order is textual, not numeric: "ctp.initapp.10" runs before
		// "ctp.initapp.2" because '1' sorts before '2'.
		Iterator itKey = sortManagers(initManagers);
		Object objKey = null;
		Object objVal = null; 
		Object managerObject = null; 
		String managerClassName = null;
		Manager manager = null;
		while (itKey.hasNext()) {
			objKey = itKey.next();
			objVal = initManagers.get(objKey);
			// 如果是String类型，要执行runJob方法
			if (objVal instanceof String) {
				managerClassName = StringUtils.stringTrim((String) objVal);
				logger.debug(new StringBuilder().append("managerClassName:").append(managerClassName).toString());
				managerObject = Class.forName(managerClassName).newInstance();
				if (managerObject instanceof Manager) {
					manager = (Manager) managerObject;
					manager.runJob();
				}
			}
		}
		isStartup = true;
	}
	/**
	 * 对managers管理器进行排序，并返回一个迭代,排序后返回一个迭代控制符
	 * 
	 * @param initManagers Map
	 * @return Iterator
	 */
	public static Iterator sortManagers(Map initManagers) {

		ArrayList managerList = new ArrayList();
		Set keySet = initManagers.keySet();
		Iterator itKey = keySet.iterator();
		Object objKey = null;
		while (itKey.hasNext()) {
			objKey = itKey.next();
			managerList.add(objKey);
		}
		// Keys must be mutually comparable, otherwise Collections.sort throws ClassCastException.
		Collections.sort(managerList);
		return managerList.iterator();
	}

	/**
	 * @param args
	 * @throws Exception
	 */
	public static void main(String[] args) throws Exception {
		// Runs one fixed Manager directly, bypassing the configuration and the isStartup flag.
		Object managerObject = Class.forName("com.cyletro.common.core.ext.memdb.MemDBStartManager").newInstance();
		if (managerObject instanceof Manager) {
			Manager manager = (Manager) managerObject;
			manager.runJob();
		}
	}

}
