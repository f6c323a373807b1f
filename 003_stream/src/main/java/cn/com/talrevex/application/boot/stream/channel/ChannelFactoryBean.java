/*
 * Builds the message channel for one ChannelKey. An output key gets a ProducerMessageChannel; an
 * input key gets an ExecutorSubscribableChannel created without an executor, so subscribers run on
 * the sending thread. Either kind is named after its key and receives the interceptors gathered in
 * ChannelInterceptorBox.
 */
package cn.com.talrevex.application.boot.stream.channel;

import javax.annotation.Resource;

import org.springframework.beans.factory.FactoryBean;
import org.springframework.messaging.support.AbstractMessageChannel;
import org.springframework.messaging.support.ExecutorSubscribableChannel;

/**
 * 一个绑定的通道：生产者为{@link ProducerMessageChannel}，消费者为同步投递的可订阅通道{@link ExecutorSubscribableChannel}
 */
public class ChannelFactoryBean implements FactoryBean<AbstractMessageChannel> {

    private final ChannelKey channelKey;

    @Resource
    private ChannelInterceptorBox channelInterceptorBox;

    public ChannelFactoryBean(ChannelKey channelKey) {
        this.channelKey = channelKey;
    }

    /**
     * The bean name under which the channel of this key is registered and looked up.
     */
    public static String getBeanNameByBindingName(ChannelKey channelKey) {
        // For example, binding orders with the OUTPUT type gives "orders." plus the type's
        // toString plus ".channel". The producer and consumer channels of one binding differ only
        // in the type part.
        return channelKey.getBindingName() + "." + channelKey.getChannelType() + ".channel";
    }

    @Override
    public AbstractMessageChannel getObject() {
        AbstractMessageChannel channel = channelKey.getChannelType() == ChannelType.OUTPUT ? new ProducerMessageChannel() : new ExecutorSubscribableChannel();
        channel.setBeanName(getBeanNameByBindingName(channelKey));
        // The interceptors are copied into the channel when it is created, so interceptors added
        // to the box afterwards are not applied to it.
        channel.setInterceptors(channelInterceptorBox.getChannelInterceptors());
        return channel;
    }

    @Override
    public Class<?> getObjectType() {
        // Agrees with getObject, so lookups by type or with a required type match without the
        // channel having to be created first.
        return channelKey.getChannelType() == ChannelType.OUTPUT ? ProducerMessageChannel.class : ExecutorSubscribableChannel.class;
    }
}
