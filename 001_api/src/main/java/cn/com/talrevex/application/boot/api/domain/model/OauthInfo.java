/*
 * The serializable answer deserialized from both token endpoints; the Lombok-generated equals
 * compares all three fields.
 */
package cn.com.talrevex.application.boot.api.domain.model;

import java.io.Serializable;

import lombok.Data;

/**
 * 授权服务器对一个token的说明，environment 为环境的envId
 */
@Data
public class OauthInfo implements Serializable {

    private String accessToken;

    private String state;

    private String environment;
}
