/*
 * Unchecked exception whose only constructor wraps another throwable as its cause.
 */
package cn.com.talrevex.application.boot.api.exception;

public class BeanUtilsException extends RuntimeException {

    public BeanUtilsException(Throwable cause) {
        super(cause);
    }
}
