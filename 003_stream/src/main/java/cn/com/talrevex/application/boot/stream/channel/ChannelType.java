/*
 * Two-value enum that tells input channels apart from output channels.
 */
package cn.com.talrevex.application.boot.stream.channel;

public enum ChannelType {
    INPUT,
    OUTPUT
}
