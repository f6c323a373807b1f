/*
 * Contract for message objects that report the topic they belong to.
 */
package cn.com.talrevex.application.boot.stream.support;

public interface StreamMesseage {
    /**
     * @return 消息所属的topic
     */
    String topic();
}
