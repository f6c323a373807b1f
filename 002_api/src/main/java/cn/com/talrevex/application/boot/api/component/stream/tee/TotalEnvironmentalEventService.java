/*
 * Sends objects to other environments over the "tee" stream binding and turns the received ones
 * back into local Spring application events. publish wraps a Serializable object in a
 * TotalEnvironmentalEvent that carries the OAuth2 token and state, the sender alias, the source
 * cluster key and a Hessian2 payload. accept checks the token and state, loads the named class and
 * checks the payload type. It then reapplies the SendLimit rules against the sender before
 * publishing locally. Both directions share charkSendLimit.
 */
package cn.com.talrevex.application.boot.api.component.stream.tee;

import cn.com.talrevex.application.boot.api.ApplicationProperties;
import cn.com.talrevex.application.boot.api.component.environment.ClusterKey;
import cn.com.talrevex.application.boot.api.component.environment.Environment;
import cn.com.talrevex.application.boot.api.component.environment.EnvironmentService;
import cn.com.talrevex.application.boot.api.component.oauth2.ApplicationBootOauth2Client;
import cn.com.talrevex.application.boot.stream.annotation.StreamListener;
import cn.com.talrevex.application.boot.stream.support.StreamTemplate;
import cn.com.talrevex.boot.exception.BizException;
import cn.com.talrevex.wolf.utils.UUIDUtils;
import cn.com.duibaboot.ext.autoconfigure.flowreplay.serializer.Hessian2Serializer;

import com.google.common.collect.Sets;

import java.io.Serializable;
import java.util.Objects;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.util.Assert;

/**
 * 发送跨环境消息
 */
public class TotalEnvironmentalEventService {

    private static final Logger log = LoggerFactory.getLogger(TotalEnvironmentalEventService.class);

    /**
     * The same name is used for sending and for the listener below, so both sides meet on this one
     * binding.
     */
    public final static String TEE_BINDING_NAME = "tee";

    @Resource
    private ApplicationContext applicationContext;

    @Resource
    private ApplicationBootOauth2Client applicationBootOauth2Client;

    @Resource
    private ApplicationProperties applicationProperties;

    @Resource
    private Environment currentEnvironment;

    @Resource
    private StreamTemplate streamTemplate;

    @Resource
    private EnvironmentService environmentService;

    /**
     * Null and non-Serializable objects are rejected first. The SendLimit check then runs with
     * this environment and application name, so a forbidden object throws before any token is read
     * or anything is sent.
     */
    public void publish(Object object) {
        Objects.requireNonNull(object);
        if (!(object instanceof Serializable)) {
            throw new RuntimeException("全环境消息[" + object.getClass().getName() + "]未实现序列化接口");
        }
        TotalEnvironmentalEvent event = new TotalEnvironmentalEvent();

        //发送权限检测
        charkSendLimit(object, currentEnvironment, applicationProperties.getName());

        //消息ID
        event.setEventId(UUIDUtils.createUUID());
        //当前全局状态
        event.setState(applicationBootOauth2Client.getState());
        //TOKEN
        event.setAccessToken(applicationBootOauth2Client.getAccessToken());
        //当前发送方别名
        event.setAppAlias(applicationProperties.getName());
        //源集群标志
        ClusterKey clusterKey = new ClusterKey();
        // The cluster and environment pair lets receivers apply SendLimit against the sender's
        // environment rather than their own.
        clusterKey.setCluster(environmentService.currentClusterKey());
        clusterKey.setEnvironment(currentEnvironment);
        event.setClusterKey(clusterKey);
        //消息类型
        event.setClassName(object.getClass().getName());
        //消息载荷
        event.setPayloud(Hessian2Serializer.serialize(object));

        // The payload travels only as Hessian2 bytes plus the class name, so a receiver needs the
        // same class on its classpath to restore it.
        streamTemplate.send(TEE_BINDING_NAME, event);
    }

    @StreamListener(TEE_BINDING_NAME)
    void accept(TotalEnvironmentalEvent event) {
        ClusterKey sourceClusterKey = event.getClusterKey();
        Assert.notNull(sourceClusterKey, "未能追寻事件源的环境");
        Assert.isTrue(StringUtils.isNotBlank(event.getAppAlias()), "未能追寻到源应用");

        // Events with no payload or class name are dropped silently. The two asserts above have
        // already thrown if the cluster key or the alias was missing.
        if (Objects.isNull(event.getPayloud()) || StringUtils.isBlank(event.getClassName())) {
            return;
        }

        //只接收授权服务器认识的token和一致的全局状态，验证前不加载类型、不反序列化载荷；缓存的状态不一致时重新查询一次
        String accessToken = event.getAccessToken();
        try {
            // && binds tighter than ||, so the event is rejected if the token is blank, or if both
            // the cached and the refreshed state differ from the event's state. The refresh is
            // called only when the cached state mismatches.
            if (StringUtils.isBlank(accessToken)
                    || !StringUtils.equals(applicationBootOauth2Client.getOauthInfo(accessToken).getState(), event.getState())
                    && !StringUtils.equals(applicationBootOauth2Client.refreshOauthInfoCache(accessToken).getState(), event.getState())) {
                log.debug("跨环境消息签名验证失败");
                return;
            }
        } catch (BizException e) {
            log.debug("跨环境消息签名验证失败", e);
            return;
        }

        Class<?> eventClass;
        try {
            // The class is loaded only after the token check has passed.
            eventClass = Class.forName(event.getClassName());
        } catch (ClassNotFoundException e) {
            log.debug("不支持类型[" + event.getClassName() + "]消息的接收");
            return;
        }

        Object payloud = Hessian2Serializer.deserialize(event.getPayloud());
        //载荷必须是声明的类型
        if (!eventClass.isInstance(payloud)) {
            log.debug("消息载荷不是类型[" + event.getClassName() + "]");
            return;
        }

        try {
            // The limit is re-run with the sender's environment and alias, so an annotated type
            // from a disallowed sender is logged and dropped instead of being published.
            charkSendLimit(payloud, sourceClusterKey.getEnvironment(), event.getAppAlias());
        } catch (Exception e) {
            log.debug("无法接收", e);
            return;
        }
        applicationContext.publishEvent(payloud);
    }

    /**
     * Missing environment or blank name throws IllegalArgumentException. SendLimit is then looked
     * up on the object's class, and AnnotationUtils also searches superclasses and interfaces. An
     * empty appAlias or environment array means no limit on that side. When both are set, both
     * must match: for appAlias {"a","b"} and name "c", an UnsupportedOperationException is thrown.
     */
    public void charkSendLimit(Object event, Environment environment, String appName) {
        Assert.isTrue(environment != null, "跨环境消息环境参数缺失");
        Assert.isTrue(StringUtils.isNotBlank(appName), "跨环境消息应用参数缺失");

        SendLimit sendLimit = AnnotationUtils.findAnnotation(event.getClass(), SendLimit.class);
        if (Objects.isNull(sendLimit)) {
            return;
        }
        Set<String> appAlias = Sets.newHashSet(sendLimit.appAlias());
        if (!appAlias.isEmpty()) {
            if (!appAlias.contains(appName)) {
                throw new UnsupportedOperationException("当前系统不支持事件[" + event.getClass().getName() + "]的发布");
            }
        }
        Set<Environment> envs = Sets.newHashSet(sendLimit.environment());
        if (!envs.isEmpty()) {
            if (!envs.contains(environment)) {
                throw new UnsupportedOperationException("当前环境不支持事件[" + event.getClass().getName() + "]的发布");
            }
        }
    }
}
