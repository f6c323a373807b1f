/*
 * Annotation for a configuration class or another annotation that imports
 * StreamListenerScanRegistrar into the Spring context, and through @Inherited also applies to
 * subclasses of the class it is placed on.
 */
package cn.com.talrevex.application.boot.stream.annotation;

import cn.com.talrevex.application.boot.stream.binding.StreamListenerScanRegistrar;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

/**
 * 开启线上消息投递的扫描注解,默认当前包下扫描
 *
 */
@Target({ElementType.TYPE, ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Inherited
@Import({StreamListenerScanRegistrar.class})
public @interface StreamListenerScan {
    // Package names handed to the registrar; an empty array when none are given.
    String[] packages() default {};
}
