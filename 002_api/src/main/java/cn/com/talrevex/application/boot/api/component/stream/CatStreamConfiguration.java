/*
 * Registers a CatInterceptor bean only when the Cat class is on the classpath; otherwise Spring
 * skips this configuration and no interceptor bean exists.
 */
package cn.com.talrevex.application.boot.api.component.stream;

import cn.com.talrevex.application.boot.api.component.stream.interceptor.CatInterceptor;

import com.dianping.cat.Cat;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnClass({Cat.class})
public class CatStreamConfiguration {

    // The interceptor is built with its no-argument constructor and gets no further setup here.
    @Bean
    public CatInterceptor catInterceptor(){
        return new CatInterceptor();
    }

}
