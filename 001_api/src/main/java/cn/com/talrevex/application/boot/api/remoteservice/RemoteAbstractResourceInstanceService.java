package cn.com.talrevex.application.boot.api.remoteservice;

import cn.com.talrevex.application.boot.api.domain.dto.AbstractResourceInstanceDto;
import cn.com.talrevex.application.boot.api.domain.params.AbstractResourceInstanceFilter;
import cn.com.talrevex.boot.netflix.feign.AdvancedFeignClient;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

/**
 * @Description: 资源实例服务接口
 */
@AdvancedFeignClient
public interface RemoteAbstractResourceInstanceService {

    /**
     * 查询所有资源实例
     *
     * @return
     */
    List<AbstractResourceInstanceDto> getAll();

    /**
     * 按条件分页查询
     *
     * @param filterParams
     * @param pageable
     * @return
     */
    Page<AbstractResourceInstanceDto> getPageByFilter(AbstractResourceInstanceFilter filterParams, Pageable pageable);

    /**
     * 根据类型、资源key获取实例
     *
     * @param instanceType
     * @param instanceKey
     * @return AbstractResourceInstanceDto 如果不存在，返回null
     */
    AbstractResourceInstanceDto getOne(String instanceType, String instanceKey);

    /**
     * 保存
     *
     * @param abstractResourceInstanceDto
     * @return
     */
    AbstractResourceInstanceDto add(AbstractResourceInstanceDto abstractResourceInstanceDto);


    /**
     * 修改
     *
     * @param abstractResourceInstanceDto
     * @return
     */
    AbstractResourceInstanceDto update(AbstractResourceInstanceDto abstractResourceInstanceDto);

    /**
     * 删除一条数据
     *
     * @param instanceType
     * @param instanceKey
     * @return
     */
    boolean delete(String instanceType, String instanceKey);

    /**
     * 查询类型在给定列表中、或者键在给定列表中任何一天成立的实例数据
     *
     * @param instanceTypeList
     * @param instanceKeyList
     * @return
     */
    public List<AbstractResourceInstanceDto> findByTypeInAndKeyIn(List<String> instanceTypeList, List<String> instanceKeyList);
}
