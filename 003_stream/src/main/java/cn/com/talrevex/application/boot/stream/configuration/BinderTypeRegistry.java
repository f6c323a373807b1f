/*
 * Finds binder providers and registers one bean definition for each of them during bean-definition
 * post-processing. Scanning uses the class loader of the context that setApplicationContext
 * stored, so that callback must have run first. It reads every META-INF/stream.binders properties
 * file and maps each binder type name to a class that must implement BinderFactoryBean. Each
 * mapping becomes a root bean definition with its binderName property set. The bean name chosen
 * for it is recorded, so findBeanNameByBinderType can resolve a binder type to its bean later.
 */
package cn.com.talrevex.application.boot.stream.configuration;

import cn.com.talrevex.application.boot.stream.binder.BinderFactoryBean;
import cn.com.talrevex.application.boot.stream.binder.BinderType;

import com.google.common.collect.Maps;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanCreationException;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.BeanDefinitionRegistryPostProcessor;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.core.io.Resource;
import org.springframework.core.io.UrlResource;
import org.springframework.core.io.support.PropertiesLoaderUtils;
import org.springframework.util.Assert;
import org.springframework.util.ClassUtils;
import org.springframework.util.StringUtils;

public class BinderTypeRegistry implements BeanDefinitionRegistryPostProcessor, ApplicationContextAware {
    private static final Logger log= LoggerFactory.getLogger(BinderTypeRegistry.class);

    /**
     * Maps a binder type name to its parsed type; a name that appears in several files keeps the
     * last one read.
     */
    private Map<String, BinderType> binderTypes=new HashMap<>();

    /**
     * Maps a binder type name to its registered bean name; only reflectionBinderBuilderBeanName
     * fills it.
     */
    private Map<String,String> beanNameMap= Maps.newHashMap();
    private ConfigurableApplicationContext configurableApplicationContext;
    @Override
    public void postProcessBeanDefinitionRegistry(BeanDefinitionRegistry registry) throws BeansException {
        // The scan must come before registration, because registration iterates over the types the
        // scan collected.
        scanBinderTypes();
        reflectionBinderBuilderBeanName(registry);
    }

    private void scanBinderTypes(){
        ClassLoader classLoader=configurableApplicationContext.getClassLoader();
        try{
            // getResources returns every matching file across the whole classpath, so several
            // libraries can each contribute binders.
            Enumeration<URL> resources=Objects.requireNonNull(classLoader).getResources("META-INF/stream.binders");
            if (resources==null||!resources.hasMoreElements()){
                // Finding no binder files is not an error here: the maps stay empty, and any later
                // lookup throws instead.
                log.debug("Failed to locate 'META-INF/stream.binders' resources on the classpath. Assuming standard boot 'META-INF/spring.factories' configuration is used");
            }else {
                while (resources.hasMoreElements()) {
                    URL url = resources.nextElement();
                    UrlResource resource = new UrlResource(url);
                    for (BinderType binderType : parseBinderConfigurations(classLoader, resource)) {
                        binderTypes.put(binderType.getName(), binderType);
                    }
                }
            }
        }catch(IOException | ClassNotFoundException e){
            // An unreadable file or a class name that cannot be loaded aborts context startup.
            throw new BeanCreationException("Cannot create binder factory:",e);
        }
    }

    /**
     * 为每个binderFactoryBean的beanDefinition注册新的springBeanId
     */
    private void reflectionBinderBuilderBeanName(BeanDefinitionRegistry registry){
        for (Map.Entry<String, BinderType> entry : binderTypes.entrySet()) {
            BinderType binderType=entry.getValue();
            String binderTypeName=entry.getKey();
            Class<?> binderFactoryBeanClass=binderType.getBinderFactoryBeanClass();
            // Types without a factory class are left out of beanNameMap, so lookups for them fail.
            if (Objects.isNull(binderFactoryBeanClass)){
                continue;
            }
            BeanDefinitionBuilder builder=BeanDefinitionBuilder.rootBeanDefinition(binderFactoryBeanClass);
            builder.addPropertyValue("binderName",binderTypeName);
            // The bean name is the type name plus the literal suffix Biner; for example, type mq
            // gives the bean mqBiner.
            String beanName= binderTypeName+"Biner";
            registry.registerBeanDefinition(beanName, builder.getBeanDefinition());
            beanNameMap.put(binderTypeName,beanName);
        }
    }


    /**
     * Each properties entry maps a binder type name (the key) to a fully qualified class name (the
     * value); entries whose value is empty are skipped.
     */
    private static Collection<BinderType> parseBinderConfigurations(ClassLoader classLoader, Resource resource) throws IOException, ClassNotFoundException {
        Properties properties= PropertiesLoaderUtils.loadProperties(resource);
        Collection<BinderType> parsedBinderConfigurations=new ArrayList<>();
        for (Map.Entry<?, ?> entry : properties.entrySet()) {
            String binderType=(String) entry.getKey();
            String binderFactoryBeanClassName=(String) entry.getValue();
            if (StringUtils.isEmpty(binderFactoryBeanClassName)){
                continue;
            }
            Class binderFactoryBeanClass= ClassUtils.forName(binderFactoryBeanClassName,classLoader);
            // This RuntimeException is not among the exceptions caught in scanBinderTypes, so a
            // class that does not implement the interface also fails startup.
            if (!BinderFactoryBean.class.isAssignableFrom(binderFactoryBeanClass)){
                throw new RuntimeException("binder的提供者必须实现BinderFactoryBean接口");
            }
            parsedBinderConfigurations.add(new BinderType(binderType,binderFactoryBeanClass));
        }
        return parsedBinderConfigurations;
    }

    /**
     * Nothing is done after bean-factory setup; all registration happens in the registry callback.
     */
    @Override
    public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) throws BeansException {

    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        // Assert throws IllegalArgumentException unless the context is configurable, and the cast
        // below depends on that check.
        Assert.isInstanceOf(ConfigurableApplicationContext.class,applicationContext);
        this.configurableApplicationContext=(ConfigurableApplicationContext)applicationContext;
    }

    /**
     * Throws IllegalArgumentException for a type with no registered bean, including any call made
     * before registration has run.
     */
    public String findBeanNameByBinderType(String binderType){
        if (!beanNameMap.containsKey(binderType)){
            throw new IllegalArgumentException("没有Binder["+binderType+"]的提供者");
        }else {
            return beanNameMap.get(binderType);
        }
    }
}
