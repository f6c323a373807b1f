/*
 * Header key strings; each constant's value is identical to its own name.
 */
package cn.com.talrevex.application.boot.stream.support;

/**
 * 消息头中使用的键名常量
 */
public class StreamMessageHeaders {
    public static final String TOPIC = "TOPIC";
    public static final String MESSAGE_ID = "MESSAGE_ID";
    public static final String BINGING_NAME = "BINGING_NAME";

}
