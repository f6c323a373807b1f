package cn.com.talrevex.application.boot.api.domain.params;

import lombok.Data;

import java.io.Serializable;

/**
 * 资源实例过滤条件
 **/
@Data
public class AbstractResourceInstanceFilter implements Serializable {

    /**
     * 资源类型
     */
    private String type;

    /**
     * 资源key
     */
    private String instanceKey;

    /**
     * 资源名称
     */
    private String instanceName;

    /**
     * 所属部门
     */
    private Long organizationId;

}
