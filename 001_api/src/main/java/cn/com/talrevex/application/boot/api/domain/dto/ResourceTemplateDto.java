/*
 * A serializable reference to a template: an id and a type string.
 */
package cn.com.talrevex.application.boot.api.domain.dto;

import java.io.Serializable;

import lombok.Data;

@Data
public class ResourceTemplateDto implements Serializable {

    private Long id;

    private String type;
}
