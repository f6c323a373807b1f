/*
 * Declares remote operations on resource templates. Templates are created or updated from
 * InstanceTemplateParams and deleted by id, and those three calls declare BizException. Lookups
 * declare none and return templates by type, by a list of ids or by one id, plus the items of a
 * single template. ResourceRenderService calls findTemplateItems to render instance config.
 */
package cn.com.talrevex.application.boot.api.remoteservice;

import cn.com.talrevex.application.boot.api.domain.dto.ResourceTemplateDto;
import cn.com.talrevex.application.boot.api.domain.dto.ResourceTemplateItemDto;
import cn.com.talrevex.application.boot.api.domain.params.InstanceTemplateParams;
import cn.com.talrevex.boot.exception.BizException;
import cn.com.talrevex.boot.netflix.feign.AdvancedFeignClient;

import java.util.List;

@AdvancedFeignClient
public interface RemoteApolloTemplateService {

    /**
     * 创建资源模版
     */
    void createResourceTemplate(InstanceTemplateParams templateParams) throws BizException;

    /**
     * 修改模版
     *
     * @return
     */
    int updateResourceTemplate(InstanceTemplateParams templateParams) throws BizException;


    /**
     * 删除模版
     */
    void deleteResourceTemplate(Long id) throws BizException;

    /**
     * 根据类型查询
     *
     * @return
     */
    List<ResourceTemplateDto> findResourceTemplateByType(String appId);

    /**
     * 根据id查询
     *
     * @return
     */
    List<ResourceTemplateDto> findResourceTemplateByIds(List<Long> ids);

    /**
     * 查询模版
     *
     * @return
     */
    ResourceTemplateDto findResourceTemplate(Long tempId);

    /**
     * 查询某个类型的模版所有条目
     *
     * @return
     */
    List<ResourceTemplateItemDto> findTemplateItems(Long tempId);
}
