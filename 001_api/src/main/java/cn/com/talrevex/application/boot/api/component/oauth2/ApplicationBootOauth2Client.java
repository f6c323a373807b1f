package cn.com.talrevex.application.boot.api.component.oauth2;

import cn.com.talrevex.application.boot.api.domain.model.OauthInfo;
import cn.com.talrevex.boot.exception.BizException;

/**
 * 授权客户端
 */
public interface ApplicationBootOauth2Client {

    /**
     * 当前应用的token
     */
    String getAccessToken();

    /**
     * 当前应用的全局状态
     */
    String getState();

    /**
     * token的信息，优先取缓存；授权服务器不认识的token抛出BizException
     */
    OauthInfo getOauthInfo(String accessToken) throws BizException;

    /**
     * 重新向授权服务器查询token的信息并替换缓存
     */
    OauthInfo refreshOauthInfoCache(String accessToken) throws BizException;
}
