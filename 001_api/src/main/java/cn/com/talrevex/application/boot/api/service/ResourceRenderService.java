/*
 * Turns a resource instance's properties into config key/value pairs. When the params carry a
 * template id with at least one template item, each item's key and value are rendered against a
 * Properties map. That map holds the type key, instance key, instance id and the instance's own
 * properties. Otherwise each property key is only prefixed as apollo.<type>.<instance>.<key>. A
 * rendered entry is flagged as a password when any placeholder in its value template names a
 * password property.
 */
package cn.com.talrevex.application.boot.api.service;

import cn.com.talrevex.application.boot.api.domain.dto.ResourceTemplateItemDto;
import cn.com.talrevex.application.boot.api.domain.params.KeyValue;
import cn.com.talrevex.application.boot.api.domain.params.ResourceRenderParams;
import cn.com.talrevex.application.boot.api.remoteservice.RemoteApolloTemplateService;
import cn.com.talrevex.application.boot.api.utils.RenderUtils;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResourceRenderService {

    private final static Logger log = LoggerFactory.getLogger(ResourceRenderService.class);

    /**
     * Arguments are type key, instance key and property key, so type redis, instance main and key
     * host give apollo.redis.main.host.
     */
    private final static String NATIVE_RENDER_TEMPLATE = "apollo.%s.%s.%s";

    @Resource
    private RemoteApolloTemplateService remoteApolloTemplateService;

    /**
     * Template mode returns a new list, but the fallback returns the very list passed in with its
     * keys rewritten.
     */
    public List<KeyValue> renderInstanceConfigByTemplate(ResourceRenderParams renderParams, List<KeyValue> instanceProperties) {
        List<KeyValue> result = Lists.newArrayList();
        // 只有设置了模板的才计算，否则就是最原始的渲染方式
        if (Objects.isNull(renderParams.getTemplateId())) {
            return renderInstanceConfigByNativeTemplate(renderParams, instanceProperties);
        }
        List<ResourceTemplateItemDto> items = remoteApolloTemplateService.findTemplateItems(renderParams.getTemplateId());
        // A template id that yields no items also falls back to native rendering.
        if (items.isEmpty()) {
            return renderInstanceConfigByNativeTemplate(renderParams, instanceProperties);
        }

        // 渲染集合
        Properties properties = new Properties();
        // Properties rejects null values, so typeKey, instanceKey and instanceId must be non-null
        // here.
        properties.put("typeKey", renderParams.getTypeKey());
        properties.put("instanceKey", renderParams.getInstanceKey());
        properties.put("instanceId", renderParams.getInstanceId().toString());
        // The built-in names are set first, so an instance property with the same key overwrites
        // them in this loop.
        Map<String, Boolean> passwordMap = Maps.newHashMap();
        for(KeyValue item : instanceProperties) {
            // A null value is stored as an empty string, and each key's password flag is kept for
            // the dependency check below.
            properties.setProperty(item.getKey(), Optional.ofNullable(item.getValue()).orElse(""));
            passwordMap.put(item.getKey(), item.isPassword());
        }
        for (ResourceTemplateItemDto item : items) {
            String key = replaceArgs(item.getKey(), properties);
            String value = replaceArgs(item.getValue(), properties);

            // Dependencies come from the raw value template only, so a password property used only
            // in the key does not flag the entry.
            Set<String> dependenceKeys = RenderUtils.analysisTemplateDependenceKey(item.getValue());
            boolean password = false;
            for (String dependenceKey : dependenceKeys) {
                // Keys missing from passwordMap count as not password; one password dependency is
                // enough to flag the entry.
                if (passwordMap.getOrDefault(dependenceKey, false)) {
                    password = true;
                }
            }
            KeyValue dto = new KeyValue();
            dto.setKey(key);
            dto.setValue(value);
            dto.setComment(item.getComment());
            dto.setPassword(password);
            result.add(dto);
        }

        return result;
    }

    /**
     * 根据基础模板渲染
     * @param renderParams
     * @param instanceProperties
     * @return
     */
    private List<KeyValue> renderInstanceConfigByNativeTemplate(ResourceRenderParams renderParams, List<KeyValue> instanceProperties) {
        // The caller's KeyValue objects are changed in place, not copied.
        for (KeyValue item : instanceProperties) {
            String key = String.format(NATIVE_RENDER_TEMPLATE, renderParams.getTypeKey(), renderParams.getInstanceKey(), item.getKey());
            item.setKey(key);
        }
        return instanceProperties;
    }

    /**
     * 渲染
     *
     * @param template
     * @param properties
     * @return
     */
    public static String replaceArgs(String template, Properties properties) {
        // Null or blank templates come back unchanged.
        if (StringUtils.isBlank(template)) {
            return template;
        }
        StringBuffer sb = new StringBuffer();
        try {
            Matcher matcher = RenderUtils.RENDER_PATTERN.matcher(template);
            while (matcher.find()) {
                String name = matcher.group(1);
                String value = "";
                // A placeholder whose name is missing from properties becomes an empty string
                // rather than staying in the output.
                if (properties.containsKey(name)) {
                    value = properties.getProperty(name,"");
                    // Quotes $ and \ so appendReplacement copies the value literally rather than
                    // reading them as a group reference or an escape.
                    value = Matcher.quoteReplacement(value);
                }
                matcher.appendReplacement(sb, value);
            }
            // appendTail copies the text after the last match; without it any trailing text would
            // be dropped.
            matcher.appendTail(sb);
        } catch (Exception e) {
            // Failures are logged, not thrown, so the caller gets whatever was appended before the
            // error, possibly a truncated string.
            log.error("渲染失败", e);
        }
        return sb.toString();
    }
}
