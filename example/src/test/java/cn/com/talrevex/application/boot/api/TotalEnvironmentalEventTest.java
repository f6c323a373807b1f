/*
 * Tests the tee path, in which TotalEnvironmentalEventService.publish wraps a local application
 * event in a TotalEnvironmentalEvent on the "tee" stream, and each receiving context turns the
 * envelopes it accepts back into local Spring events. The main context runs as PROD on a fixed
 * free port, so a second context, started inside a test as TEST, can point its oauth url at it.
 * Received is registered in both contexts and records the decoded events and the raw envelopes in
 * lists that the assertions read right after sending. The helpers build a well-formed envelope,
 * and single tests then spoil one field of it.
 */
package cn.com.talrevex.application.boot.api;

import cn.com.talrevex.application.boot.api.component.environment.ClusterKey;
import cn.com.talrevex.application.boot.api.component.environment.Environment;
import cn.com.talrevex.application.boot.api.component.oauth2.ApplicationBootOauth2Client;
import cn.com.talrevex.application.boot.api.component.stream.interceptor.CatInterceptor;
import cn.com.talrevex.application.boot.api.component.stream.tee.TotalEnvironmentalEvent;
import cn.com.talrevex.application.boot.api.component.stream.tee.TotalEnvironmentalEventService;
import cn.com.talrevex.application.boot.api.domain.event.CloseApplicationEvent;
import cn.com.talrevex.application.boot.example.ExampleApplication;
import cn.com.talrevex.application.boot.stream.annotation.StreamListener;
import cn.com.talrevex.application.boot.stream.annotation.StreamListenerScan;
import cn.com.talrevex.application.boot.stream.support.StreamTemplate;
import cn.com.duibaboot.ext.autoconfigure.flowreplay.serializer.Hessian2Serializer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.event.EventListener;
import org.springframework.messaging.support.AbstractMessageChannel;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.util.TestSocketUtils;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

@SpringBootTest(classes = {ExampleApplication.class, TotalEnvironmentalEventTest.Received.class},
        webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT, properties = "application.boot.environment=prod")
class TotalEnvironmentalEventTest {

    // Picked once when the class loads, so the dynamic server.port and the second context's oauth
    // url use the same number; DEFINED_PORT makes the main context listen on it.
    static final int PORT = TestSocketUtils.findAvailableTcpPort();

    @DynamicPropertySource
    static void serverPort(DynamicPropertyRegistry registry) {
        registry.add("server.port", () -> PORT);
    }

    @Autowired
    TotalEnvironmentalEventService service;
    @Autowired
    Received received;
    @Autowired
    ApplicationBootOauth2Client oauth2Client;
    @Autowired
    StreamTemplate streamTemplate;
    @Autowired
    ApplicationContext context;

    @Test
    void publishReachesTheListenersOfEveryContextOnTheBroker() {
        // The second context has no web server and runs as TEST. Try-with-resources closes it even
        // when an assertion fails.
        try (ConfigurableApplicationContext testing = new SpringApplicationBuilder(ExampleApplication.class, Received.class)
                .web(WebApplicationType.NONE).properties("application.boot.environment=test").run("--application.boot.oauth.url=http://localhost:" + PORT)) {
            CloseApplicationEvent event = close("shop");
            // The test expects one publish to reach the local listener of the PROD context and the
            // listener of the TEST context.
            service.publish(event);
            assertThat(received.events).contains(event);
            assertThat(testing.getBean(Received.class).events).contains(event);

            // Received.tee keeps every envelope, including those from other tests, so the test
            // takes the last one and expects it to be the one this publish produced.
            TotalEnvironmentalEvent sent = received.tees.get(received.tees.size() - 1);
            assertThat(sent.getEventId()).isNotBlank();
            // The envelope is expected to carry the sender's current token and state, its alias, a
            // PROD key with cluster "default", the event's class name, and the Hessian2 bytes of
            // the event.
            assertThat(sent.getAccessToken()).isEqualTo(oauth2Client.getAccessToken());
            assertThat(sent.getState()).isEqualTo(oauth2Client.getState());
            assertThat(sent.getAppAlias()).isEqualTo("application-boot");
            assertThat(sent.getClusterKey()).isEqualTo(clusterKey(Environment.PROD));
            assertThat(sent.getClassName()).isEqualTo(CloseApplicationEvent.class.getName());
            assertThat(Hessian2Serializer.deserialize(sent.getPayloud())).isEqualTo(event);

            // The same application in TEST is not among the event's environments.
            assertThatThrownBy(() -> testing.getBean(TotalEnvironmentalEventService.class).publish(close("shop")))
                    .isInstanceOf(UnsupportedOperationException.class);
        }
    }

