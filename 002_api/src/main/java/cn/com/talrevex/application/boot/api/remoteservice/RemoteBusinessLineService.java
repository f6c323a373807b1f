package cn.com.talrevex.application.boot.api.remoteservice;

import cn.com.talrevex.application.boot.api.domain.dto.BusinessLineDto;
import cn.com.talrevex.boot.netflix.feign.AdvancedFeignClient;

import java.util.List;

/**
 * Deprecated, so every use site compiles with a warning; as a Feign client interface, each method
 * call here goes out as a remote request.
 */
@Deprecated
@AdvancedFeignClient
public interface RemoteBusinessLineService {

    /**
     * 通过id查询业务线信息
     * @param blId 业务线id
     * @return 业务线信息
     */
    BusinessLineDto find(Long blId);

    /**
     * 查询所有业务线信息
     * @return 业务线信息表
     */
    List<BusinessLineDto> findAllBusinessLine();

    /**
     * 通过业务线id查询关联应用列表
     * @param blId 业务线id
     * @return 关联应用名列表
     */
    List<String> findBolAppList(Long blId);

    /**
     * 新建或修改一个业务线数据
     * @param businessLineDto 业务线信息
     */
    void saveBol(BusinessLineDto businessLineDto);

}
