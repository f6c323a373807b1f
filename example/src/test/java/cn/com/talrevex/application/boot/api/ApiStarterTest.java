/*
 * Boots ExampleApplication on a real port and checks the starter from outside. It covers the
 * starter's beans and MVC interceptor, mapping-mode admission by token and state headers, the XSS
 * policy, the OAuth client's caching, and how templates render into key/value lists.
 * oauthRestTemplate is spied, so tests can count its calls. All tests share one context, so the
 * client's cached own token and token info carry over from one test to the next.
 */
package cn.com.talrevex.application.boot.api;

import cn.com.talrevex.application.boot.api.component.application.ApplicationCacheService;
import cn.com.talrevex.application.boot.api.component.environment.Environment;
import cn.com.talrevex.application.boot.api.component.environment.RequestEnvironmentDecisionMaker;
import cn.com.talrevex.application.boot.api.component.mappingmode.MappingModeServerInterceptor;
import cn.com.talrevex.application.boot.api.component.mappingmode.MappingModeXssDefensivePolicy;
import cn.com.talrevex.application.boot.api.component.oauth2.ApplicationBootOauth2Client;
import cn.com.talrevex.application.boot.api.constants.ReservedKeys;
import cn.com.talrevex.application.boot.api.domain.dto.ResourceTemplateItemDto;
import cn.com.talrevex.application.boot.api.domain.model.OauthInfo;
import cn.com.talrevex.application.boot.api.domain.params.InstanceTemplateParams;
import cn.com.talrevex.application.boot.api.domain.params.KeyValue;
import cn.com.talrevex.application.boot.api.domain.params.ResourceRenderParams;
import cn.com.talrevex.application.boot.api.remoteservice.RemoteApolloTemplateService;
import cn.com.talrevex.application.boot.api.service.ResourceRenderService;
import cn.com.talrevex.application.boot.example.ExampleApplication;
import cn.com.talrevex.boot.exception.BizException;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.mock.mockito.SpyBean;
import org.springframework.context.ApplicationContext;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.util.TestSocketUtils;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;
import org.springframework.web.util.ServletRequestPathUtils;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.contains;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

/**
 * DEFINED_PORT starts the embedded server on server.port, which the method below sets to a free
 * port before the context starts.
 */
@SpringBootTest(classes = ExampleApplication.class, webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT)
class ApiStarterTest {

    @DynamicPropertySource
    static void serverPort(DynamicPropertyRegistry registry) {
        int port = TestSocketUtils.findAvailableTcpPort();
        // Registered as a supplier, so the port is read when the environment is built.
        registry.add("server.port", () -> port);
    }

    @Autowired
    ApplicationContext context;
    @Autowired
    RequestMappingHandlerMapping requestMappingHandlerMapping;
    @Autowired
    MappingModeServerInterceptor interceptor;
    @Autowired
    RequestEnvironmentDecisionMaker decisionMaker;
    @Autowired
    ApplicationBootOauth2Client oauth2Client;
    /**
     * The spy wraps the real template bean: calls still reach the server while Mockito records
     * them for verify, and Spring Boot resets the spy after each test.
     */
    @SpyBean(name = "oauthRestTemplate")
    RestTemplate oauthRestTemplate;
    @Autowired
    ResourceRenderService renderService;
    @Autowired
    RemoteApolloTemplateService templateService;

    @Test
    void starterBeansAndInterceptorOnTheMvcChain() throws Exception {
        // getBean already throws when a type has no bean, so reaching isNotNull shows each bean
        // exists.
        for (Class<?> type : new Class<?>[]{ResourceRenderService.class, ApplicationCacheService.class, MappingModeXssDefensivePolicy.class}) {
            assertThat(context.getBean(type)).isNotNull();
        }
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/oauth/check_token");
        // The handler mapping expects the parsed request path cached on the request; without this
        // step getHandler fails before any matching.
        ServletRequestPathUtils.parseAndCache(request);
        // The interceptor was added with no path patterns, so it should appear on the chain of
        // this real handler.
        assertThat(requestMappingHandlerMapping.getHandler(request).getInterceptorList()).contains(interceptor);
    }

