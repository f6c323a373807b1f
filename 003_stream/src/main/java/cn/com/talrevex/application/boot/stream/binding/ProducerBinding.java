/*
 * Binds a producer by handing the binder's message handler to the producer channel and starting
 * that handler; stop halts the handler. A start failure is logged and rethrown, while a stop
 * failure is only logged.
 */
package cn.com.talrevex.application.boot.stream.binding;

import cn.com.talrevex.application.boot.stream.binder.BinderMessageHandler;
import cn.com.talrevex.application.boot.stream.channel.ProducerMessageChannel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 生产者的绑定
 */
public class ProducerBinding extends AbstructBinding {

    private static final Logger log = LoggerFactory.getLogger(ProducerBinding.class);

    @Override
    public void doBinding() {
        // The casts assume a ProducerMessageChannel and a BinderMessageHandler; a mismatch raises
        // ClassCastException, which is wrapped like any other failure.
        try {
            ((ProducerMessageChannel) getMessageChannel()).setMessageHandler(getMessageHandler());
            ((BinderMessageHandler) getMessageHandler()).start();
        } catch (Exception e) {
            log.error("绑定器启动失败", e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public void stop() {
        // Errors are logged and swallowed, so stop never throws to its caller.
        try {
            ((BinderMessageHandler) getMessageHandler()).stop();
        } catch (Exception e) {
            log.error("绑定器停止失败", e);
        }
    }
}
