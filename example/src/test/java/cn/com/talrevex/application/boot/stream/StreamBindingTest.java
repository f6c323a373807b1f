/*
 * Tests the binding layer over the in-memory binder "memory". A binding gets an OUTPUT channel
 * when its producer is enabled and an INPUT channel when its consumer is enabled, each a bean
 * named "<name>.<TYPE>.channel". A StreamTemplate send goes out on the producer channel, is routed
 * by topic to consumer channels and reaches @StreamListener methods, and a @SendTo return value is
 * sent on through the named binding. Listeners records payloads and ChannelBindingEvents, and
 * through Recorder every channel a message passes. Two tests start a second context to check
 * shutdown and an unknown binder.
 */
package cn.com.talrevex.application.boot.stream;

import cn.com.talrevex.application.boot.example.ExampleApplication;
import cn.com.talrevex.application.boot.stream.annotation.StreamChannelInterceptor;
import cn.com.talrevex.application.boot.stream.annotation.StreamListener;
import cn.com.talrevex.application.boot.stream.annotation.StreamListenerScan;
import cn.com.talrevex.application.boot.stream.binding.BindingService;
import cn.com.talrevex.application.boot.stream.binding.ChannelBindingEvent;
import cn.com.talrevex.application.boot.stream.channel.ChannelKey;
import cn.com.talrevex.application.boot.stream.channel.ChannelType;
import cn.com.talrevex.application.boot.stream.support.StreamMesseage;
import cn.com.talrevex.application.boot.stream.support.StreamTemplate;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.event.EventListener;
import org.springframework.messaging.Message;
import org.springframework.messaging.MessageChannel;
import org.springframework.messaging.handler.annotation.SendTo;
import org.springframework.messaging.support.AbstractMessageChannel;
import org.springframework.messaging.support.ChannelInterceptor;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

/**
 * orders and replies enable both sides with matching topics. untopical enables only a producer and
 * has no default topic, so its topic must come from the payload.
 */
@SpringBootTest(classes = {ExampleApplication.class, StreamBindingTest.Listeners.class}, properties = {
        "spring.cloud.stream.bindings.orders.binder=memory",
        "spring.cloud.stream.bindings.orders.producer.enable=true",
        "spring.cloud.stream.bindings.orders.producer.default-topic=orders",
        "spring.cloud.stream.bindings.orders.consumer.enable=true",
        "spring.cloud.stream.bindings.orders.consumer.topic=orders",
        "spring.cloud.stream.bindings.replies.binder=memory",
        "spring.cloud.stream.bindings.replies.producer.enable=true",
        "spring.cloud.stream.bindings.replies.producer.default-topic=replies",
        "spring.cloud.stream.bindings.replies.consumer.enable=true",
        "spring.cloud.stream.bindings.replies.consumer.topic=replies",
        "spring.cloud.stream.bindings.untopical.binder=memory",
        "spring.cloud.stream.bindings.untopical.producer.enable=true"})
class StreamBindingTest {

    @Autowired
    BindingService bindingService;
    @Autowired
    StreamTemplate streamTemplate;
    @Autowired
    Listeners listeners;

    @Test
    void bindsEveryEnabledBindingAndPublishesItsEvent() {
        for (String name : new String[]{"orders.OUTPUT", "orders.INPUT", "replies.OUTPUT", "replies.INPUT", "untopical.OUTPUT"}) {
            ChannelKey key = key(name);
            // The channel bean name is the key's name plus ".channel", for example orders.OUTPUT
            // gives orders.OUTPUT.channel.
            assertThat(bindingService.getBinding(key).getMessageChannel().getBeanName()).isEqualTo(name + ".channel");
            assertThat(listeners.bound).contains(key);
        }
        // untopical enables no consumer, so the test expects looking up its INPUT binding to end
        // in a NullPointerException.
        assertThatThrownBy(() -> bindingService.getBinding(key("untopical.INPUT"))).isInstanceOf(NullPointerException.class);
    }

    @Test
    void sendDeliversByTopicToListenersAndSendsTheirRepliesOn() {
        // Trace: "o1" leaves on orders.OUTPUT.channel with topic orders and arrives on
        // orders.INPUT.channel. order() records it and returns "re:o1", which @SendTo sends
        // through replies.OUTPUT.channel to replies.INPUT.channel, where reply() records it. That
        // makes four Recorder entries.
        assertThat(streamTemplate.send("orders", "o1")).isTrue();
        assertThat(listeners.orders).contains("o1");
        assertThat(listeners.replies).contains("re:o1");
        assertThat(listeners.seen).contains("orders.OUTPUT.channel:o1", "orders.INPUT.channel:o1", "replies.OUTPUT.channel:re:o1", "replies.INPUT.channel:re:o1");
    }

