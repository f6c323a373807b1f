/*
 * Works in two phases. As each bean finishes initialization, it adds @StreamChannelInterceptor
 * channel interceptors to the ChannelInterceptorBox. For beans whose package lies in a scanned
 * package, it also records every @StreamListener method. Once all singletons exist, it wraps each
 * recorded method in a StreamListenerMessageHandler and subscribes that handler to the input
 * channel bean of the method's binding. A method with @SendTo has its return value sent on through
 * StreamTemplate. Handlers are therefore subscribed only after the context has created every bean,
 * including the channel beans.
 */
package cn.com.talrevex.application.boot.stream.binding;

import cn.com.talrevex.application.boot.stream.annotation.StreamChannelInterceptor;
import cn.com.talrevex.application.boot.stream.annotation.StreamListener;
import cn.com.talrevex.application.boot.stream.channel.ChannelFactoryBean;
import cn.com.talrevex.application.boot.stream.channel.ChannelInterceptorBox;
import cn.com.talrevex.application.boot.stream.channel.ChannelKey;
import cn.com.talrevex.application.boot.stream.channel.ChannelType;
import cn.com.talrevex.application.boot.stream.config.SpringIntegrationProperties;
import cn.com.talrevex.application.boot.stream.support.StreamTemplate;

import java.util.List;
import java.util.Set;

import com.google.common.collect.Lists;
import org.springframework.aop.support.AopUtils;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.SmartInitializingSingleton;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.core.MethodIntrospector;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.messaging.SubscribableChannel;
import org.springframework.messaging.converter.SimpleMessageConverter;
import org.springframework.messaging.handler.annotation.SendTo;
import org.springframework.messaging.handler.annotation.support.PayloadMethodArgumentResolver;
import org.springframework.messaging.handler.invocation.HandlerMethodArgumentResolverComposite;
import org.springframework.messaging.handler.invocation.InvocableHandlerMethod;
import org.springframework.messaging.support.ChannelInterceptor;
import org.springframework.util.ClassUtils;

/**
 * 把扫描包中bean的{@link StreamListener}方法订阅到绑定的消费者通道，
 * 并把{@link StreamChannelInterceptor}拦截器放入{@link ChannelInterceptorBox}
 */
public class StreamListenerAnnotationBeanPostProcessor implements BeanPostProcessor, BeanFactoryAware, SmartInitializingSingleton {

    private final Set<String> packages;

    /**
     * Filled while beans initialize and read once, when afterSingletonsInstantiated builds and
     * subscribes the handlers.
     */
    private final List<StreamListenerHandlerMethodMapping> mappings = Lists.newArrayList();

    private BeanFactory beanFactory;

    public StreamListenerAnnotationBeanPostProcessor(Set<String> packages) {
        this.packages = packages;
    }

    @Override
    public Object postProcessAfterInitialization(Object bean, String beanName) {
        // Looks through AOP proxies, so annotations on the real class are found.
        Class<?> targetClass = AopUtils.getTargetClass(bean);
        // Interceptors are collected whatever their package; the package filter below applies only
        // to listener methods.
        if (bean instanceof ChannelInterceptor && AnnotationUtils.findAnnotation(targetClass, StreamChannelInterceptor.class) != null) {
            beanFactory.getBean(ChannelInterceptorBox.class).addChannelInterceptor((ChannelInterceptor) bean);
        }
        String packageName = ClassUtils.getPackageName(targetClass);
        // Appending a dot keeps prefix matches on package boundaries: scanning com.a matches com.a
        // and com.a.b but not com.ab.
        if (packages.stream().anyMatch(scanned -> packageName.equals(scanned) || packageName.startsWith(scanned + "."))) {
            // selectMethods keeps only methods whose lookup returns non-null, which leaves the
            // methods where findAnnotation finds @StreamListener.
            MethodIntrospector.selectMethods(targetClass, (MethodIntrospector.MetadataLookup<StreamListener>) method ->
                    AnnotationUtils.findAnnotation(method, StreamListener.class)).keySet().forEach(method -> {
                SendTo sendTo = AnnotationUtils.findAnnotation(method, SendTo.class);
                // Only the first @SendTo destination is used; a missing or empty @SendTo leaves
                // the handler without an output channel.
                String outputChannel = sendTo == null || sendTo.value().length == 0 ? null : sendTo.value()[0];
                mappings.add(new StreamListenerHandlerMethodMapping(bean, method, outputChannel));
            });
        }
        return bean;
    }

    /**
     * Subscribes once every singleton, and so every interceptor, exists.
     */
    @Override
    public void afterSingletonsInstantiated() {
        // Read once and shared by every handler built below.
        String[] notPropagatedHeaders = beanFactory.getBean(SpringIntegrationProperties.class).getMessageHandlerNotPropagatedHeaders();
        StreamTemplate streamTemplate = beanFactory.getBean(StreamTemplate.class);
        // One resolver set, shared by all handlers, fills method parameters from the payload.
        // SimpleMessageConverter does no real conversion, so the payload's type must already fit
        // the parameter.
        HandlerMethodArgumentResolverComposite resolvers = new HandlerMethodArgumentResolverComposite();
        resolvers.addResolver(new PayloadMethodArgumentResolver(new SimpleMessageConverter()));
        for (StreamListenerHandlerMethodMapping mapping : mappings) {
            InvocableHandlerMethod invocableHandlerMethod = new InvocableHandlerMethod(mapping.getTargetBean(), mapping.getMethod());
            invocableHandlerMethod.setMessageMethodArgumentResolvers(resolvers);
            StreamListenerMessageHandler handler = new StreamListenerMessageHandler(invocableHandlerMethod, false, notPropagatedHeaders);
            if (mapping.getOutputChannel() != null) {
                // The reply goes through StreamTemplate to the @SendTo binding's output channel.
                // Only the payload is carried, so the reply's headers and the timeout are dropped,
                // and StreamTemplate's boolean is returned as the send result.
                handler.setOutputChannel((message, timeout) -> streamTemplate.send(mapping.getOutputChannel(), message.getPayload()));
            }
            handler.setBeanFactory(beanFactory);
            // The handler is built by hand rather than by the container, so its initialization is
            // triggered here, after the bean factory and output channel are set.
            handler.afterPropertiesSet();
            // The name comes from ChannelFactoryBean. For example, @StreamListener("orders") looks
            // up "orders." plus the INPUT type plus ".channel". That bean exists only if the
            // registrar saw an orders binding with its consumer enabled; otherwise getBean throws.
            ChannelKey channelKey = new ChannelKey(ChannelType.INPUT, mapping.getMethod().getAnnotation(StreamListener.class).value());
            beanFactory.getBean(ChannelFactoryBean.getBeanNameByBindingName(channelKey), SubscribableChannel.class).subscribe(handler);
        }
    }

    @Override
    public void setBeanFactory(BeanFactory beanFactory) {
        this.beanFactory = beanFactory;
    }
}
