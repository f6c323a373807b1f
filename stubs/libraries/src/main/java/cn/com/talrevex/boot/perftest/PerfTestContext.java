/*
 * Stand-in for the host framework's perf-test context (an outside library that no registry serves):
 * a per-thread perf-test flag.
 */
package cn.com.talrevex.boot.perftest;

public class PerfTestContext {

    private static final ThreadLocal<Boolean> PERF_TEST_MODE = new ThreadLocal<>();

    public static void _setPerfTestMode(boolean perfTestMode) {
        PERF_TEST_MODE.set(perfTestMode);
    }
}
