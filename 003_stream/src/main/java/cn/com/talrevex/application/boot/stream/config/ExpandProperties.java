package cn.com.talrevex.application.boot.stream.config;

import lombok.Data;

/**
 * 生产者和消费者配置的公共基类，供binder扩展
 */
@Data
public class ExpandProperties {
}
