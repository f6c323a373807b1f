/*
 * Exposes the cluster value injected from configuration. An unset property falls back to an empty
 * default instead of failing startup.
 */
package cn.com.talrevex.application.boot.api.component.environment;

import org.springframework.beans.factory.annotation.Value;

/**
 * 当前应用所在的集群，取自 application.boot.cluster
 */
public class EnvironmentService {

    @Value("${application.boot.cluster:}")
    private String cluster;

    public String currentClusterKey() {
        return cluster;
    }
}
