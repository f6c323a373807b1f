package cn.com.talrevex.application.boot.api.component.application;

/**
 * 应用缓存服务
 */
public class ApplicationCacheService {
}
