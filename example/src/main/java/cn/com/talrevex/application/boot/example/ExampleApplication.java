package cn.com.talrevex.application.boot.example;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.HttpClients;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;

/**
 * An application that runs the starter with the host stand-ins.
 */
@SpringBootApplication
public class ExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

    /**
     * The HttpClient that the starter's oauthRestTemplate asks for.
     */
    @Bean
    public HttpClient httpClient() {
        return HttpClients.createDefault();
    }
}
