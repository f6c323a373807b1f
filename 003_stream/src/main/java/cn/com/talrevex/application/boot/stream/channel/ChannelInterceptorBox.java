/*
 * Holds a growable list of Spring channel interceptors; callers append through
 * addChannelInterceptor and read back the same live list, so changes made through either are
 * shared.
 */
package cn.com.talrevex.application.boot.stream.channel;

import com.google.common.collect.Lists;

import java.util.List;

import org.springframework.messaging.support.ChannelInterceptor;

public class ChannelInterceptorBox {
    private List<ChannelInterceptor> channelInterceptors = Lists.newArrayList();

    public List<ChannelInterceptor> getChannelInterceptors() {
        return channelInterceptors;
    }
    public void addChannelInterceptor(ChannelInterceptor channelInterceptor){
        this.channelInterceptors.add(channelInterceptor);
    }
}
