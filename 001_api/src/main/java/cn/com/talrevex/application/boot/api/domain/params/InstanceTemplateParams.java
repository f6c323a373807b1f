/*
 * Serializable description of a template: its id, its type and its ordered items, whose keys and
 * values may hold ${name} placeholders.
 */
package cn.com.talrevex.application.boot.api.domain.params;

import cn.com.talrevex.application.boot.api.domain.dto.ResourceTemplateItemDto;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class InstanceTemplateParams implements Serializable {

    private Long id;

    private String type;

    private List<ResourceTemplateItemDto> items;
}
