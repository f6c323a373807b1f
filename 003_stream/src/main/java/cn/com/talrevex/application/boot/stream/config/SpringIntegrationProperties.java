/*
 * Binds spring.cloud.stream.integration settings; the header names that are not propagated default
 * to a one-element array holding contentType.
 */
package cn.com.talrevex.application.boot.stream.config;

import lombok.Getter;
import lombok.Setter;
import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties("spring.cloud.stream.integration")
@Getter
@Setter
public class SpringIntegrationProperties {
    private String[] messageHandlerNotPropagatedHeaders = new String[]{"contentType"};
}
