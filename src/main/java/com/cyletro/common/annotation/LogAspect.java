/*
 * Wraps each method annotated with @Log, logging its short signature and the annotation's value
 * before and after the call.
 */
package com.cyletro.common.annotation;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 日志监控切面：@Log标注的方法执行前后记录日志
 */
@Aspect
@Component
public class LogAspect {

	private static Logger logger = LoggerFactory.getLogger(LogAspect.class);

	/**
	 * The binding name log matches the parameter, so the annotation instance arrives as the second
	 * argument.
	 */
	@Around("@annotation(log)")
	public Object around(ProceedingJoinPoint point, Log log) throws Throwable {
		String method = point.getSignature().toShortString();
		logger.info("{} 开始执行 {}", method, log.value());
		// If proceed throws, the exception passes through and no end line is written.
		Object result = point.proceed();
		logger.info("{} 执行结束 {}", method, log.value());
		return result;
	}
}
