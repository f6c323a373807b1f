/*
 * Serializable event record with a numeric voucher id, an event type and a body. Lombok generates
 * its accessors and equality.
 */
package cn.com.talrevex.application.boot.api.domain.dto;

import java.io.Serializable;

import lombok.Data;

@Data
public class ApolloCenterEventDto implements Serializable {

    private Long voucherId;

    private String eventType;

    private String eventBody;
}
