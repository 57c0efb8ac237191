/*
 * Generic data-access contract for an entity type T: listing, key lookup, save, delete, batch
 * delete by property, full or non-null updates, and example queries.
 */
package com.cyletro.common.service;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * @description 公共使用service层
 */

@Service
public interface IService<T> {

    List<T> selectAll();

    T selectByKey(Object key);

    int save(T entity);

    int delete(Object key);

    int batchDelete(List<String> ids, String property, Class<T> clazz);

    int updateAll(T entity);

    int updateNotNull(T entity);

    List<T> selectByExample(Object example);

}
