/*
 * Spring configuration that registers the API module's beans. It creates three services with no
 * arguments, the current Environment read from a property, a default OAuth2 client that another
 * definition can replace, and a RestTemplate for OAuth calls. It also enables binding of the two
 * properties classes and pulls in the mapping-mode configuration through the import.
 */
package cn.com.talrevex.application.boot.api;

import cn.com.talrevex.application.boot.api.component.application.ApplicationCacheService;
import cn.com.talrevex.application.boot.api.component.environment.Environment;
import cn.com.talrevex.application.boot.api.component.environment.EnvironmentService;
import cn.com.talrevex.application.boot.api.component.mappingmode.MappingModeConfiguration;
import cn.com.talrevex.application.boot.api.component.oauth2.ApplicationBootOauth2Client;
import cn.com.talrevex.application.boot.api.component.oauth2.ApplicationBootOauth2ClientForApi;
import cn.com.talrevex.application.boot.api.component.oauth2.ApplicationBootOauthProperties;
import cn.com.talrevex.application.boot.api.service.ResourceRenderService;

import org.apache.http.client.HttpClient;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Import;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;

@EnableConfigurationProperties({ApplicationBootOauthProperties.class, ApplicationProperties.class})
@Import(MappingModeConfiguration.class)
public class ApplicationBootApiConfiguration {

    @Bean
    public ResourceRenderService resourceRenderService() {
        return new ResourceRenderService();
    }

    @Bean
    public ApplicationCacheService applicationCacheService() {
        return new ApplicationCacheService();
    }

    @Bean
    public EnvironmentService environmentService() {
        return new EnvironmentService();
    }

    /**
     * The application's environment, from the env id in application.boot.environment.
     */
    @Bean
    public Environment currentEnvironment(@Value("${application.boot.environment:}") String envId) {
        return Environment.getEnvByEnvId(envId);
    }

    @Bean
    @ConditionalOnMissingBean
    public ApplicationBootOauth2Client applicationBootOauth2Client() {
        return new ApplicationBootOauth2ClientForApi();
    }

    @Bean
    public RestTemplate oauthRestTemplate(HttpClient httpClient) {
        HttpComponentsClientHttpRequestFactory httpRequestFactory = new HttpComponentsClientHttpRequestFactory();
        // The timeouts are in milliseconds: 30 s to lease a pooled connection, 30 s to connect and
        // 10 s to wait for response data.
        httpRequestFactory.setConnectionRequestTimeout(30000);
        httpRequestFactory.setConnectTimeout(30000);
        httpRequestFactory.setReadTimeout(10000);
        httpRequestFactory.setHttpClient(httpClient);
        return new RestTemplate(httpRequestFactory);
    }
}
