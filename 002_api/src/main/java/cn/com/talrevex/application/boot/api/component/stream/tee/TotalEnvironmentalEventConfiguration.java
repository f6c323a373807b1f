/*
 * Cross-environment messaging is switched on only when application.boot.tee.enable is "true". The
 * tee package is then scanned for stream listeners, and one service is registered that both
 * publishes events and, through its listener method, receives them.
 */
package cn.com.talrevex.application.boot.api.component.stream.tee;

import cn.com.talrevex.application.boot.stream.annotation.StreamListenerScan;

import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;

/**
 * 全环境消息
 * 需要确保消息函数实现Serializable接口，否则无法发布
 */
@Configurable
@ConditionalOnProperty(value = "application.boot.tee.enable",havingValue = "true")
@StreamListenerScan(packages = {
        "cn.com.talrevex.application.boot.api.component.stream.tee"
})
public class TotalEnvironmentalEventConfiguration {

    @Bean
    public TotalEnvironmentalEventService totalEnvironmentalEventService() {
        return new TotalEnvironmentalEventService();
    }
}
