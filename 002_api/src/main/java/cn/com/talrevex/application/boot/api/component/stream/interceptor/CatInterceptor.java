/*
 * Wraps every send on an intercepted stream channel in a CAT transaction of type Stream. preSend
 * opens the transaction on the sending thread and afterSendCompletion closes it there with the
 * outcome. The pair expects both callbacks on the same thread with no other transaction opened
 * between them, because the close step takes the innermost open transaction.
 */
package cn.com.talrevex.application.boot.api.component.stream.interceptor;

import cn.com.talrevex.application.boot.stream.annotation.StreamChannelInterceptor;
import cn.com.talrevex.application.boot.stream.support.StreamMessageHeaders;

import com.dianping.cat.Cat;
import com.dianping.cat.message.Transaction;

import org.springframework.messaging.Message;
import org.springframework.messaging.MessageChannel;
import org.springframework.messaging.support.ChannelInterceptor;

/**
 * 把stream通道上发送的每条消息记录为一个CAT事务，事务名为绑定名称，没有绑定名称时为topic
 */
@StreamChannelInterceptor
public class CatInterceptor implements ChannelInterceptor {

    public static final String TRANSACTION_TYPE = "Stream";

    @Override
    public Message<?> preSend(Message<?> message, MessageChannel channel) {
        // The binding-name header wins. The topic header is read eagerly as the fallback, and
        // String.valueOf turns the case where both are absent into the text "null".
        Object name = message.getHeaders().getOrDefault(StreamMessageHeaders.BINGING_NAME, message.getHeaders().get(StreamMessageHeaders.TOPIC));
        Cat.newTransaction(TRANSACTION_TYPE, String.valueOf(name));
        return message;
    }

    /**
     * Completes the transaction that preSend opened, the innermost one still open on this thread.
     */
    @Override
    public void afterSendCompletion(Message<?> message, MessageChannel channel, boolean sent, Exception ex) {
        Transaction transaction = Cat.getManager().getPeekTransaction();
        if (ex != null) {
            transaction.setStatus(ex);
        } else {
            // An exception is recorded as the error; otherwise a send the channel refused is
            // marked "refused" rather than success.
            transaction.setStatus(sent ? Transaction.SUCCESS : "refused");
        }
        transaction.complete();
    }
}
