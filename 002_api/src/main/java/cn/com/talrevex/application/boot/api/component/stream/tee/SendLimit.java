package cn.com.talrevex.application.boot.api.component.stream.tee;

import cn.com.talrevex.application.boot.api.component.environment.Environment;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 限制环境消息的发布
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface SendLimit {
    /**
     * 应用别名
     * 当应用出现在，声明的特定应用别名中时才能发布消息
     *
     * @return
     */
    String[] appAlias() default {};

    /**
     * 环境定义
     * 当前只有当环境定义的几个环境中才能发布消息
     *
     * @return
     */
    Environment[] environment() default {};
}
