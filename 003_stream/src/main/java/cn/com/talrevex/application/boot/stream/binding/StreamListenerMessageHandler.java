/*
 * Reply-producing message handler that invokes a resolved handler method with each incoming
 * message. The base class sends a non-null return value on as the reply. It copies request headers
 * only when copyHeaders is true and leaves out the headers named in notPropagatedHeaders.
 */
package cn.com.talrevex.application.boot.stream.binding;

import org.springframework.integration.handler.AbstractReplyProducingMessageHandler;
import org.springframework.messaging.Message;
import org.springframework.messaging.MessagingException;
import org.springframework.messaging.handler.invocation.InvocableHandlerMethod;

/**
 * 这是个消息消费者的类
 */
public class StreamListenerMessageHandler extends AbstractReplyProducingMessageHandler {

    private final InvocableHandlerMethod invocableHandlerMethod;

    private final boolean copyHeaders;

    /**
     * Package-private, so only code in this package builds these handlers.
     */
    StreamListenerMessageHandler(InvocableHandlerMethod invocableHandlerMethod,
                                 boolean copyHeaders, String[] notPropagatedHeaders) {
        this.invocableHandlerMethod = invocableHandlerMethod;
        this.copyHeaders = copyHeaders;
        this.setNotPropagatedHeaders(notPropagatedHeaders);
    }

    @Override
    protected boolean shouldCopyRequestHeaders() {
        return this.copyHeaders;
    }

    /**
     * 当{@link #isVoid()}=true时就不会把{@link #handleRequestMessage(Message)}的返回值发送到其的{@link #getOutputChannel()},
     * 这样就不会像mq中投递消息了。
     * @return
     */
    public boolean isVoid() {
        return this.invocableHandlerMethod.isVoid();
    }

    protected Object handleRequestMessage(Message<?> requestMessage) {
        try {
            return this.invocableHandlerMethod.invoke(requestMessage);
        } catch (Exception e) {
            // A MessagingException passes through unchanged and keeps its own failed message. Any
            // other exception is wrapped with the request message and the method's short log text,
            // keeping the original exception as the cause.
            if(e instanceof MessagingException) {
                throw (MessagingException)e;
            } else {
                throw new MessagingException(requestMessage, "Exception thrown while invoking " + this.invocableHandlerMethod.getShortLogMessage(), e);
            }
        }
    }
}
