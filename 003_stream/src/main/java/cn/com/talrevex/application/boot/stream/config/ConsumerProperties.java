package cn.com.talrevex.application.boot.stream.config;

import lombok.Data;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = true)
@Data
public class ConsumerProperties extends ExpandProperties {
    /**
     * Consumer stays off unless enable is set to true.
     */
    private Boolean enable = false;
    private String group;
    /**
     * 消费者监听的topic
     */
    private String topic;
}
