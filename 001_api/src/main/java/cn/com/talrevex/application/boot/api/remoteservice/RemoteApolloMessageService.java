package cn.com.talrevex.application.boot.api.remoteservice;

import cn.com.talrevex.application.boot.api.domain.dto.ApolloCenterMessageDto;
import cn.com.talrevex.application.boot.api.domain.params.ApolloCenterParams;
import cn.com.talrevex.boot.netflix.feign.AdvancedFeignClient;

/**
 * Feign client for message notices. Message ids here are strings, unlike the Long ids taken by
 * RemoteApolloCenterEventService.
 */
@AdvancedFeignClient
public interface RemoteApolloMessageService {
    /**
     * 发布通知，服务端自动为各个中心生产事件通知
     * @param messageParams
     */
    void submit(ApolloCenterParams messageParams);

    /**
     * 获取消息
     * @param clusterName
     * @return
     */
    ApolloCenterMessageDto getMessage(String clusterName);

    /**
     * 确认
     * @param messageId
     */
    void ack(String messageId);

    /**
     * 确认
     * @param messageId
     * @param errorMessage
     */
    void ackError(String messageId, String errorMessage);
}
