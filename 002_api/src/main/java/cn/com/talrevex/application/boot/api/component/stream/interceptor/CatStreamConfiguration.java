/*
 * Registers a CatInterceptor bean only when the Cat class is on the classpath, so applications
 * without that library never create the interceptor.
 */
package cn.com.talrevex.application.boot.api.component.stream.interceptor;

import com.dianping.cat.Cat;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnClass(Cat.class)
public class CatStreamConfiguration {

    @Bean
    public CatInterceptor catInterceptor() {
        return new CatInterceptor();
    }
}
