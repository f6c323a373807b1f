/*
 * Stand-in for the host framework's UUID utilities (an outside library that no registry serves).
 */
package cn.com.talrevex.wolf.utils;

import java.util.UUID;

public class UUIDUtils {

    public static String createUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
