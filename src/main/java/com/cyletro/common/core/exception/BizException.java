package com.cyletro.common.core.exception;

/**
 * <p>
 * Title:  系统基本业务异常,有异常处理将接收到该异常
 * </p>
 *
 */
public class BizException extends Exception {

    /**
     * Checked exception, so callers must catch or declare it; the message argument is stored as
     * the exception message and read back with getMessage().
     */
    private static final long serialVersionUID = 1L;

    /**
     * 构造
     *
     */
    public BizException() {
        super();
    }

    /**
     * 构造
     *
     * @param message_id
     * @param cause
     */
    public BizException(String message_id, Throwable cause) {
        // The cause is kept so the original stack trace is still reported with this exception.
        super(message_id, cause);
    }

    /**
     * 构造
     *
     * @param message_id
     */
    public BizException(String message_id) {
        super(message_id);
    }

    /**
     * 构造
     *
     * @param cause
     */
    public BizException(Throwable cause) {
        super(cause);
    }

}