    @Test
    void mappingModeLetsPlainAndTokenlessLanRequestsPass() throws Exception {
        // Without the X-Rpc header, the request passes unmarked even though it comes from the same
        // remote address rpc() uses.
        MockHttpServletRequest plain = new MockHttpServletRequest();
        plain.setRemoteAddr("203.0.113.9");
        assertThat(interceptor.preHandle(plain, new MockHttpServletResponse(), this)).isTrue();
        // An X-Rpc request with no token headers is also let through when it comes from a
        // different remote address.
        MockHttpServletRequest lan = rpc(null, null);
        lan.setRemoteAddr("127.0.0.1");
        assertThat(interceptor.preHandle(lan, new MockHttpServletResponse(), this)).isTrue();
        // Neither pass sets the mapping-mode attribute; only an admitted signed request gets it.
        assertThat(plain.getAttribute(MappingModeServerInterceptor.APP_BOOT_MAPPING_MODE)).isNull();
        assertThat(lan.getAttribute(MappingModeServerInterceptor.APP_BOOT_MAPPING_MODE)).isNull();
    }

    @Test
    void mappingModeRefusesMissingUnknownAndMismatchedTokens() throws Exception {
        // Fetches the app's own token and caches its info, so the mismatched-state case below
        // starts from a cached entry.
        String token = oauth2Client.getAccessToken();
        oauth2Client.getOauthInfo(token);
        // Forgets the warm-up calls, so the verify below counts only calls made by the loop.
        clearInvocations(oauthRestTemplate);
        // Three failures: no token at all, a token the server does not know, and the app's valid
        // token paired with the wrong state. All three end in the same error code.
        for (MockHttpServletRequest request : Arrays.asList(rpc(null, null), rpc("unknown-token", "s"), rpc(token, "other-state"))) {
            BizException e = assertThrows(BizException.class, () -> interceptor.preHandle(request, new MockHttpServletResponse(), this));
            assertThat(e.getCode()).isEqualTo("mapping_mode_error");
        }
        // The mismatch asked the sign-in server again instead of trusting the cached entry.
        verify(oauthRestTemplate, times(1)).getForObject(contains("/oauth/check_token"), eq(OauthInfo.class), eq(token));
    }

    @Test
    void mappingModeSetsTheTokensEnvironmentUntilCompletion() throws Exception {
        // The app's own token and state make a validly signed request.
        MockHttpServletRequest request = rpc(oauth2Client.getAccessToken(), oauth2Client.getState());
        assertThat(interceptor.preHandle(request, new MockHttpServletResponse(), this)).isTrue();
        assertThat(request.getAttribute(MappingModeServerInterceptor.APP_BOOT_MAPPING_MODE)).isEqualTo(Boolean.TRUE);
        // DEV matches the token info's environment "dev", which the client test asserts.
        assertThat(decisionMaker.getEnvironment()).isEqualTo(Environment.DEV);
        // preHandle and afterCompletion both run on this test thread, so the thread-local set
        // above is visible here and its removal can be checked.
        interceptor.afterCompletion(request, new MockHttpServletResponse(), this, null);
        assertThat(decisionMaker.getEnvironment()).isNull();
    }

    @Test
    void xssPolicySkipsMappingModeRequestsOnly() {
        MappingModeXssDefensivePolicy policy = context.getBean(MappingModeXssDefensivePolicy.class);
        MockHttpServletRequest signed = rpc(oauth2Client.getAccessToken(), oauth2Client.getState());
        signed.setParameter("q", "<b>");
        // For the signed request, the raw value comes back unescaped.
        assertThat(policy.preprocessorRequest(signed).getParameter("q")).isEqualTo("<b>");
        // A header the sign-in server doesn't vouch for is no reason to skip the filtering.
        for (MockHttpServletRequest other : Arrays.asList(new MockHttpServletRequest(), rpc("unknown-token", "s"), rpc(oauth2Client.getAccessToken(), "other-state"))) {
            other.setParameter("q", "<b>");
            // Each unsigned request comes back with < and > escaped as HTML entities.
            assertThat(policy.preprocessorRequest(other).getParameterValues("q")).containsExactly("&lt;b&gt;");
        }
    }

    @Test
    void oauthClientFetchesItsOwnTokenOnceAndCachesTokenInfo() throws Exception {
        // The second call must reuse the fetched token; exactly one POST is expected.
        String token = oauth2Client.getAccessToken();
        assertThat(oauth2Client.getAccessToken()).isEqualTo(token);
        verify(oauthRestTemplate, times(1)).postForObject(contains("/oauth/token"), any(), eq(OauthInfo.class));
        clearInvocations(oauthRestTemplate);
        // A cache miss calls check_token, and the returned info carries the app's own state.
        OauthInfo info = oauth2Client.getOauthInfo(token);
        assertThat(info.getState()).isEqualTo(oauth2Client.getState());
        assertThat(info.getEnvironment()).isEqualTo("dev");
        // Served from the cache, so the verify below still sees only one check_token call.
        assertThat(oauth2Client.getOauthInfo(token)).isEqualTo(info);
        verify(oauthRestTemplate, times(1)).getForObject(contains("/oauth/check_token"), eq(OauthInfo.class), eq(token));
        // Refresh skips the cache and asks again. The result equals the earlier info field by
        // field, because the Lombok equals compares fields, not identity.
        assertThat(oauth2Client.refreshOauthInfoCache(token)).isEqualTo(info);
        verify(oauthRestTemplate, times(2)).getForObject(contains("/oauth/check_token"), eq(OauthInfo.class), eq(token));
    }

