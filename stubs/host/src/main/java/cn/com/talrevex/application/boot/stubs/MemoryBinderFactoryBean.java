/*
 * Stand-in for the message broker and its binder (a host service), registered as the binder
 * "memory": delivers each message to every started consumer endpoint of the JVM whose consumer
 * topic equals the message's TOPIC header.
 */
package cn.com.talrevex.application.boot.stubs;

import cn.com.talrevex.application.boot.stream.binder.Binder;
import cn.com.talrevex.application.boot.stream.binder.BinderFactoryBean;
import cn.com.talrevex.application.boot.stream.binder.BinderMessageHandler;
import cn.com.talrevex.application.boot.stream.binder.BinderMessageProducer;
import cn.com.talrevex.application.boot.stream.config.BindingProperties;
import cn.com.talrevex.application.boot.stream.support.TopicOperater;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import lombok.extern.slf4j.Slf4j;
import org.springframework.messaging.Message;
import org.springframework.messaging.MessageChannel;

@Slf4j
public class MemoryBinderFactoryBean extends BinderFactoryBean<Binder> {

    /**
     * The started consumer endpoints of every application context in this JVM.
     */
    private static final Set<Endpoint> ENDPOINTS = new CopyOnWriteArraySet<>();

    @Override
    public Binder getObject() {
        return new Binder() {
            @Override
            public BinderMessageHandler createProducerMessageHandler(BindingProperties producerProperties) {
                return new Handler();
            }

            @Override
            public BinderMessageProducer createConsumerEndpoint(BindingProperties consumerProperties) {
                return new Endpoint(consumerProperties.getConsumer().getTopic());
            }
        };
    }

    @Override
    public Class<?> getObjectType() {
        return Binder.class;
    }

    private static class Handler implements BinderMessageHandler {

        private volatile boolean started;

        @Override
        public void handleMessage(Message<?> message) {
            if (!started) {
                throw new IllegalStateException("producer is not started");
            }
            String topic = TopicOperater.findTopic(message);
            for (Endpoint endpoint : ENDPOINTS) {
                if (topic.equals(endpoint.topic)) {
                    try {
                        endpoint.outputChannel.send(message);
                    } catch (RuntimeException e) {
                        // A failing consumer neither stops the others nor fails the producer.
                        log.error("consumer of topic " + topic + " failed", e);
                    }
                }
            }
        }

        @Override
        public void start() {
            started = true;
        }

        @Override
        public void stop() {
            started = false;
        }
    }

    private static class Endpoint implements BinderMessageProducer {

        private final String topic;

        private MessageChannel outputChannel;

        Endpoint(String topic) {
            this.topic = topic;
        }

        @Override
        public void init() {
            ENDPOINTS.add(this);
        }

        @Override
        public void stopListener() {
            ENDPOINTS.remove(this);
        }

        @Override
        public void setOutputChannel(MessageChannel outputChannel) {
            this.outputChannel = outputChannel;
        }

        @Override
        public MessageChannel getOutputChannel() {
            return outputChannel;
        }
    }
}
