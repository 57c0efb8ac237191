package com.cyletro.common.service;

import org.springframework.stereotype.Service;

/**
 * @description 公共使用service层
 */

@Service
public interface CommIService<T> {

}
