package com.cyletro.common.util.db.ext;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *
 * @description 数据库访问类PO中，用于与数据库字段进行关联的字段注解
 *
 */
@Target({ ElementType.FIELD , ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Inherited
public @interface PmcColumn {

    /**
     * 在数据库表中对应的字段
     * @return
     */
    String columnName();

    /**
     * 数据库字段类型，如果是可以进行移植的类型，移植过程将进行必要的类型转化
     * @return
     */
    int type();
    
    /**
     *  提前处理列，业务对象与数据持久化对象无关的列，比如上级编码名称等均可以通过配置方式完成
     *  但是相关数据又需要业务对象中有字段进行传递传进来，比如上级编码名称字段，此时该字段被框架处理后，
     *  不会又去进行解析放入sql和实体里。但是请注意，这里没识别成功后会导致，在表格处理的时候这个字段的vo转化和
     *  sql转化，请自己重写该字段的是否有列处理或者sql键值处理。此处只是防止框架处理时不去对这些数据进行
     *  转化。
     * @return
     */
    boolean ignore () default false;

}
