/*
 * Base binding that holds the handler and the channel being bound, leaving doBinding and stop to
 * subclasses; BindingService sets the channel before it calls doBinding.
 */
package cn.com.talrevex.application.boot.stream.binding;

import org.springframework.messaging.MessageHandler;
import org.springframework.messaging.support.AbstractMessageChannel;

public abstract class AbstructBinding implements Binding {

    /**
     * Set by producer-side bindings; the consumer path in BindingService sets a message producer
     * and the channel instead.
     */
    private MessageHandler messageHandler;

    private AbstractMessageChannel messageChannel;

    public MessageHandler getMessageHandler() {
        return messageHandler;
    }

    public void setMessageHandler(MessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }

    @Override
    public AbstractMessageChannel getMessageChannel() {
        return messageChannel;
    }

    public void setMessageChannel(AbstractMessageChannel messageChannel) {
        this.messageChannel = messageChannel;
    }
}
