/*
 * Carries a business request: a target bean id and method name, a handle code, raw request XML,
 * the caller's UserContext and four parameter maps. getBizParams and setBizParams read and write
 * requestMap only; the other maps are reached only through their own getters and setters. For the
 * event to be serialized, every value placed in the maps must itself be serializable.
 */
package com.cyletro.common.api.dto.ext;

import java.io.Serializable;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 业务请求对象
 */
public class RequestEvent implements Serializable {
	private static final long serialVersionUID = 2093331683336500554L;
	protected String beanId;
	protected String callMethodName;
	protected String handleCode;
	protected String reqWsXml;
    protected UserContext ctx;
    // 请求参数集合
	protected HashMap requestMap = new HashMap();
	protected HashMap reqMap = new HashMap();
	/**
	 * Unlike the two HashMaps, these ConcurrentHashMaps reject null keys and values.
	 */
	protected ConcurrentHashMap requestCurMap = new ConcurrentHashMap();
	protected ConcurrentHashMap reqCurMap = new ConcurrentHashMap();

	/**
	 * Returns null both for a missing key and for a key stored with a null value.
	 */
	public Object getBizParams(String key) {
		return requestMap.get(key);
	}

	public void setBizParams(String key, Object objs) {
		requestMap.put(key, objs);
	}

	public ConcurrentHashMap getRequestCurMap() {
		return requestCurMap;
	}

	public void setRequestCurMap(ConcurrentHashMap requestCurMap) {
		this.requestCurMap = requestCurMap;
	}

	public ConcurrentHashMap getReqCurMap() {
		return reqCurMap;
	}

	public void setReqCurMap(ConcurrentHashMap reqCurMap) {
		this.reqCurMap = reqCurMap;
	}

	public String getHandleCode() {
		return handleCode;
	}

	public void setHandleCode(String handleCode) {
		this.handleCode = handleCode;
	}

	public String getCallMethodName() {
		return callMethodName;
	}

	public void setCallMethodName(String callMethodName) {
		this.callMethodName = callMethodName;
	}

	public String getBeanId() {
		return beanId;
	}

	public void setBeanId(String beanId) {
		this.beanId = beanId;
	}

	/**
	 * Replaces the map reference, so entries added earlier through setBizParams are no longer seen
	 * by getBizParams.
	 */
	public void setRequestMap(HashMap requestMap) {
		this.requestMap = requestMap;
	}

	public UserContext getCtx() {
		return ctx;
	}

	public void setCtx(UserContext ctx) {
		this.ctx = ctx;
	}

	public String getReqWsXml() {
		return reqWsXml;
	}

	public void setReqWsXml(String reqWsXml) {
		this.reqWsXml = reqWsXml;
	}

	public HashMap getReqMap() {
		return reqMap;
	}

	public void setReqMap(HashMap reqMap) {
		this.reqMap = reqMap;
	}

	public HashMap getRequestMap() {
		return requestMap;
	}


}
