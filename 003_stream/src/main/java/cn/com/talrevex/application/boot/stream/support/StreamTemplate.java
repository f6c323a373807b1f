/*
 * Sends a payload on a binding's output channel. It looks the channel up under the name
 * ChannelFactoryBean derives, then stamps each message with three headers: the chosen topic, a
 * fresh random message id and the binding name. CatInterceptor reads those headers to name its
 * transaction.
 */
package cn.com.talrevex.application.boot.stream.support;

import cn.com.talrevex.application.boot.stream.channel.ChannelFactoryBean;
import cn.com.talrevex.application.boot.stream.channel.ChannelKey;
import cn.com.talrevex.application.boot.stream.channel.ChannelType;
import cn.com.talrevex.application.boot.stream.config.BindingServiceProperties;

import java.util.UUID;

import javax.annotation.Resource;

import org.springframework.context.ApplicationContext;
import org.springframework.messaging.MessageChannel;
import org.springframework.messaging.support.MessageBuilder;

/**
 * 向绑定的生产者通道发送消息
 */
public class StreamTemplate {

    @Resource
    private ApplicationContext applicationContext;

    @Resource
    private BindingServiceProperties bindingServiceProperties;

    /**
     * The topic is the payload's own for a {@link StreamMesseage}, else the binding's default topic.
     *
     * @return false when the channel refused the message
     */
    public boolean send(String bindingName, Object payload) {
        ChannelKey channelKey = new ChannelKey(ChannelType.OUTPUT, bindingName);
        // Looked up on every call; a binding without an enabled producer has no channel bean, so
        // getBean throws.
        MessageChannel channel = applicationContext.getBean(ChannelFactoryBean.getBeanNameByBindingName(channelKey), MessageChannel.class);
        String topic = payload instanceof StreamMesseage ? ((StreamMesseage) payload).topic()
                : bindingServiceProperties.getBindings().get(bindingName).getProducer().getDefaultTopic();
        // Returns the channel's own result. No timeout is passed, so how long a send may wait
        // depends on the channel.
        return channel.send(MessageBuilder.withPayload(payload)
                .setHeader(StreamMessageHeaders.TOPIC, topic)
                .setHeader(StreamMessageHeaders.MESSAGE_ID, UUID.randomUUID().toString())
                .setHeader(StreamMessageHeaders.BINGING_NAME, bindingName)
                .build());
    }
}
