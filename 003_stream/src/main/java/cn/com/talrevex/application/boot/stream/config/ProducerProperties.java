/*
 * Producer-side binding settings built on ExpandProperties; the enable flag starts as false.
 */
package cn.com.talrevex.application.boot.stream.config;

import lombok.Data;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = true)
@Data
public class ProducerProperties extends ExpandProperties{
    private Boolean enable=false;
    private String group;
    private String defaultTopic;
}
