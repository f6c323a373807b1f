/*
 * Holds the application's name, bound from configuration under the spring.application prefix;
 * Lombok generates its accessors.
 */
package cn.com.talrevex.application.boot.api;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * 当前应用，name 即 spring.application.name
 */
@Data
@ConfigurationProperties("spring.application")
public class ApplicationProperties {

    private String name;
}
