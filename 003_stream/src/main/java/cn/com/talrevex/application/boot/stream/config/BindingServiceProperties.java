/*
 * Binds spring.cloud.stream settings to a map from binding name to BindingProperties; the TreeMap
 * ignores case, so Output and output resolve to one entry.
 */
package cn.com.talrevex.application.boot.stream.config;

import java.util.Map;
import java.util.TreeMap;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;

@Data
@ConfigurationProperties("spring.cloud.stream")
public class BindingServiceProperties {
    public static final String STREAM_PREFIX = "spring.cloud.stream";
    private Map<String, BindingProperties> bindings = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
}
