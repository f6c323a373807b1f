/*
 * Collects the distinct names found inside ${...} placeholders of a template string.
 */
package cn.com.talrevex.application.boot.api.utils;

import com.google.common.collect.Sets;

import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 * 模版渲染工具，占位符写作 ${name}
 */
public class RenderUtils {

    /**
     * Group 1 is the placeholder's name.
     */
    public static final Pattern RENDER_PATTERN = Pattern.compile("\\$\\{([^}]*)}");

    /**
     * 模版依赖的占位符名称，空白模版返回空集合
     */
    public static Set<String> analysisTemplateDependenceKey(String template) {
        Set<String> keys = Sets.newHashSet();
        if (StringUtils.isBlank(template)) {
            return keys;
        }
        Matcher matcher = RENDER_PATTERN.matcher(template);
        // Each find resumes after the previous match, so "${a}-${b}-${a}" yields {a, b}, with the
        // duplicate collapsed by the set. A name stops at the first }, so "${}" yields an empty
        // name.
        while (matcher.find()) {
            keys.add(matcher.group(1));
        }
        return keys;
    }
}
