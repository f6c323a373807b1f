/*
 * Declares a remote fetch-session contract. createFetchSession takes a list of ClusterKeys and
 * returns a String session id. That id is then passed to fetchIsComplete to poll for completion
 * and to fetch to read the collected FetchItems, while submit sends one FetchItems batch.
 */
package cn.com.talrevex.application.boot.api.remoteservice;

import cn.com.talrevex.application.boot.api.component.environment.ClusterKey;
import cn.com.talrevex.application.boot.api.domain.params.FetchItems;
import cn.com.talrevex.boot.exception.BizException;
import cn.com.talrevex.boot.netflix.feign.AdvancedFeignClient;

import java.util.List;

/**
 * Only createFetchSession and submit declare BizException; the two session reads declare none.
 */
@AdvancedFeignClient
public interface RemoteItemTransitShipmentService {

    /**
     * 创建自提请求
     * @param clusterKeys
     * @return
     */
    String createFetchSession(List<ClusterKey> clusterKeys) throws BizException;

    /**
     * 采集完毕
     * @param sessionId
     * @return
     */
    boolean fetchIsComplete(String sessionId);

    /**
     * 获取内容
     * @param sessionId
     * @return
     */
    List<FetchItems> fetch(String sessionId);

    /**
     * 提交数据
     * @param items
     */
    void submit(FetchItems items) throws BizException;
}
