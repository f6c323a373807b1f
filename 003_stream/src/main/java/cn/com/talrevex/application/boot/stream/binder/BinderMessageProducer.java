package cn.com.talrevex.application.boot.stream.binder;

import org.springframework.integration.core.MessageProducer;

/**
 * 对外提供消息消费者的实现,并实现通知初始化和停止的接口,一个实现如：
 * <blockquote><pre>
 *  public class SomeClientMessageProducerSupport extendes
 *     MessageProducerSupport{private SomeClient client;</br>
 *
 *      public SomeClientMessageProducerSupport(SomeClient client){
 *          this.client=client;
 *     }
 *     protected void onInit()(){
 *          client.registe(message->super.sendMessage(message));
 *     }
 *  }
 * </pre></blockquote>
 * 作用是把client中消息消费者的registe方法注册为一个lambda表达式。消息到来时，lambda表达式调用{@link MessageProducerSupport#sendMessage(Message)}方法发送给自己的outputChannel{@link MessageProducer#setOutputChannel(MessageChannel)}, 至于为什么不把控制接口也放到{@link Binder}中，是为了把消息的生产者的生命周期交给spring管理。
 * 如果某个binder的实现在spring中是单例的，那么就不太容易实现多例的消息生产者,如{@link MessageProducerSupport}作用是还没有想到啥作用。
 * 但是某个binder中有多个client，我不能直接用单例的binder去生成{@link MessageProducerSupport}了。
 *
 * @see Binder#createConsumerEndpoint(BindingProperties)
 */
public interface BinderMessageProducer extends MessageProducer {

    /**
     * 初始化方法，一般调用{@link org.springframework.context.Lifecycle#start()} 或者 {@link InitializingBean#afterPropertiesSet()}
     */
    void init();

    /**
     * 停止方法，一般调用{@link org.springframework.context.Lifecycle#stop()}
     */
    void stopListener();
}