    @Test
    void publishRefusesUnlistedNamesAndUnserializableObjects() {
        // The alias "other-app" is not listed for this event in PROD, so the check throws before
        // anything is sent.
        assertThatThrownBy(() -> service.charkSendLimit(close("shop"), Environment.PROD, "other-app"))
                .isInstanceOf(UnsupportedOperationException.class);
        // A plain Object is expected to be refused with the asserted message instead of being
        // sent.
        assertThatThrownBy(() -> service.publish(new Object())).hasMessageContaining("未实现序列化接口");
    }

    // Each envelope starts valid from tee(...) and has one field spoiled: an unknown class, no
    // payload, the TEST environment, no token, a foreign state, or a class name that does not
    // match the payload. Only the untouched PRE envelope may come through.
    @Test
    void acceptPublishesNothingUnknownEmptyOrRefused() {
        TotalEnvironmentalEvent unknownClass = tee(close("unknown"), Environment.PROD);
        unknownClass.setClassName("cn.com.talrevex.NoSuchEvent");
        TotalEnvironmentalEvent noPayload = tee(close("empty"), Environment.PROD);
        noPayload.setPayloud(null);
        TotalEnvironmentalEvent refused = tee(close("refused"), Environment.TEST);
        TotalEnvironmentalEvent unsigned = tee(close("unsigned"), Environment.PRE);
        unsigned.setAccessToken(null);
        TotalEnvironmentalEvent otherState = tee(close("other-state"), Environment.PRE);
        otherState.setState("other-state");
        TotalEnvironmentalEvent mistyped = tee(close("mistyped"), Environment.PRE);
        mistyped.setClassName(String.class.getName());
        for (TotalEnvironmentalEvent event : new TotalEnvironmentalEvent[]{unknownClass, noPayload, refused, unsigned, otherState, mistyped, tee(close("accepted"), Environment.PRE)}) {
            // Every send returns true, so any refusal has to happen on the receiving side, not
            // when the message is sent.
            assertThat(streamTemplate.send("tee", event)).isTrue();
        }
        // contains compares with equals, so a fresh close("accepted") must equal the copy that was
        // decoded on receipt.
        assertThat(received.events).contains(close("accepted"))
                .doesNotContain(close("unknown"), close("empty"), close("refused"), close("unsigned"), close("other-state"), close("mistyped"));
    }

    @Test
    void teeMessagesPassThroughCatInterceptor() {
        for (String channel : new String[]{"tee.OUTPUT.channel", "tee.INPUT.channel"}) {
            // Both the producer channel and the consumer channel of the tee binding are expected
            // to carry a CatInterceptor.
            assertThat(context.getBean(channel, AbstractMessageChannel.class).getInterceptors()).hasAtLeastOneElementOfType(CatInterceptor.class);
        }
    }

    private static CloseApplicationEvent close(String appAlias) {
        CloseApplicationEvent event = new CloseApplicationEvent();
        event.setAppAlias(appAlias);
        return event;
    }

    private static ClusterKey clusterKey(Environment environment) {
        ClusterKey clusterKey = new ClusterKey();
        clusterKey.setCluster("default");
        clusterKey.setEnvironment(environment);
        return clusterKey;
    }

    // Copies the token and state from oauth2Client at call time, so the envelope matches whatever
    // the client holds during the test.
    private TotalEnvironmentalEvent tee(Object payload, Environment environment) {
        TotalEnvironmentalEvent event = new TotalEnvironmentalEvent();
        event.setAccessToken(oauth2Client.getAccessToken());
        event.setState(oauth2Client.getState());
        event.setAppAlias("application-boot");
        event.setClusterKey(clusterKey(environment));
        event.setClassName(payload.getClass().getName());
        event.setPayloud(Hessian2Serializer.serialize(payload));
        return event;
    }

    // @StreamListenerScan gets tee(...) bound to the stream. The lists are CopyOnWriteArrayList
    // because listeners may run on another thread than the test. The lists keep growing across the
    // tests of one context, so assertions use contains.
    @StreamListenerScan
    static class Received {
        final List<Object> events = new CopyOnWriteArrayList<>();
        final List<TotalEnvironmentalEvent> tees = new CopyOnWriteArrayList<>();

        @EventListener
        public void closing(CloseApplicationEvent event) {
            events.add(event);
        }

        @StreamListener("tee")
        public void tee(TotalEnvironmentalEvent event) {
            tees.add(event);
        }
    }
}
