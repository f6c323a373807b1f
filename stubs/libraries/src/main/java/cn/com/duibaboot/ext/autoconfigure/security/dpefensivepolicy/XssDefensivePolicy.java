/*
 * Stand-in for the host framework's XSS policy (an outside library that no registry serves).
 */
package cn.com.duibaboot.ext.autoconfigure.security.dpefensivepolicy;

import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import org.springframework.web.util.HtmlUtils;

public class XssDefensivePolicy {

    /**
     * Wraps the request so that its parameter values come back HTML-escaped.
     */
    public HttpServletRequest preprocessorRequest(HttpServletRequest request) {
        return new HttpServletRequestWrapper(request) {
            @Override
            public String getParameter(String name) {
                String value = super.getParameter(name);
                return value == null ? null : HtmlUtils.htmlEscape(value);
            }

            @Override
            public String[] getParameterValues(String name) {
                String[] values = super.getParameterValues(name);
                return values == null ? null : Arrays.stream(values).map(HtmlUtils::htmlEscape).toArray(String[]::new);
            }
        };
    }
}
