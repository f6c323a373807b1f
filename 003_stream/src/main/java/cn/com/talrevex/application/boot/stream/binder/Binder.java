package cn.com.talrevex.application.boot.stream.binder;

import cn.com.talrevex.application.boot.stream.config.BindingProperties;

/**
 * 绑定器，绑定器的实现就实现了对相应中间件客户端的适配和封装。该接口为消息的投递提供了
 * 与中间件的接口。绑定器的实例不需要在spring中，只要能通过加载{@link BinderType#getBinderFactoryBeanClass()}之类的类反射生成一个实例,并调用其中的初始化方法就行了。
 * 一般用反射的方式调用{@link BinderType#getBinderFactoryBeanClass()}获取{@link BinderFactoryBean}的类
 *
 */
public interface Binder {

    /**
     * 创建一个消息消息的处理器<br/>
     * 一般实现<pre>
     * BinderFactoryBean binderFactoryBean=new BinderFactoryBeanChild();
     * BinderMessageHandler messageHandler=binderFactoryBean.getMessageHandler();
     * SomeClient client=new SomeClient();
     * Method method=SomeClient.class.getMethod("send");
     * MethodInvokingMessageHandler messageHandler=new MethodInvokingMessageHandler(events,method);
     * return messageHandler; </pre>
     *
     * @param producerProperties
     * @return
     */
    BinderMessageHandler createProducerMessageHandler(final BindingProperties producerProperties);

    /**
     * 创建一个消息消费者<br/>
     * 一般实现：<blockquote><pre>
     *      BinderFactoryBean binderFactoryBean=new BinderFactoryBeanChild();<br/>
     *      BinderMessageProducer producer=binderFactoryBean.getMessageProducer();<br/>
     *      SomeClient client=new SomeClient();<br/>
     *      Method method = SomeClient.class.getMethod("registe");<br/>
     *      method.invok(client);<br/>
     *      return producer;</pre></blockquote>
     *
     * @param consumerProperties
     * @return
     */
    BinderMessageProducer createConsumerEndpoint(final BindingProperties consumerProperties);

}
