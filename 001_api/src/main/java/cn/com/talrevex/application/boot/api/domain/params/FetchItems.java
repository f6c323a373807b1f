/*
 * Serializable request holding a client session ID, a cluster key, key-value items and optional
 * extra info; Lombok generates its accessors.
 */
package cn.com.talrevex.application.boot.api.domain.params;

import cn.com.talrevex.application.boot.api.component.environment.ClusterKey;
import lombok.Data;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

/**
 * 客户端获取新的配置信息
 **/
@Data
public class FetchItems implements Serializable {

    /**
     * 客户端会话ID
     */
    @NotBlank
    private String sessionId;

    @NotBlank
    private ClusterKey clusterKey;

    /**
     * It starts as an immutable empty list, so it is non-null when never set, but adding to it
     * throws; assign a new list instead.
     */
    @NotNull
    private List<KeyValue> items = Collections.emptyList();

    /**
     * 扩展信息，默认为空
     */
    private String extInfo;

}
