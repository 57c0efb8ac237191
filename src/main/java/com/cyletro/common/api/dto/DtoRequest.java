/*
 * Wraps a business request as a sequence number, channel, identity type and a body held as a JSON
 * string. newInstance(Object) stamps a random UUID as the sequence number and stores the body;
 * getBody(Class) parses that text back into an object with fastjson.
 */
package com.cyletro.common.api.dto;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.UUID;

/**
 * 业务系统消息请求基类
 */
public class DtoRequest implements Serializable {

	// 交易流水号
	private String tran_seq = null;
	// 请求渠道
	private String channel_id;
	private String identity_type;
	// 消息包体
	private String body;

	public static DtoRequest newInstance() {
		return new DtoRequest();
	}

	public static DtoRequest newInstance(Object obj) {
		DtoRequest dtoRequest = new DtoRequest();
		String tran_seq = UUID.randomUUID().toString();
		dtoRequest.setTran_seq(tran_seq);
		dtoRequest.setBody(obj);
		return dtoRequest;
	}

	public String getTran_seq() {
		return tran_seq;
	}

	public void setTran_seq(String tran_seq) {
		this.tran_seq = tran_seq;
	}

	public String getChannel_id() {
		return channel_id;
	}

	public void setChannel_id(String channel_id) {
		this.channel_id = channel_id;
	}

	public String getIdentity_type() {
		return identity_type;
	}

	public void setIdentity_type(String identity_type) {
		this.identity_type = identity_type;
	}

	/**
	 * Returns null when no body has been set.
	 */
	public <E> E getBody(Class<E> cls) {
		if (null != this.body) {
			return JSON.parseObject(this.body, cls);
		} else {
			return null;
		}
	}

	public String getBody() {
		return body;
	}

	/**
	 * A String is stored as it is and any other object is serialized to JSON; null is ignored, so
	 * the previous body is kept and cannot be cleared through this method.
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

}
