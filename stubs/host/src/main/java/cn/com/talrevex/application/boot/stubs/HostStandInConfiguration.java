/*
 * Registers the host stand-ins: the config center's template store and the sign-in server.
 */
package cn.com.talrevex.application.boot.stubs;

import cn.com.talrevex.application.boot.api.remoteservice.RemoteApolloTemplateService;

import org.springframework.context.annotation.Bean;

public class HostStandInConfiguration {

    @Bean
    public RemoteApolloTemplateService remoteApolloTemplateService() {
        return new InMemoryApolloTemplateService();
    }

    @Bean
    public SignInServer signInServer() {
        return new SignInServer();
    }
}
