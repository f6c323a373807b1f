/*
 * A serializable value that pairs a cluster name with an Environment; Lombok supplies equals and
 * hashCode.
 */
package cn.com.talrevex.application.boot.api.component.environment;

import java.io.Serializable;

import lombok.Data;

/**
 * 集群标识
 */
@Data
public class ClusterKey implements Serializable {

    private String cluster;

    private Environment environment;
}
