package cn.com.talrevex.application.boot.api.component.environment;

/**
 * 运行环境，envId 为小写的环境名
 */
public enum Environment {
    DEV, TEST, PRE, PROD;

    public String getEnvId() {
        return name().toLowerCase();
    }

    /**
     * Returns null for an unknown or null env id.
     */
    public static Environment getEnvByEnvId(String envId) {
        for (Environment environment : values()) {
            if (environment.getEnvId().equals(envId)) {
                return environment;
            }
        }
        return null;
    }
}
