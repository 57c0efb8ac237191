/*
 * Carries a reply's code, message, reason, sequence number, path, a JSON-string body and a
 * creation timestamp. The constructors, setAll and setCoMe set code and message together. setBody
 * turns objects into JSON and getBody(Class) parses them back. A reply counts as successful when
 * its code is "00", "000" or "0", and getMessage supplies a default success text when such a reply
 * has an empty message.
 */
package com.cyletro.common.api.dto;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.Calendar;

/**
 * 业务系统请求消息的应答基类
 */
public class DtoResponse implements Serializable {
	// 返回结果的应答码
	private String code;
	/**
	 * Message and reason start empty, so the first addMessage or addReason yields just the added
	 * text.
	 */
	private String message = "";
	private String reason = "";
	// 交易跟踪号
	private String tran_seq;
	// 访问路径
	private String path;
	private String body;
	// 时间戳
	private Calendar timestamp = Calendar.getInstance();

	public static DtoResponse newInstance() {
		return new DtoResponse();
	}

	public static DtoResponse newSuccessInstance(Object body) {
		return new DtoResponse("00", "处理成功！",body);
	}

	public DtoResponse() {
	}

	public DtoResponse(String code, String message) {
		this.code = code;
		this.message = message;
	}

	public DtoResponse(String code, String message, Object body) {
		this.code = code;
		this.message = message;
		this.setBody(body);

	}

	/**
	 * The body arrives here as a String, so setBody stores it unchanged; a null body leaves the
	 * field null.
	 */
	public DtoResponse(String code, String message, String reason, String tran_seq, String body) {
		this.code = code;
		this.message = message;
		this.reason = reason;
		this.tran_seq = tran_seq;
		this.setBody(body);
	}

	public String getBody() {
		return body;
	}

	public <E> E getBody(Class<E> cls) {
		if (null != this.body) {
			return JSON.parseObject(this.body, cls);
		} else {
			return null;
		}
	}

	/**
	 * Null is ignored and any earlier body is kept; non-String values become JSON text.
	 */
	public void setBody(Object obj) {
		if (null != obj) {
			if (obj instanceof String) {
				this.body = String.valueOf(obj);
			} else {
				this.body = JSON.toJSONString(obj);
			}
		}
	}

	public void setCoMe(String code, String message) {
		this.code = code;
		this.message = message;
	}

	public void setAll(String code, String message, Object body) {
		this.code = code;
		this.message = message;
		this.setBody(body);
	}

	public String getTran_seq() {
		return tran_seq;
	}

	public void setTran_seq(String tran_seq) {
		this.tran_seq = tran_seq;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getMessage() {
		// The default text is stored in the field, so it stays after this call; a failed reply
		// with an empty message is returned empty.
		if ((null == this.message || "".equals(this.message)) && this.isSuccess()) {
			this.message = "处理成功！";
		}
		return this.message;
	}

	/**
	 * Plain concatenation: if message was set to null before, the result starts with "null".
	 */
	public void addMessage(String newMessage) {
		String oldMessage = this.message;
		this.message = oldMessage + newMessage;
	}

	public void addReason(String newReason) {
		String oldReason = this.reason;
		this.reason = oldReason + newReason;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * For example "00" gives true, while "01" or a null code gives false.
	 */
	public boolean isSuccess() {
		if ("00".equals(this.code) || "000".equals(this.code) || "0".equals(this.code))
			return true;
		else
			return false;
	}

	public Calendar getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Calendar timestamp) {
		this.timestamp = timestamp;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

}
