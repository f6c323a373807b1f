/*
 * Serializable event holding one application alias, with Lombok generating accessors, equality and
 * hash code from it.
 */
package cn.com.talrevex.application.boot.api.domain.event;

import cn.com.talrevex.application.boot.api.component.environment.Environment;
import cn.com.talrevex.application.boot.api.component.stream.tee.SendLimit;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.io.Serializable;

@Data
@EqualsAndHashCode
@SendLimit(environment = {Environment.PROD, Environment.PRE}, appAlias = "application-boot")
public class CloseApplicationEvent implements Serializable {

    private static final long serialVersionUID = -8630892722761646344L;
    // As the only field, it decides equality: two events are equal exactly when their aliases
    // match, including both being null.
    private String appAlias;
}
