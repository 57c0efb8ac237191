/*
 * Empty serializable type for service response information, carrying only its serialVersionUID.
 */
package com.cyletro.bizcore.comm.vo;

import java.io.Serializable;

/**
 * 服务接口应答信息
 */
public class ResponseInfo implements Serializable {

	private static final long serialVersionUID = 1L;
}
