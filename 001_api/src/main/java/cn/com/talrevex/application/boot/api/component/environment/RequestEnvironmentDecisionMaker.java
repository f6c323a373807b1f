/*
 * Keeps one Environment per thread. getEnvironment returns null until $$SetEnvironment runs.
 * $$Clear must run when a request ends, so that a pooled thread does not carry the value into its
 * next request.
 */
package cn.com.talrevex.application.boot.api.component.environment;

/**
 * 当前线程上请求的环境
 */
public class RequestEnvironmentDecisionMaker {

    private final ThreadLocal<Environment> requestEnvironment = new ThreadLocal<>();

    public Environment getEnvironment() {
        return requestEnvironment.get();
    }

    public void $$SetEnvironment(Environment environment) {
        requestEnvironment.set(environment);
    }

    public void $$Clear() {
        requestEnvironment.remove();
    }
}
