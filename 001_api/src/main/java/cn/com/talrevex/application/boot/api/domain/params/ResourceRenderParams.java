/*
 * Lombok data holder with a type key, an instance key and ID, and a template ID.
 */
package cn.com.talrevex.application.boot.api.domain.params;

import lombok.Data;

/**
 * 资源渲染
 **/
@Data
public class ResourceRenderParams {

    private String typeKey;

    private String instanceKey;

    private Long instanceId;

    private Long templateId;

}
