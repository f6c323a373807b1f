/*
 * Identifies one channel by its type and binding name; Lombok supplies accessors, equality and
 * both constructors.
 */
package cn.com.talrevex.application.boot.stream.channel;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 通道的标识：通道类型加绑定名称
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ChannelKey {
    private ChannelType channelType;
    private String bindingName;
}
