/*
 * One rendered configuration entry; password is a primitive flag, so it is false unless set.
 */
package cn.com.talrevex.application.boot.api.domain.params;

import java.io.Serializable;

import lombok.Data;

@Data
public class KeyValue implements Serializable {

    private String key;

    private String value;

    private String comment;

    private boolean password;
}
