/*
 * Consumer-side binding. doBinding points the binder's message producer at this binding's channel
 * and then initializes it, so messages the producer receives from the middleware flow into that
 * channel. stop asks the producer to stop listening.
 */
package cn.com.talrevex.application.boot.stream.binding;

import cn.com.talrevex.application.boot.stream.binder.BinderMessageProducer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 消费者的绑定
 *
 */
public class SubscribableBinding extends AbstructBinding {

    private static final Logger log = LoggerFactory.getLogger(SubscribableBinding.class);

    private BinderMessageProducer messageProducer;

    @Override
    public void doBinding() {
        try {
            //setting
            messageProducer.setOutputChannel(this.getMessageChannel());
            messageProducer.init();
        } catch (Exception e) {
            // Start failures are logged and rethrown, so they reach BindingService and abort the
            // remaining bindings in createBinding.
            log.error("绑定器启动失败", e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public void stop() {
        try {
            messageProducer.stopListener();
        } catch (Exception e) {
            // Stop failures are only logged, so shutdown goes on with the other bindings.
            log.error("绑定器停止失败", e);
        }
    }

    /**
     * 设置消费者相关属性({@link Binder#createConsumerEndpoint(BindingProperties)})的实例，作用就是监听来自中间件的消息，然后发送到本实例的通道{@link AbstructBinding#getMessageChannel()}
     *
     * @param messageProducer
     */
    public void setMessageProducer(BinderMessageProducer messageProducer) {
        this.messageProducer = messageProducer;
    }
}
