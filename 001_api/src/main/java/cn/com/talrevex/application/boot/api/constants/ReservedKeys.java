/*
 * Holds the three reserved key names and a lookup that tells whether a key is one of them.
 */
package cn.com.talrevex.application.boot.api.constants;

import com.google.common.collect.ImmutableSet;

public class ReservedKeys {

    public static final String TYPE_KEY = "typeKey";

    public static final String INSTANCE_KEY = "instanceKey";

    public static final String INSTANCE_ID = "instanceId";

    public static ImmutableSet<String> RESERVED_WORDS;

    static {
        RESERVED_WORDS = ImmutableSet.of(INSTANCE_KEY, TYPE_KEY, INSTANCE_ID);
    }

    /**
     * Guava's ImmutableSet.contains returns false for null, so a null key is not reserved.
     */
    public static boolean hasKey(String key) {
        return RESERVED_WORDS.contains(key);
    }
}
