/*
 * Builds and owns the runtime links between configured channels and middleware binders. As an
 * ApplicationRunner, run calls createBinding once the context has started. For each entry in the
 * configured bindings map, createBinding creates an OUTPUT binding when the producer is enabled
 * and an INPUT binding when the consumer is enabled. Each bind step finds the binder bean, gets a
 * handler or producer from it, fetches the channel bean named after the ChannelKey, caches the
 * binding, publishes a ChannelBindingEvent and then starts the binding. destroy stops every cached
 * binding when the context shuts down.
 */
package cn.com.talrevex.application.boot.stream.binding;

import cn.com.talrevex.application.boot.stream.binder.Binder;
import cn.com.talrevex.application.boot.stream.binder.BinderMessageHandler;
import cn.com.talrevex.application.boot.stream.binder.BinderMessageProducer;
import cn.com.talrevex.application.boot.stream.channel.ChannelFactoryBean;
import cn.com.talrevex.application.boot.stream.channel.ChannelKey;
import cn.com.talrevex.application.boot.stream.channel.ChannelType;
import cn.com.talrevex.application.boot.stream.channel.ProducerMessageChannel;
import cn.com.talrevex.application.boot.stream.config.BindingProperties;
import cn.com.talrevex.application.boot.stream.config.BindingServiceProperties;
import cn.com.talrevex.application.boot.stream.config.ConsumerProperties;
import cn.com.talrevex.application.boot.stream.config.ProducerProperties;
import cn.com.talrevex.application.boot.stream.configuration.BinderTypeRegistry;

import com.google.common.collect.Maps;

import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.context.ApplicationContext;
import org.springframework.context.event.EventListener;
import org.springframework.core.Ordered;
import org.springframework.messaging.support.AbstractMessageChannel;

/**
 * 绑定的创建对象。
 *
 */
public class BindingService implements DisposableBean, ApplicationRunner, Ordered {

    private static final Logger log = LoggerFactory.getLogger(BindingService.class);

    /**
     * Each bind step adds one entry, so a binding name with both sides enabled contributes an
     * OUTPUT key and an INPUT key.
     */
    private final Map<ChannelKey, Binding> bindingCache = Maps.newConcurrentMap();

    @Resource
    private BindingServiceProperties bindingServiceProperties;

    @Resource
    private ApplicationContext applicationContext;

    @Resource
    private BinderTypeRegistry binderTypeRegistry;

    /**
     * 创建绑定
     */
    private synchronized void createBinding() {
        // A non-empty cache means the bindings already exist, so a repeated call returns at once;
        // synchronized stops two callers from both passing this check and binding twice.
        if (!bindingCache.isEmpty()) {
            return;
        }
        Map<String, BindingProperties> bindingPropertiesMap = bindingServiceProperties.getBindings();
        //创建通道
        for (String bindingName : bindingPropertiesMap.keySet()) {
            BindingProperties bindingProperties = bindingPropertiesMap.get(bindingName);
            //生产者绑定
            ProducerProperties producerProperties = bindingProperties.getProducer();
            // Producer and consumer flags are checked separately, so one binding name can be bound
            // for sending, for receiving, for both or for neither.
            if (producerProperties.getEnable()) {
                ChannelKey channelKey = new ChannelKey();
                channelKey.setChannelType(ChannelType.OUTPUT);
                channelKey.setBindingName(bindingName);
                bindProducer(channelKey);
            }
            //消费者绑定
            ConsumerProperties consumerProperties = bindingProperties.getConsumer();
            if (consumerProperties.getEnable()) {
                ChannelKey channelKey = new ChannelKey();
                channelKey.setChannelType(ChannelType.INPUT);
                channelKey.setBindingName(bindingName);
                bindConsumer(channelKey);
            }
        }
    }

    /**
     * 当有通道绑定的时候会触发这个事件
     *
     * @param event
     */
    @EventListener(classes = ChannelBindingEvent.class)
    public void channelBindingSubscribable(ChannelBindingEvent event) {
        log.info(event.getChannelKey() + "绑定完成");
    }

    /**
     * 获取绑定，业务上一般不会用到这个方法
     *
     * @param key
     * @return
     */
    public Binding getBinding(ChannelKey key) {
        // A missing key raises a NullPointerException that names the key, rather than returning
        // null to the caller.
        if (!bindingCache.containsKey(key)) {
            throw new NullPointerException(key + "对应的通道不存在");
        }
        return bindingCache.get(key);
    }

