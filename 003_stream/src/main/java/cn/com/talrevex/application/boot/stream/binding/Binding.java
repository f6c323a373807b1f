package cn.com.talrevex.application.boot.stream.binding;

import org.springframework.messaging.support.AbstractMessageChannel;

/**
 * 绑定，实现了client的某个方法和异步队列的绑定。<br/>
 * 一个实现如：
 * <blockquote>
 * <pre>
 * public class RabbitmqSubscribableBinding implements Binding {
 *      private RabbitmqMessageProducerSupport producerSupport;
 *
 *
 *      public void doBinding(){
 *          producerSupport.setOutputChannel(this.getMessageChannel());
 *          producerSupport.init();
 *      }
 *      public void stop(){
 *          producerSupport.stopListener();
 *      }
 *  }
 * </pre>
 * </blockquote>
 * <b>作用</b>：把client中消息消费者的registe方法注册为一个lambda表达式。消息到来时，lambda表达式调用
 * {@link org.springframework.integration.endpoint.MessageProducerSupport#sendMessage(Message)}方法发送给自己的队列
 * {@link Binding#getMessageChannel()}
 * 只是调用client的方法，并不是真正投递消息，所以用subscribable更好
 *
 */
public interface Binding {

    /**
     * 绑定动作，一般通过调用{@link InitializingBean#afterPropertiesSet()}或{@link org.springframework.context.Lifecycle#start()} 物理发送或接收中间件消息。
     *
     */
    void doBinding();

    /**
     * 停止动作，一般通过调用{@link org.springframework.context.Lifecycle#stop()}
     */
    void stop();

    /**
     * 获取到通道
     *
     * @return
     */
    AbstractMessageChannel getMessageChannel();
}