    @Test
    void topicComesFromThePayloadOrTheSendIsRefused() {
        Topical topical = new Topical();
        // Topical reports topic "replies", so the untopical send reaches the replies consumer.
        assertThat(streamTemplate.send("untopical", topical)).isTrue();
        assertThat(listeners.replies).contains(topical);
        // A String gives no topic and untopical has no default, so the send returns false and
        // nothing is delivered.
        assertThat(streamTemplate.send("untopical", "lost")).isFalse();
        assertThat(listeners.replies).doesNotContain("lost");
    }

    @Test
    void shutdownStopsTheBindings() {
        // The second context also consumes topic orders, so the main context's send reaches its
        // own Listeners instance as well.
        ConfigurableApplicationContext other = start("memory");
        Listeners otherListeners = other.getBean(Listeners.class);
        streamTemplate.send("orders", "before");
        other.close();
        streamTemplate.send("orders", "after");
        // After close, "after" must not arrive, so only "before" remains.
        assertThat(otherListeners.orders).containsExactly("before");
    }

    @Test
    void anUnknownBinderStopsTheStart() {
        // No binder named "nowhere" is provided, so the start fails and the root cause carries the
        // asserted message.
        assertThatThrownBy(() -> start("nowhere")).hasRootCauseMessage("没有Binder[nowhere]的提供者");
    }

    private static ConfigurableApplicationContext start(String binder) {
        return new SpringApplicationBuilder(ExampleApplication.class, Listeners.class).web(WebApplicationType.NONE).properties(
                "spring.cloud.stream.bindings.orders.binder=" + binder,
                "spring.cloud.stream.bindings.orders.consumer.enable=true",
                "spring.cloud.stream.bindings.orders.consumer.topic=orders",
                "spring.cloud.stream.bindings.replies.binder=memory",
                "spring.cloud.stream.bindings.replies.producer.enable=true",
                "spring.cloud.stream.bindings.replies.producer.default-topic=replies",
                "spring.cloud.stream.bindings.replies.consumer.enable=true").run();
    }

    private static ChannelKey key(String name) {
        // Splits on a literal dot, for example "orders.OUTPUT" gives ChannelKey(OUTPUT, "orders").
        // A name without a dot throws ArrayIndexOutOfBoundsException.
        return new ChannelKey(ChannelType.valueOf(name.split("\\.")[1]), name.split("\\.")[0]);
    }

    static class Topical implements StreamMesseage {
        @Override
        public String topic() {
            return "replies";
        }
    }

    // reply takes Object so that it accepts both the String replies and Topical. The lists are
    // shared by all the tests of one context, so assertions use contains.
    @StreamListenerScan
    static class Listeners {
        final List<Object> orders = new CopyOnWriteArrayList<>();
        final List<Object> replies = new CopyOnWriteArrayList<>();
        final List<Object> seen = new CopyOnWriteArrayList<>();
        final List<ChannelKey> bound = new CopyOnWriteArrayList<>();

        @StreamListener("orders")
        @SendTo("replies")
        public String order(String payload) {
            orders.add(payload);
            return "re:" + payload;
        }

        @StreamListener("replies")
        public void reply(Object payload) {
            replies.add(payload);
        }

        @EventListener
        public void bound(ChannelBindingEvent event) {
            bound.add(event.getChannelKey());
        }

        @Bean
        public Recorder recorder() {
            // Hands Recorder the same seen list, so that interceptor entries land where the tests
            // read them.
            return new Recorder(seen);
        }
    }

    @StreamChannelInterceptor
    static class Recorder implements ChannelInterceptor {
        private final List<Object> seen;

        Recorder(List<Object> seen) {
            this.seen = seen;
        }

        @Override
        public Message<?> preSend(Message<?> message, MessageChannel channel) {
            // The cast assumes every intercepted channel is an AbstractMessageChannel, which is
            // needed for its bean name. The message is returned unchanged so that the send goes
            // on.
            seen.add(((AbstractMessageChannel) channel).getBeanName() + ":" + message.getPayload());
            return message;
        }
    }
}
