package cn.com.talrevex.application.boot.api.remoteservice;

import cn.com.talrevex.application.boot.api.domain.dto.AbstractResourceInstanceOwnerDto;
import cn.com.talrevex.boot.netflix.feign.AdvancedFeignClient;

import java.util.List;

/**
 * @Description: 拥有者服务接口
 */
@AdvancedFeignClient
public interface RemoteAbstractResourceInstanceOwnerService {
    /**
     * 保存实例拥有者
     *
     * @param instanceType  类型key
     * @param instanceKey   资源key
     * @param uids          拥有者id列表
     * @return
     */
    boolean saveOwner(String instanceType, String instanceKey, List<Long> uids);

    /**
     * 获取资源实例拥有者
     *
     * @param instanceType
     * @param instanceKey
     * @return
     */
    List<AbstractResourceInstanceOwnerDto> getOwner(String instanceType, String instanceKey);
}
