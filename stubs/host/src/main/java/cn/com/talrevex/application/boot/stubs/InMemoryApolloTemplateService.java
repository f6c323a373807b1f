/*
 * Stand-in for the config center's template store (a host service): keeps template items in memory.
 */
package cn.com.talrevex.application.boot.stubs;

import cn.com.talrevex.application.boot.api.domain.dto.ResourceTemplateDto;
import cn.com.talrevex.application.boot.api.domain.dto.ResourceTemplateItemDto;
import cn.com.talrevex.application.boot.api.domain.params.InstanceTemplateParams;
import cn.com.talrevex.application.boot.api.remoteservice.RemoteApolloTemplateService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InMemoryApolloTemplateService implements RemoteApolloTemplateService {

    private final Map<Long, List<ResourceTemplateItemDto>> templateItems = new ConcurrentHashMap<>();

    @Override
    public void createResourceTemplate(InstanceTemplateParams templateParams) {
        templateItems.put(templateParams.getId(), new ArrayList<>(templateParams.getItems()));
    }

    @Override
    public int updateResourceTemplate(InstanceTemplateParams templateParams) {
        return templateItems.replace(templateParams.getId(), new ArrayList<>(templateParams.getItems())) == null ? 0 : 1;
    }

    @Override
    public void deleteResourceTemplate(Long id) {
        templateItems.remove(id);
    }

    @Override
    public List<ResourceTemplateDto> findResourceTemplateByType(String appId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<ResourceTemplateDto> findResourceTemplateByIds(List<Long> ids) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ResourceTemplateDto findResourceTemplate(Long tempId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<ResourceTemplateItemDto> findTemplateItems(Long tempId) {
        return templateItems.getOrDefault(tempId, Collections.emptyList());
    }
}
