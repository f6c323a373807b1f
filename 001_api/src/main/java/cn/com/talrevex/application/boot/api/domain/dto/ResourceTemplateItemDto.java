package cn.com.talrevex.application.boot.api.domain.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 模版条目，key 和 value 中可以使用 ${name} 占位符
 */
@Data
public class ResourceTemplateItemDto implements Serializable {

    private String key;

    private String value;

    private String comment;
}
