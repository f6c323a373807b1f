/*
 * Aspect that applies the same token-and-state test as MappingModeServerInterceptor, through the
 * same ApplicationBootOauth2Client, to decide whether a request bypasses the parent's XSS
 * preprocessing.
 */
package cn.com.talrevex.application.boot.api.component.mappingmode;

import cn.com.talrevex.application.boot.api.component.oauth2.ApplicationBootOauth2Client;
import cn.com.talrevex.boot.exception.BizException;
import cn.com.duibaboot.ext.autoconfigure.security.dpefensivepolicy.XssDefensivePolicy;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.aspectj.lang.annotation.Aspect;

/**
 * Requests whose X-MAPPING-MODE-AUTH token the sign-in server knows, with a matching
 * X-MAPPING-MODE-STATE, skip the inherited XSS preprocessing.
 */
@Aspect
public class MappingModeXssDefensivePolicy extends XssDefensivePolicy {

    @Resource
    private ApplicationBootOauth2Client applicationBootOauth2Client;

    @Override
    public HttpServletRequest preprocessorRequest(HttpServletRequest request) {
        String accessToken = request.getHeader("X-MAPPING-MODE-AUTH");
        try {
            // The blank check comes first, so getOauthInfo is never called without a token.
            // StringUtils.equals treats two nulls as equal.
            if(StringUtils.isNotBlank(accessToken) && StringUtils.equals(applicationBootOauth2Client.getOauthInfo(accessToken).getState(), request.getHeader("X-MAPPING-MODE-STATE"))) {
                return request;
            }
        } catch (BizException e) {
            // 授权服务器不认识的token照常预处理
        }
        // Reached for a blank token, a state mismatch or a BizException from getOauthInfo.
        return super.preprocessorRequest(request);
    }
}
