/*
 * Spring MVC interceptor that checks RPC calls in mapping mode and binds the caller's environment
 * for the length of the request. preHandle acts only when the X-Rpc header is true. A LAN call
 * without X-MAPPING-MODE-AUTH passes unchecked. Otherwise the token is resolved through
 * ApplicationBootOauth2Client, and its state must equal X-MAPPING-MODE-STATE. On success the
 * request is marked and the token's environment is handed to RequestEnvironmentDecisionMaker,
 * which afterCompletion clears.
 */
package cn.com.talrevex.application.boot.api.component.mappingmode;

import cn.com.talrevex.application.boot.api.component.environment.Environment;
import cn.com.talrevex.application.boot.api.component.environment.RequestEnvironmentDecisionMaker;
import cn.com.talrevex.application.boot.api.component.oauth2.ApplicationBootOauth2Client;
import cn.com.talrevex.application.boot.api.domain.model.OauthInfo;
import cn.com.talrevex.boot.exception.BizException;
import cn.com.talrevex.boot.perftest.PerfTestContext;
import cn.com.duibaboot.ext.autoconfigure.core.utils.HttpRequestUtils;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

@Slf4j
public class MappingModeServerInterceptor extends HandlerInterceptorAdapter {

    /**
     * Request attribute set to TRUE once a mapping-mode call has passed the token and state check.
     */
    public static final String APP_BOOT_MAPPING_MODE = "APP_BOOT_MAPPING_MODE";

    @Resource
    private RequestEnvironmentDecisionMaker requestEnvironmentDecisionMaker;

    @Resource
    private ApplicationBootOauth2Client applicationBootOauth2Client;

    @Override
    public boolean preHandle(HttpServletRequest request, @NotNull HttpServletResponse response, @NotNull Object handler) throws BizException {
        // Boolean.parseBoolean yields false for a missing header or any value other than a
        // case-insensitive "true", so such requests skip every check.
        if (!Boolean.parseBoolean(request.getHeader("X-Rpc"))) {
            return true;
        }
        String accessToken = request.getHeader("X-MAPPING-MODE-AUTH");
        // A LAN caller that sends a token is not let through here and is still verified below.
        if(HttpRequestUtils.isLanRequest(request) && StringUtils.isBlank(accessToken)) {
            return true;
        }
        // Perf-test mode is switched off before any check, so it stays off even when the request
        // is rejected.
        PerfTestContext._setPerfTestMode(false);

        String state = request.getHeader("X-MAPPING-MODE-STATE");
        if (StringUtils.isBlank(accessToken)) {
            log.debug("应用接口签名验证失败");
            throw new BizException("应用接口签名验证失败").withCode("mapping_mode_error");
        }
        OauthInfo oauthInfo = applicationBootOauth2Client.getOauthInfo(accessToken);
        // When the states differ, the cached OAuth info for the token is refreshed before
        // rejecting, so a retry is compared against whatever the refresh loads.
        if (!StringUtils.equals(oauthInfo.getState(), state)) {
            applicationBootOauth2Client.refreshOauthInfoCache(accessToken);
            log.debug("应用接口签名验证失败");
            throw new BizException("应用接口签名验证失败").withCode("mapping_mode_error");
        }
        request.setAttribute(APP_BOOT_MAPPING_MODE, Boolean.TRUE);
        Environment environment = Environment.getEnvByEnvId(oauthInfo.getEnvironment());
        requestEnvironmentDecisionMaker.$$SetEnvironment(environment);
        return true;
    }

    @Override
    public void afterCompletion(@NotNull HttpServletRequest request, @NotNull HttpServletResponse response, @NotNull Object handler, Exception ex) {
        // This runs for each request whose preHandle returned true, so the environment set there
        // does not outlive the request.
        requestEnvironmentDecisionMaker.$$Clear();
    }

}
