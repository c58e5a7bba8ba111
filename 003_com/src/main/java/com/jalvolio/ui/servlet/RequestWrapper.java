/*
 * Request wrapper that logs, when it is built, the method, URI, query string, requested session id
 * and every header. It then logs each later getParameter and getParameterValues lookup together
 * with its result. All other calls pass straight through to the wrapped request.
 */
package com.jalvolio.ui.servlet;

import com.jalvolio.log.Logger;

import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * Wraps a request to log, at debug level, what it asks for and what the application reads from
 * it. The servlet wraps requests only while this logger is at debug level.
 */
public class RequestWrapper extends HttpServletRequestWrapper
{
    /**
     * Public and static, so code outside the class can check its level before wrapping a request.
     */
    public static final Logger s_log = Logger.getLogger(RequestWrapper.class.getName());

    public RequestWrapper(HttpServletRequest request)
    {
        super(request);
        StringBuffer sb = new StringBuffer();
        sb.append(request.getMethod()).append(' ').append(request.getRequestURI());
        if (request.getQueryString() != null)
        {
            sb.append('?').append(request.getQueryString());
        }
        // The requested session id is null when the client sends none, and is then logged as
        // "null".
        sb.append(" session=").append(request.getRequestedSessionId());
        s_log.debug(sb.toString());
        // The null test covers containers that return null instead of an enumeration when headers
        // may not be read, as the servlet API allows.
        for (Enumeration<?> names = request.getHeaderNames(); names != null && names.hasMoreElements();)
        {
            String name = (String) names.nextElement();
            s_log.debug("  header " + name + ": " + request.getHeader(name));
        }
    }

    @Override
    public String getParameter(String name)
    {
        String value = super.getParameter(name);
        s_log.debug("  parameter " + name + " = " + value);
        return value;
    }

    @Override
    public String[] getParameterValues(String name)
    {
        String[] values = super.getParameterValues(name);
        // Arrays.asList gives a readable list in the log; a missing parameter is logged as null.
        s_log.debug("  parameter values " + name + " = " + (values == null ? null : java.util.Arrays.asList(values)));
        return values;
    }
}
