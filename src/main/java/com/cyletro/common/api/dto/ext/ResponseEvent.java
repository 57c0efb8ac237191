/*
 * Carries the result of handling a request: a return flag, a handle code, a forward type and path,
 * a numeric result code and message, response XML and string, four maps and an object array. Each
 * member is a plain field with a getter and setter and no logic between them. Defaults are 0 for
 * fwordType and resCode, empty text for resMsg, resWsXml and resStr, new empty maps, and null for
 * the array and the other strings.
 */
package com.cyletro.common.api.dto.ext;

import java.io.Serializable;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class ResponseEvent implements Serializable {
	private static final long serialVersionUID = 2890018477399297930L;
	private String returnFlag;
	private String handleCode;
	private int fwordType = 0;
	private String fwordPath;
    private int resCode = 0;
    private String resMsg = "";
    private String resWsXml="";
	private String resStr="";

	public String getResStr() {
		return resStr;
	}

	public void setResStr(String resStr) {
		this.resStr = resStr;
	}

	public ConcurrentHashMap getResCurMap() {
		return resCurMap;
	}

	public void setResCurMap(ConcurrentHashMap resCurMap) {
		this.resCurMap = resCurMap;
	}

	public ConcurrentHashMap getRequestCurMap() {
		return requestCurMap;
	}

	public void setRequestCurMap(ConcurrentHashMap requestCurMap) {
		this.requestCurMap = requestCurMap;
	}

	public int getResCode() {
		return resCode;
	}

	public void setResCode(int resCode) {
		this.resCode = resCode;
	}

	public String getResMsg() {
		return resMsg;
	}

	public void setResMsg(String resMsg) {
		this.resMsg = resMsg;
	}

	/**
	 * Declared below the accessors that use them; field initializers still run at construction, so
	 * the maps are non-null until a setter replaces them.
	 */
	private HashMap resMap = new HashMap();
	private HashMap requestMap = new HashMap();
	/**
	 * ConcurrentHashMap rejects null keys and values, unlike the HashMaps above.
	 */
	private ConcurrentHashMap resCurMap = new ConcurrentHashMap();
	private ConcurrentHashMap requestCurMap = new ConcurrentHashMap();
    private Object[] objects;

    /**
     * Returns the array itself, so changes a caller makes to its elements show in this event.
     */
    public Object[] getObjects() {
		return objects;
	}

	public void setObjects(Object[] objects) {
		this.objects = objects;
	}

	public String getFwordPath() {
		return fwordPath;
	}

	public void setFwordPath(String fwordPath) {
		this.fwordPath = fwordPath;
	}

	public int getFwordType() {
		return fwordType;
	}

	public void setFwordType(int fwordType) {
		this.fwordType = fwordType;
	}

	public String getHandleCode() {
		return handleCode;
	}

	public void setHandleCode(String handleCode) {
		this.handleCode = handleCode;
	}

	public String getReturnFlag() {
		return returnFlag;
	}

	public void setReturnFlag(String returnFlag) {
		this.returnFlag = returnFlag;
	}

	public HashMap getResMap() {
		return resMap;
	}

	public void setResMap(HashMap resMap) {
		this.resMap = resMap;
	}

	public String getResWsXml() {
		return resWsXml;
	}

	public void setResWsXml(String resWsXml) {
		this.resWsXml = resWsXml;
	}

	public HashMap getRequestMap() {
		return requestMap;
	}

	public void setRequestMap(HashMap requestMap) {
		this.requestMap = requestMap;
	}

    
}
