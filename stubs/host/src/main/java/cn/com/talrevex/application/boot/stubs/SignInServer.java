/*
 * Stand-in for the sign-in server (a host service): answers the two calls of
 * ApplicationBootOauth2ClientForApi for the clients listed under stubs.sign-in.clients.
 */
package cn.com.talrevex.application.boot.stubs;

import cn.com.talrevex.application.boot.api.domain.model.OauthInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@ConfigurationProperties("stubs.sign-in")
public class SignInServer {

    private final List<Client> clients = new ArrayList<>();

    private final Map<String, OauthInfo> issued = new ConcurrentHashMap<>();

    @PostMapping("/oauth/token")
    public ResponseEntity<OauthInfo> token(@RequestParam("client_id") String clientId, @RequestParam("client_secret") String clientSecret) {
        for (Client client : clients) {
            if (client.getId().equals(clientId) && client.getSecret().equals(clientSecret)) {
                OauthInfo oauthInfo = new OauthInfo();
                oauthInfo.setAccessToken(UUID.randomUUID().toString());
                oauthInfo.setState(UUID.randomUUID().toString());
                oauthInfo.setEnvironment(client.getEnvironment());
                issued.put(oauthInfo.getAccessToken(), oauthInfo);
                return ResponseEntity.ok(oauthInfo);
            }
        }
        return ResponseEntity.status(HttpStatus.UNAUTHORIZED).build();
    }

    @GetMapping("/oauth/check_token")
    public ResponseEntity<OauthInfo> checkToken(@RequestParam("token") String token) {
        OauthInfo oauthInfo = issued.get(token);
        return oauthInfo == null ? ResponseEntity.status(HttpStatus.UNAUTHORIZED).build() : ResponseEntity.ok(oauthInfo);
    }

    public List<Client> getClients() {
        return clients;
    }

    @Data
    public static class Client {
        private String id;
        private String secret;
        private String environment;
    }
}
