/*
 * Builds a GET request from a base URL plus name/value pairs and returns the reply body. Failures
 * to reach the resource, and HTTP statuses of 400 or more, become RMException. Parameters pile up
 * in the order they are added and are encoded only when getRequestURL runs, which get calls, so
 * pairs added after one call also go out with the next one.
 */
package com.jalvolio.service;

import com.jalvolio.exception.RMException;
import com.jalvolio.log.Logger;
import com.jalvolio.util.HttpUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Calls a REST resource of another node: the parameters added are sent URL-encoded in the query
 * of a GET request and the body of the reply is returned.
 */
public class RESTClient
{
    private static final Logger s_log = Logger.getLogger(RESTClient.class.getName());

    private final String _url;

    /**
     * Each entry is a two-element array {name, value}. A list is used rather than a map, so a name
     * added twice is sent twice, in order.
     */
    private final List<String[]> _parameters = new ArrayList<String[]>();

    /**
     * @param url the URL of the resource
     */
    public RESTClient(String url)
    {
        _url = url;
    }

    /**
     * Adds a request parameter; a null value is sent empty.
     */
    public void addParameter(String name, String value)
    {
        _parameters.add(new String[] { name, value });
    }

    /**
     * @return the URL with the parameters in its query
     */
    public String getRequestURL()
    {
        StringBuilder url = new StringBuilder(_url);
        char separator = (_url.indexOf('?') == -1) ? '?' : '&';
        try
        {
            for (String[] parameter : _parameters)
            {
                url.append(separator).append(URLEncoder.encode(parameter[0], "UTF-8")).append('=');
                // A null value still writes "name=", so the parameter is present in the query with
                // nothing after the '='.
                if (parameter[1] != null)
                {
                    url.append(URLEncoder.encode(parameter[1], "UTF-8"));
                }
                separator = '&';
            }
        }
        catch (UnsupportedEncodingException e)
        {
            // Every Java platform must support UTF-8, so this branch is not expected to run; it is
            // rethrown unchecked rather than declared.
            throw new IllegalStateException(e);
        }
        return url.toString();
    }

    /**
     * Sends the request.
     *
     * @return the body of the reply
     * @throws RMException when the resource cannot be reached or replies with an error status
     */
    public String get() throws RMException
    {
        Map<String, Object> details;
        try
        {
            details = HttpUtil.getResponseDetails(getRequestURL());
        }
        catch (IOException e)
        {
            // The message names the base URL without the query, so parameter values never appear
            // in it.
            throw new RMException("Could not call " + _url + ": " + e.getMessage(), e);
        }
        // HttpUtil returns a details map that is read by its key constants; the status comes back
        // as an Integer and is unboxed here.
        int status = ((Integer) details.get(HttpUtil.RESPONSE_CODE)).intValue();
        String body = (String) details.get(HttpUtil.RESPONSE_STRING);
        // Any status below 400 returns the body unchanged. At 400 or above, the body goes only to
        // the log, and the thrown message carries just the URL and status.
        if (status >= 400)
        {
            s_log.error("Call of " + _url + " failed with HTTP status " + status + ": " + body);
            throw new RMException("Call of " + _url + " failed with HTTP status " + status);
        }
        return body;
    }
}
