package cn.com.talrevex.application.boot.api.remoteservice;

import cn.com.talrevex.application.boot.api.domain.dto.AppNamespaceDto;
import cn.com.talrevex.application.boot.api.domain.params.PublicAppNamespaceSearchParams;
import cn.com.talrevex.boot.exception.BizException;
import cn.com.talrevex.boot.netflix.feign.AdvancedFeignClient;

import java.util.List;

/**
 * Feign client for namespaces. Lookups taking appId stay within one application; the public
 * variants search namespaces by name alone. Only creation declares BizException.
 */
@AdvancedFeignClient
public interface RemoteAppNamespaceService {

    /**
     * 根据namespaceName查询应用的namespcace
     * @param appId
     * @param namespaceName
     * @return
     */
    AppNamespaceDto findAppNamespace(String appId, String namespaceName);

    /**
     * 获取全局的namespace配置
     * @param namespaceName
     * @return
     */
    AppNamespaceDto findPublicAppNamespace(String namespaceName);

    /**
     * 获取namespace配置列表
     * @param params
     * @return
     */
    List<AppNamespaceDto> findPublicAppNamespaceByNameLike(PublicAppNamespaceSearchParams params);

    /**
     * 获取标识下的namespace列表
     * @param appId
     * @return
     */
    List<AppNamespaceDto> findAppNamespaces(String appId);

    /**
     * 新建
     * @param appNamespace
     */
    void createAppNamespace(AppNamespaceDto appNamespace) throws BizException;

    /**
     * 删除应用的namespace
     * @param appId
     * @param namespaceName
     */
    void deleteAppNamespace(String appId, String namespaceName);
}
