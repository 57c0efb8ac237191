/*
 * Abstract generic base for CommIService implementations whose public methods run read-only, join
 * any existing transaction, and roll back on any Exception.
 */
package com.cyletro.common.service.impl;

import com.cyletro.common.service.CommIService;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Transactional(rollbackFor = Exception.class, readOnly = true, propagation = Propagation.SUPPORTS)
public abstract class CommBaseService<T> implements CommIService<T> {

}
