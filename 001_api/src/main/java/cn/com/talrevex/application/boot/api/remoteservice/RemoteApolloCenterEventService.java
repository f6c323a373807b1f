package cn.com.talrevex.application.boot.api.remoteservice;

import cn.com.talrevex.application.boot.api.component.environment.ClusterKey;
import cn.com.talrevex.application.boot.api.domain.dto.ApolloCenterEventDto;
import cn.com.talrevex.application.boot.api.domain.params.ApolloCenterParams;
import cn.com.talrevex.boot.netflix.feign.AdvancedFeignClient;

/**
 * 事件通知交互
 */
@AdvancedFeignClient
public interface RemoteApolloCenterEventService {

    /**
     * 验证key是否注册
     * @param clusterKey
     * @return
     */
    ClusterKey charkClusterKey(String clusterKey);

    /**
     * 发布通知
     * @param centerParams
     */
    void submit(ApolloCenterParams centerParams);

    /**
     * 获取通知
     * @param clusterKey
     * @return
     */
    ApolloCenterEventDto getEvent(String clusterKey);

    /**
     * 获取某个中心的消息
     * @param clusterKey
     * @return
     */
    ApolloCenterEventDto getCenterEvent(ClusterKey clusterKey);

    /**
     * 确认
     * @param messageId
     */
    void ack(Long messageId);

    /**
     * 确认
     * @param messageId
     * @param errorMessage
     */
    void ackError(Long messageId, String errorMessage);
}
