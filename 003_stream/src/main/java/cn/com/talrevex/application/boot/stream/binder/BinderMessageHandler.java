package cn.com.talrevex.application.boot.stream.binder;

import org.springframework.messaging.MessageHandler;

/**
 * 对外提供生产消息接口的实现，既要实现spring的生产消息接口{@link MessageHandler },
 * 也要实现停止和启动的控制的接口,一个实现类如
 * <blockquote><pre>
 *      public class SomeClientMethodInvokingMessageHandler extends
 *      MethodInvokingMessageHandler {<br/>
 *          private SomeClient client;</br>
 *          public SomeClientMethodInvokingMessageHandler(Object targetObject,Method method){
 *              super(targetObject, method);
 *          }
 *      }
 * </pre></blockquote>
 * 至于为什么不把控制接口也放到{@link Binder}中，是为了把消息处理器的生命周期交给spring管理，如果某个binder的实现在spring中是单例的，那么就不太容易实现多例的消息处理器,如{@link MethodInvokingMessageHandler}作用是把消息的工作用反射交给某个方法去做。
 * 但是某个binder中有多个client，我不能直接用单例的binder去生成{@link MethodInvokingMessageHandler}了。
 *
 * @see Binder#createProducerMessageHandler(BindingProperties)
 */
public interface BinderMessageHandler extends MessageHandler {

    /**
     * 启动方法，一般调用{@link org.springframework.context.Lifecycle#start()} 或者 {@link InitializingBean#afterPropertiesSet()}
     */
    void start();

    /**
     * 停止方法，一般调用{@link org.springframework.context.Lifecycle#stop()}
     */
    void stop();
}
