/*
 * Checks that a @Log method is logged before and after its body, by finding the start line, the
 * body's own print and the end line in that order in the captured console output.
 */
package com.cyletro.common.annotation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

/**
 * @Log标注的方法执行前后有日志
 */
@SpringBootTest
@ExtendWith(OutputCaptureExtension.class)
class LogAspectTest {

	public static class Demo {

		@Log("演示任务")
		public String run() {
			System.out.println("demo running");
			return "done";
		}
	}

	@Autowired
	private AutowireCapableBeanFactory beanFactory;

	@Test
	void logsBeforeAndAfterMarkedMethod(CapturedOutput output) {
		// createBean runs the instance through the container's post-processors, so the aspect
		// proxy wraps it; a plain new Demo() would skip the logging.
		assertEquals("done", beanFactory.createBean(Demo.class).run());
		String out = output.getOut();
		int before = out.indexOf("开始执行 演示任务");
		int running = out.indexOf("demo running");
		int after = out.indexOf("执行结束 演示任务");
		assertTrue(before >= 0 && before < running && running < after, out);
	}
}
