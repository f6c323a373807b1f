/*
 * Outgoing message channel that passes each sent message to one injected MessageHandler. Before
 * delivery it checks that a handler is set and that the message carries a non-blank topic. Any
 * failure is logged and reported as a false send result rather than thrown to the caller.
 */
package cn.com.talrevex.application.boot.stream.channel;

import cn.com.talrevex.application.boot.stream.support.TopicOperater;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.messaging.Message;
import org.springframework.messaging.MessageHandler;
import org.springframework.messaging.support.AbstractMessageChannel;

public class ProducerMessageChannel extends AbstractMessageChannel {

    private static final Logger log= LoggerFactory.getLogger(ProducerMessageChannel.class);

    private MessageHandler messageHandler;
    @Override
    protected boolean sendInternal(Message<?> message, long timeout) {
        try {
            if(Objects.isNull(messageHandler)){
                log.warn("未注入messageHandler,无法发送消息");
                throw new RuntimeException("未注入messageHandler,无法发送消息");
            }
            // Both checks run before delivery, so a message without a topic never reaches the
            // handler; exceptions thrown here, including any from the handler itself, are caught
            // below and turned into false.
            String topic= TopicOperater.findTopic(message);
            if (StringUtils.isBlank(topic)){
                throw new RuntimeException("消息头缺乏Topic");
            }

            messageHandler.handleMessage(message);
            return true;
        }catch (Exception e){
            log.error("stream消息发送失败",e);
        }
        return  false;
    }

    public void setMessageHandler(MessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }
}