    @Test
    void rendersThroughTheStoredTemplate() throws Exception {
        // Template 7 holds three items that exercise key placeholders, a password value, and a
        // reserved name next to an unknown one.
        InstanceTemplateParams template = new InstanceTemplateParams();
        template.setId(7L);
        template.setItems(Arrays.asList(item("${typeKey}.${instanceKey}.url", "${host}:${port}", "address"),
                item("secret", "${password}", null), item("id", "${instanceId}${missing}", null)));
        // Stored through the template service, so the render service can find it by id.
        templateService.createResourceTemplate(template);
        ResourceRenderParams params = params(7L);
        // typeKey redis, instanceKey main and instanceId 3 fill the reserved placeholders.
        params.setInstanceId(3L);
        List<KeyValue> rendered = renderService.renderInstanceConfigByTemplate(params, Arrays.asList(
                keyValue("host", "h", false), keyValue("port", "80", false), keyValue("password", "p$1\\x", true)));
        // Item order is kept: ${typeKey}.${instanceKey}.url becomes redis.main.url, and plain keys
        // pass through unchanged.
        assertThat(rendered).extracting(KeyValue::getKey).containsExactly("redis.main.url", "secret", "id");
        // ${host}:${port} gives h:80. The password value, with its dollar sign and backslash,
        // survives unchanged even though both are special in java.util.regex replacement strings.
        // ${instanceId}${missing} gives 3, with the unknown name rendering as nothing.
        assertThat(rendered).extracting(KeyValue::getValue).containsExactly("h:80", "p$1\\x", "3");
        // Only the item whose value uses the input flagged as a password is marked password.
        assertThat(rendered).extracting(KeyValue::isPassword).containsExactly(false, true, false);
        // The template item's comment is copied onto the rendered entry.
        assertThat(rendered.get(0).getComment()).isEqualTo("address");
    }

    @Test
    void rendersNativeKeysWithoutTemplateItems() {
        // null means no template, and 404 is an id no template was created under; both must render
        // the same way.
        for (Long templateId : new Long[]{null, 404L}) {
            List<KeyValue> rendered = renderService.renderInstanceConfigByTemplate(params(templateId), Arrays.asList(keyValue("host", "h", false)));
            // Without template items, each input key comes back prefixed as
            // apollo.<typeKey>.<instanceKey>., so host becomes apollo.redis.main.host.
            assertThat(rendered.stream().map(KeyValue::getKey).collect(Collectors.toList())).containsExactly("apollo.redis.main.host");
        }
    }

    @Test
    void reservedKeys() {
        // instanceId is reserved, an ordinary name such as host is not, and null is answered with
        // false.
        assertThat(ReservedKeys.hasKey("instanceId")).isTrue();
        assertThat(ReservedKeys.hasKey("host")).isFalse();
        assertThat(ReservedKeys.hasKey(null)).isFalse();
    }

    private static MockHttpServletRequest rpc(String token, String state) {
        MockHttpServletRequest request = new MockHttpServletRequest();
        // Same remote address as the plain request in the pass-through test; the X-Rpc header is
        // the only difference from that request.
        request.setRemoteAddr("203.0.113.9");
        request.addHeader("X-Rpc", "true");
        // A null argument leaves the header out entirely, rather than sending it empty.
        if (token != null) {
            request.addHeader("X-MAPPING-MODE-AUTH", token);
        }
        if (state != null) {
            request.addHeader("X-MAPPING-MODE-STATE", state);
        }
        return request;
    }

    private static ResourceRenderParams params(Long templateId) {
        ResourceRenderParams params = new ResourceRenderParams();
        params.setTypeKey("redis");
        params.setInstanceKey("main");
        // Only templateId varies between callers; instanceId stays null unless a test sets it.
        params.setTemplateId(templateId);
        return params;
    }

    private static ResourceTemplateItemDto item(String key, String value, String comment) {
        ResourceTemplateItemDto item = new ResourceTemplateItemDto();
        item.setKey(key);
        item.setValue(value);
        item.setComment(comment);
        return item;
    }

    private static KeyValue keyValue(String key, String value, boolean password) {
        KeyValue keyValue = new KeyValue();
        keyValue.setKey(key);
        keyValue.setValue(value);
        keyValue.setPassword(password);
        return keyValue;
    }
}
