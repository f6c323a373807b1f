/*
 * Event object carrying the ChannelKey of a binding that BindingService has just cached.
 */
package cn.com.talrevex.application.boot.stream.binding;

import cn.com.talrevex.application.boot.stream.channel.ChannelKey;

import lombok.Data;

@Data
public class ChannelBindingEvent {
    private ChannelKey channelKey;
}