    /**
     * 生产者发布绑定，调用{@link Binder#createProducerMessageHandler(BindingProperties)}获取binder中的物理层的client的代理。{@link org.springframework.integration.core.MessageHandler}
     *
     * @param key
     */
    private void bindProducer(ChannelKey key) {
        Map<String, BindingProperties> bindings = bindingServiceProperties.getBindings();
        BindingProperties bindingProperties = bindings.get(key.getBindingName());
        // The map key is copied into the properties before the binder sees them, so the binder
        // knows which binding it is serving.
        bindingProperties.setBindingName(key.getBindingName());

        //production
        Binder binder = findBinder(bindingProperties.getBinder());
        BinderMessageHandler messageHandler = binder.createProducerMessageHandler(bindingProperties);
        ProducerBinding binding = new ProducerBinding();
        binding.setMessageHandler(messageHandler);

        //channel 获取通道
        String producerChannelBeanName = ChannelFactoryBean.getBeanNameByBindingName(key);
        ProducerMessageChannel channel = applicationContext.getBean(producerChannelBeanName, ProducerMessageChannel.class);
        binding.setMessageChannel(channel);
        // The binding is cached and the event is published before doBinding runs. Listeners
        // therefore log completion before the start, and a binding whose start throws is still in
        // the cache for destroy to stop.
        bindingCache.put(key, binding);

        //bind
        ChannelBindingEvent event = new ChannelBindingEvent();
        event.setChannelKey(key);
        applicationContext.publishEvent(event);
        binding.doBinding();
    }

    /**
     * 消费者发布绑定，调用{@link Binder#createConsumerEndpoint(BindingProperties)}获取binder中的物理层的client的代理。{@link org.springframework.integration.core.MessageProducer}
     * @param key
     */
    private void bindConsumer(ChannelKey key) {
        Map<String, BindingProperties> bindings = bindingServiceProperties.getBindings();
        BindingProperties bindingProperties = bindings.get(key.getBindingName());
        bindingProperties.setBindingName(key.getBindingName());

        //consumer
        Binder binder = findBinder(bindingProperties.getBinder());
        BinderMessageProducer messageProducer = binder.createConsumerEndpoint(bindingProperties);
        SubscribableBinding subscribableBinding = new SubscribableBinding();
        subscribableBinding.setMessageProducer(messageProducer);

        //channel
        String consumerChannelBeanName = ChannelFactoryBean.getBeanNameByBindingName(key);
        // The consumer channel only has to be some AbstractMessageChannel, while the producer side
        // requires a ProducerMessageChannel.
        AbstractMessageChannel channel = applicationContext.getBean(consumerChannelBeanName, AbstractMessageChannel.class);
        subscribableBinding.setMessageChannel(channel);
        bindingCache.put(key, subscribableBinding);

        //bind
        ChannelBindingEvent event = new ChannelBindingEvent();
        event.setChannelKey(key);
        applicationContext.publishEvent(event);
        subscribableBinding.doBinding();
    }

    /**
     * 当应用停机的时候就会把所有绑定给停掉
     */
    @Override
    public void destroy() {
        // SubscribableBinding.stop logs and swallows its own failure, so a failing consumer
        // binding does not skip the bindings after it.
        for (Binding binding : bindingCache.values()) {
            binding.stop();
        }
    }

    /**
     * 通过binder的名称获取到client的代理，有了这些就可以生产不同中间件的消息。调用{@link org.springframework.integration.core.MessageHandler#handleMessage(Message)}就可以把消息发送到消息中间件了。
     * @param binderName
     * @return
     */
    private Binder findBinder(String binderName) {
        // The binder type name is mapped to a bean name by the registry, and getBean throws if no
        // Binder bean has that name.
        String beanName = binderTypeRegistry.findBeanNameByBinderType(binderName);
        return applicationContext.getBean(beanName, Binder.class);
    }

    @Override
    public void run(ApplicationArguments args) {
        createBinding();
    }

    @Override
    public int getOrder() {
        // -10 runs this runner before runners with a higher order value, such as the default of 0.
        return -10;
    }
}
