/*
 * Immutable holder that pairs a listener bean with one of its methods and the name of the channel
 * for that method's output. Its getters are package-private, so only classes in this package read
 * them.
 */
package cn.com.talrevex.application.boot.stream.binding;

import java.lang.reflect.Method;

/**
 * 此类存放了消息消费者的具体的实现方法{@link #method}，{@link #targetBean} method的bean。{@link #outputChannel} 消费者的消息的发送通道
 *
 * @See StreamListenerAnnotationBeanPostProcessor
 */
public class StreamListenerHandlerMethodMapping {
    private final Object targetBean;
    private final Method method;
    private final String outputChannel;

    public StreamListenerHandlerMethodMapping(Object targetBean, Method method, String outputChannel) {
        this.targetBean = targetBean;
        this.method = method;
        this.outputChannel = outputChannel;
    }

    Object getTargetBean() {
        return this.targetBean;
    }

    Method getMethod() {
        return this.method;
    }

    String getOutputChannel() {
        return this.outputChannel;
    }

}
