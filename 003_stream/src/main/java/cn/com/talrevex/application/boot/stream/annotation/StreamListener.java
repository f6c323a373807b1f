/*
 * Marks a consumer method; the post-processor subscribes it to the input channel of the binding
 * named by value, so that binding needs its consumer enabled.
 */
package cn.com.talrevex.application.boot.stream.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 消息消费者方法，value 为绑定名称
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface StreamListener {
    String value();
}
