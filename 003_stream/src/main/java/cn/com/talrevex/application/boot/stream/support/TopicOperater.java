/*
 * Extracts the topic string from a Spring message's headers.
 */
package cn.com.talrevex.application.boot.stream.support;

import org.springframework.messaging.Message;
import org.springframework.messaging.MessageHeaders;

public class TopicOperater {
    public static String findTopic(Message message){
        MessageHeaders headers=message.getHeaders();
        // Yields null without a TOPIC header; a non-String value throws IllegalArgumentException.
        return headers.get(StreamMessageHeaders.TOPIC,String.class);
    }
}
