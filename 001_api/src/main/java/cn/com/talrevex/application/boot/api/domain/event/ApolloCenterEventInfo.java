/*
 * Runtime-retained annotation for types that carries a required title and two flags, both false
 * unless set: ignore the current cluster, and persist the configuration.
 */
package cn.com.talrevex.application.boot.api.domain.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 阿波罗发布事件配置
 **/
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ApolloCenterEventInfo {

    /**
     * It has no default, so every use of the annotation must supply it.
     */
    String title();

    /**
     * 忽略当前集群
     */
    boolean ignoreCurrentCluster() default false;

    /**
     * 是否需要持久化配置
     */
    boolean persistence() default false;

}
