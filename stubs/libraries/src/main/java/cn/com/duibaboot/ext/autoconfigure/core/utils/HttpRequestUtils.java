/*
 * Stand-in for the host framework's request utilities (an outside library that no registry serves).
 */
package cn.com.duibaboot.ext.autoconfigure.core.utils;

import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.servlet.http.HttpServletRequest;

import org.springframework.util.StringUtils;

public class HttpRequestUtils {

    /**
     * True when the client address, the first X-Forwarded-For entry when present, else the remote
     * address, is a loopback or private (site-local) address.
     */
    public static boolean isLanRequest(HttpServletRequest request) {
        String forwardedFor = request.getHeader("X-Forwarded-For");
        String address = StringUtils.hasText(forwardedFor) ? forwardedFor.split(",")[0].trim() : request.getRemoteAddr();
        try {
            InetAddress inetAddress = InetAddress.getByName(address);
            return inetAddress.isLoopbackAddress() || inetAddress.isSiteLocalAddress();
        } catch (UnknownHostException e) {
            return false;
        }
    }
}
