package cn.com.talrevex.application.boot.api.component.mappingmode;

import cn.com.duibaboot.ext.autoconfigure.security.dpefensivepolicy.XssDefensivePolicy;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.aspectj.lang.annotation.Aspect;

/**
 * Requests that carry a non-blank X-MAPPING-MODE-AUTH header skip the inherited XSS preprocessing.
 */
@Aspect
public class MappingModeXssDefensivePolicy extends XssDefensivePolicy {

    @Override
    public HttpServletRequest preprocessorRequest(HttpServletRequest request) {
        String accessToken = request.getHeader("X-MAPPING-MODE-AUTH");
        if(StringUtils.isNotBlank(accessToken)) {
            return request;
        }
        return super.preprocessorRequest(request);
    }
}
