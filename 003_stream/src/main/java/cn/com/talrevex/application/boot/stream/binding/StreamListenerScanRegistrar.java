/*
 * Runs once per @StreamListenerScan import. The first import registers three groups of beans: the
 * stream infrastructure beans, one channel bean per enabled producer or consumer side of each
 * binding read from the environment, and the listener post-processor. Every import, the first
 * included, then appends its packages to the set held as that post-processor's constructor
 * argument. As a result, all scans share one post-processor and one package set.
 */
package cn.com.talrevex.application.boot.stream.binding;

import cn.com.talrevex.application.boot.stream.annotation.StreamListenerScan;
import cn.com.talrevex.application.boot.stream.channel.ChannelFactoryBean;
import cn.com.talrevex.application.boot.stream.channel.ChannelInterceptorBox;
import cn.com.talrevex.application.boot.stream.channel.ChannelKey;
import cn.com.talrevex.application.boot.stream.channel.ChannelType;
import cn.com.talrevex.application.boot.stream.config.BindingServiceProperties;
import cn.com.talrevex.application.boot.stream.config.SpringIntegrationProperties;
import cn.com.talrevex.application.boot.stream.configuration.BinderTypeRegistry;
import cn.com.talrevex.application.boot.stream.support.StreamTemplate;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.boot.context.properties.bind.Binder;
import org.springframework.context.EnvironmentAware;
import org.springframework.context.annotation.ImportBeanDefinitionRegistrar;
import org.springframework.core.env.Environment;
import org.springframework.core.type.AnnotationMetadata;
import org.springframework.util.ClassUtils;

/**
 * {@link StreamListenerScan}的注册器：收集扫描的包，并只注册一次stream的bean
 */
public class StreamListenerScanRegistrar implements ImportBeanDefinitionRegistrar, EnvironmentAware {

    /**
     * The class name serves both as the bean name and as the marker that the shared beans are
     * already registered.
     */
    private static final String POST_PROCESSOR_BEAN_NAME = StreamListenerAnnotationBeanPostProcessor.class.getName();

    private Environment environment;

    @Override
    @SuppressWarnings("unchecked")
    public void registerBeanDefinitions(AnnotationMetadata metadata, BeanDefinitionRegistry registry) {
        String[] packages = (String[]) metadata.getAnnotationAttributes(StreamListenerScan.class.getName()).get("packages");
        // An empty packages attribute falls back to the annotated class's own package; for
        // example, a scan on com.x.App scans com.x.
        if (packages.length == 0) {
            packages = new String[]{ClassUtils.getPackageName(metadata.getClassName())};
        }
        // Without this guard, a second @StreamListenerScan would register the same bean names
        // again.
        if (!registry.containsBeanDefinition(POST_PROCESSOR_BEAN_NAME)) {
            registerStreamBeans(registry);
            registry.registerBeanDefinition(POST_PROCESSOR_BEAN_NAME, BeanDefinitionBuilder
                    .rootBeanDefinition(StreamListenerAnnotationBeanPostProcessor.class)
                    .addConstructorArgValue(new LinkedHashSet<String>()).getBeanDefinition());
        }
        // Fetches the LinkedHashSet stored in the definition and adds to it in place. Insertion
        // order is kept, and a package named by two scans appears once.
        Set<String> scannedPackages = (Set<String>) registry.getBeanDefinition(POST_PROCESSOR_BEAN_NAME)
                .getConstructorArgumentValues().getIndexedArgumentValue(0, null).getValue();
        Collections.addAll(scannedPackages, packages);
    }

    private void registerStreamBeans(BeanDefinitionRegistry registry) {
        for (Class<?> type : new Class<?>[]{BindingServiceProperties.class, SpringIntegrationProperties.class,
                BinderTypeRegistry.class, BindingService.class, StreamTemplate.class, ChannelInterceptorBox.class}) {
            // Each infrastructure bean is registered under its fully qualified class name.
            registry.registerBeanDefinition(type.getName(), new RootBeanDefinition(type));
        }
        // Bindings are bound straight from the Environment because no bean instances exist yet
        // while definitions are registered. When no stream properties are present, an empty
        // BindingServiceProperties is used.
        BindingServiceProperties bindingServiceProperties = Binder.get(environment)
                .bind(BindingServiceProperties.STREAM_PREFIX, BindingServiceProperties.class)
                .orElseGet(BindingServiceProperties::new);
        bindingServiceProperties.getBindings().forEach((bindingName, bindingProperties) -> {
            // A binding with both sides enabled gets two channel beans, told apart by the type in
            // their names; a disabled side gets none. The consumer side's enable defaults to
            // false.
            if (bindingProperties.getProducer().getEnable()) {
                registerChannel(registry, ChannelType.OUTPUT, bindingName);
            }
            if (bindingProperties.getConsumer().getEnable()) {
                registerChannel(registry, ChannelType.INPUT, bindingName);
            }
        });
    }

    /**
     * Channel beans are FactoryBeans that carry their key; the bean name matches the name
     * StreamTemplate and the post-processor look up.
     */
    private void registerChannel(BeanDefinitionRegistry registry, ChannelType channelType, String bindingName) {
        ChannelKey channelKey = new ChannelKey(channelType, bindingName);
        registry.registerBeanDefinition(ChannelFactoryBean.getBeanNameByBindingName(channelKey), BeanDefinitionBuilder
                .rootBeanDefinition(ChannelFactoryBean.class).addConstructorArgValue(channelKey).getBeanDefinition());
    }

    @Override
    public void setEnvironment(Environment environment) {
        this.environment = environment;
    }
}
