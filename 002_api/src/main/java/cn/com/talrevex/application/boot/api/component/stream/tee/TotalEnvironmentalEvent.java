package cn.com.talrevex.application.boot.api.component.stream.tee;

import cn.com.talrevex.application.boot.api.component.environment.ClusterKey;

import java.io.Serializable;

import lombok.Data;

/**
 * 全环境消息，消息可以在多个环境中传播
 * 用户发送环境消息，并接收环境消息
 * 需要确保消息函数实现Serializable接口，否则无法发布
 */
@Data
public class TotalEnvironmentalEvent implements Serializable {

    //事件ID
    private String eventId;

    //TOKEN
    private String accessToken;

    //当前全局状态
    private String state;

    //当前发送应用的别名
    private String appAlias;

    //发送应用所在的集群Key
    private ClusterKey clusterKey;

    //是否转发别的环境的消息
    private Boolean repeaterEvent;

    //事件载荷
    private byte[] payloud;

    //事件的类型
    private String className;
}
