/*
 * Binds application.boot.oauth url, clientId and clientSecret; url is the base that /oauth/token
 * and /oauth/check_token are appended to.
 */
package cn.com.talrevex.application.boot.api.component.oauth2;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * 授权服务器的地址和当前应用的客户端凭证
 */
@Data
@ConfigurationProperties("application.boot.oauth")
public class ApplicationBootOauthProperties {

    private String url;

    private String clientId;

    private String clientSecret;
}
