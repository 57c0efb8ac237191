/*
 * Empty serializable type for service request information, carrying only its serialVersionUID.
 */
package com.cyletro.bizcore.comm.vo;

import java.io.Serializable;

/**
 * 服务接口请求信息
 */
public class RequestInfo implements Serializable {

	private static final long serialVersionUID = 1L;
}
