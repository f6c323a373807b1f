/*
 * Talks to the authorization server through the injected RestTemplate. The application's own token
 * and state are fetched once, by a form POST carrying the client id and secret, and then kept for
 * the life of the bean. Lookups of other tokens go through a concurrent per-token cache. On a
 * miss, or on an explicit refresh, the entry is dropped, the server is asked again and the answer
 * is stored.
 */
package cn.com.talrevex.application.boot.api.component.oauth2;

import cn.com.talrevex.application.boot.api.domain.model.OauthInfo;
import cn.com.talrevex.boot.exception.BizException;

import com.google.common.collect.Maps;

import java.util.Map;

import javax.annotation.Resource;

import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestTemplate;

/**
 * 默认的授权客户端：POST {url}/oauth/token 取当前应用的token，GET {url}/oauth/check_token 查询token
 */
public class ApplicationBootOauth2ClientForApi implements ApplicationBootOauth2Client {

    @Resource
    private RestTemplate oauthRestTemplate;

    @Resource
    private ApplicationBootOauthProperties applicationBootOauthProperties;

    /**
     * Keyed by access token. An entry stays until a refresh replaces it; nothing expires.
     */
    private final Map<String, OauthInfo> oauthInfoCache = Maps.newConcurrentMap();

    private OauthInfo applicationOauthInfo;

    @Override
    public String getAccessToken() {
        return applicationOauthInfo().getAccessToken();
    }

    @Override
    public String getState() {
        return applicationOauthInfo().getState();
    }

    /**
     * Fetched once with the client id and secret, then reused.
     */
    private synchronized OauthInfo applicationOauthInfo() {
        // Because the method is synchronized, concurrent first callers share a single POST. If the
        // POST throws, the field stays null and the next call tries again.
        if (applicationOauthInfo == null) {
            MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
            form.add("client_id", applicationBootOauthProperties.getClientId());
            form.add("client_secret", applicationBootOauthProperties.getClientSecret());
            applicationOauthInfo = oauthRestTemplate.postForObject(applicationBootOauthProperties.getUrl() + "/oauth/token", form, OauthInfo.class);
        }
        return applicationOauthInfo;
    }

    @Override
    public OauthInfo getOauthInfo(String accessToken) throws BizException {
        OauthInfo oauthInfo = oauthInfoCache.get(accessToken);
        // A cached entry is returned without contacting the server; only a miss triggers the
        // check_token call.
        return oauthInfo != null ? oauthInfo : refreshOauthInfoCache(accessToken);
    }

    @Override
    public OauthInfo refreshOauthInfoCache(String accessToken) throws BizException {
        // The entry is removed before the call, so a failed lookup leaves no stale entry behind
        // for getOauthInfo to return.
        oauthInfoCache.remove(accessToken);
        try {
            OauthInfo oauthInfo = oauthRestTemplate.getForObject(applicationBootOauthProperties.getUrl() + "/oauth/check_token?token={token}", OauthInfo.class, accessToken);
            oauthInfoCache.put(accessToken, oauthInfo);
            return oauthInfo;
        } catch (HttpClientErrorException.Unauthorized e) {
            throw new BizException("应用接口签名验证失败").withCode("mapping_mode_error");
        }
    }
}
