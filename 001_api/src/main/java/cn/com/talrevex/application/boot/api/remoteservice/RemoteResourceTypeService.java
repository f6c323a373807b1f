package cn.com.talrevex.application.boot.api.remoteservice;

import cn.com.talrevex.application.boot.api.domain.dto.ResourceTypeDto;
import cn.com.talrevex.application.boot.api.domain.dto.ResourceTypeSchemaDto;
import cn.com.talrevex.application.boot.api.domain.params.CreateResourceTypeParams;
import cn.com.talrevex.boot.exception.BizException;
import cn.com.talrevex.boot.netflix.feign.AdvancedFeignClient;

import java.util.List;

/**
 * Feign client for resource types and their schemas. A schema is addressed by the pair of type and
 * key, so find, delete and indexValue all take both. Write operations declare BizException; reads
 * do not.
 */
@AdvancedFeignClient
public interface RemoteResourceTypeService {

    /**
     * 根据类型查询
     *
     * @param type
     * @return
     */
    ResourceTypeDto findByType(String type);


    /**
     * 获取所有
     * @return
     */
    List<ResourceTypeDto> findAllTypes();

    /**
     * 新建一个资源类型
     *
     * @param param
     * @throws BizException
     */
    void createResourceType(CreateResourceTypeParams param) throws BizException;

    /**
     * 修改一个资源类型
     *
     * @param dto
     * @throws BizException
     */
    void updateResourceType(ResourceTypeDto dto) throws BizException;

    /**
     * 获取资源类型的schema列表
     *
     * @param type
     * @return
     */
    List<ResourceTypeSchemaDto> findResourceTypeSchemas(String type);

    /**
     * 获取一个指定的schema
     *
     * @param type
     * @param key
     * @return
     */
    ResourceTypeSchemaDto findResourceTypeSchema(String type, String key);

    /**
     * 建立一个新的schema
     *
     * @param dto
     * @throws BizException
     */
    void createResourceTypeSchema(ResourceTypeSchemaDto dto) throws BizException;

    /**
     * 修改一个schema
     *
     * @param dto
     * @throws BizException
     */
    void updateResourceTypeSchema(ResourceTypeSchemaDto dto) throws BizException;

    /**
     * 删除一个资源类型Schema
     *
     * @param type
     * @param key
     * @throws BizException
     */
    void deleteResourceTypeSchema(String type, String key) throws BizException;

    /**
     * 让实例类型新建的key、value在索引中定义
     *
     * @param type
     * @param key
     * @return
     * @throws BizException
     */
    boolean indexValue(String type, String key) throws BizException;

}
