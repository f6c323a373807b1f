package cn.com.talrevex.application.boot.api.remoteservice;

import cn.com.talrevex.application.boot.api.domain.dto.ApolloClusterDto;
import cn.com.talrevex.boot.netflix.feign.AdvancedFeignClient;

import java.util.List;

/**
 * 集群管理
 */
@AdvancedFeignClient
public interface RemoteApolloClusterService {

    /**
     * 根据应用标识获取集群列表
     *
     * @param appId
     * @return
     */
    List<ApolloClusterDto> findClustersByAppId(String appId);

    /**
     * 查找单个集群信息
     * @param appId
     * @param clusterName
     * @return
     */
    ApolloClusterDto findCluster(String appId, String clusterName, Long ownerId);

    /**
     * 创建集群
     * @param clusterParams
     */
    void createCluster(ApolloClusterDto clusterParams);

}
