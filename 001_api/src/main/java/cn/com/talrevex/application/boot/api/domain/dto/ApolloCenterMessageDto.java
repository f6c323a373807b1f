/*
 * Has the same three fields as ApolloCenterEventDto, but holds voucherId as a String instead of a
 * Long.
 */
package cn.com.talrevex.application.boot.api.domain.dto;

import java.io.Serializable;

import lombok.Data;

@Data
public class ApolloCenterMessageDto implements Serializable {

    private String voucherId;

    private String eventType;

    private String eventBody;
}
