/*
 * Spring MVC configuration that declares three beans: the mapping-mode interceptor, the XSS
 * defensive policy and the per-thread request environment holder. It also adds the interceptor to
 * the MVC chain with no path patterns, so the interceptor sees requests to every handler mapping.
 */
package cn.com.talrevex.application.boot.api.component.mappingmode;

import cn.com.talrevex.application.boot.api.component.environment.RequestEnvironmentDecisionMaker;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * 映射模式：拦截每个 Spring MVC 请求
 */
@Configuration
public class MappingModeConfiguration implements WebMvcConfigurer {

    @Bean
    public MappingModeServerInterceptor mappingModeServerInterceptor() {
        return new MappingModeServerInterceptor();
    }

    @Bean
    public MappingModeXssDefensivePolicy mappingModeXssDefensivePolicy() {
        return new MappingModeXssDefensivePolicy();
    }

    @Bean
    public RequestEnvironmentDecisionMaker requestEnvironmentDecisionMaker() {
        return new RequestEnvironmentDecisionMaker();
    }

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        // @Configuration classes are proxied, so this call returns the container's singleton, and
        // the registered interceptor is the same instance other beans inject.
        registry.addInterceptor(mappingModeServerInterceptor());
    }
}
