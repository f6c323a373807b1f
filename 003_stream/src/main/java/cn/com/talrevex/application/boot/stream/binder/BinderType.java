package cn.com.talrevex.application.boot.stream.binder;

/**
 * 注册binder的工具类，用于在spring启动时把该binder注册给spring。有几个需要关注的点:</br>
 * binder从开始到被spring管理的生命周期：需要把某class{@link Binder#getClass()}的字节码传给{@link BinderFactoryBean}生成{@link FactoryBean},
 * 然后spring初始化处理{@link FactoryBean}的子类{@link BinderFactoryBean}时会初始化{@link Binder},
 * 所以{@link BinderFactoryBean#getObjectType()}应该返回{@link Binder#getClass()}这样spring才知道到底生成的{@link FactoryBean}是什么类型。
 * 所以说spring最终生成的是{@link Binder#getClass()}的实例

 */
public class BinderType {
    /**
     * binder的类型，如rabbitmq、kafka等
     */
    private final String name;
    /**
     * 用来初始化真实binder的factory.是{@link FactoryBean}的子类{@link BinderFactoryBean#getClass()}
     */
    private final Class binderFactoryBeanClass;

    /**
     * @param name                    binder的类型，如rabbitmq、kafka等
     * @param binderFactoryBeanClass  用来初始化真实binder的factory.是{@link FactoryBean}的子类{@link BinderFactoryBean#getClass()}
     */
    public BinderType(String name, Class binderFactoryBeanClass){
        // Both fields are final and set only here, so a BinderType never changes after
        // construction.
        this.name = name;
        this.binderFactoryBeanClass = binderFactoryBeanClass;
    }


    public String getName() {
        return name;
    }

    /**
     * The stored raw Class is returned as Class<?>; the constructor does not check that it is a
     * BinderFactoryBean subclass.
     */
    public Class<?> getBinderFactoryBeanClass() {
        return binderFactoryBeanClass;
    }

}
