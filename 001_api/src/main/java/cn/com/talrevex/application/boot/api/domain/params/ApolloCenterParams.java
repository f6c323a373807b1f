/*
 * Serializable holder for a title, two flags, target clusters, and an event type and body as
 * strings; Lombok generates its accessors, equals, hashCode and toString.
 */
package cn.com.talrevex.application.boot.api.domain.params;

import cn.com.talrevex.application.boot.api.component.environment.ClusterKey;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class ApolloCenterParams implements Serializable {

    private String title;

    /**
     * It is a boxed Boolean, so unlike the annotation's false default it stays null when unset.
     */
    private Boolean ignoreCurrentCluster;

    private Boolean persistence;

    private List<ClusterKey> targetClusters;

    private String eventType;

    private String eventBody;
}
