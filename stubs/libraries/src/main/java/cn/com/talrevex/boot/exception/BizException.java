/*
 * Stand-in for the host framework's business exception (an outside library that no registry serves).
 */
package cn.com.talrevex.boot.exception;

public class BizException extends Exception {

    private String code;

    public BizException(String message) {
        super(message);
    }

    public BizException withCode(String code) {
        this.code = code;
        return this;
    }

    public String getCode() {
        return code;
    }
}
