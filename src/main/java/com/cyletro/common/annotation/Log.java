package com.cyletro.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 日志监控的注解类
 * 标注该类的方法执行前后添加日志监控
 */
@Target(ElementType.METHOD) // 注解放置的目标位置,METHOD是可注解在方法级别上
@Retention(RetentionPolicy.RUNTIME) // 注解在哪个阶段执行
public @interface Log {

	/**
	 * 日志提示信息
	 */
	String value() default "";
}
