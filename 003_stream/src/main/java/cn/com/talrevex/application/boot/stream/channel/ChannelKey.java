package cn.com.talrevex.application.boot.stream.channel;

import lombok.Data;

/**
 * 通道的标识：通道类型加绑定名称
 */
@Data
public class ChannelKey {
    private ChannelType channelType;
    private String bindingName;
}
