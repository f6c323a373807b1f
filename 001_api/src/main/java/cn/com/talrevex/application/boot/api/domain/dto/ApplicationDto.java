/*
 * Serializable application record with an id, alias, name, business-line id and abandoned flag.
 */
package cn.com.talrevex.application.boot.api.domain.dto;

import java.io.Serializable;

import lombok.Data;

@Data
public class ApplicationDto implements Serializable {

    /**
     * A fixed serialVersionUID keeps the serialized form readable across recompiles of this class.
     */
    private static final long serialVersionUID = 4791367588909977282L;

    private Long id;
    private String appAlias;
    private String appName;
    private Long businessLineId;
    private Boolean abandoned;
}
