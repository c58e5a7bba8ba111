/*
 * Serves GET /session-timeout-config as JSON: a one-entry map whose key, maxInactiveInterval, is
 * the name the client reads the ApplicationProperties.MAX_INACTIVE_INTERVAL value under.
 */
package com.jalvolio.rest;

import com.jalvolio.config.ApplicationProperties;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;

/**
 * Tells the browser client after how many seconds without requests the session ends, so it can
 * warn the user in time.
 */
@Path("/session-timeout-config")
public class SessionTimeoutConfig
{
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Map<String, Integer> getSessionTimeoutConfig(@Context HttpServletResponse servletResponse)
    {
        // The cache headers are set first so every poll gets the current value rather than a
        // stored reply.
        ForgotUsernamePasswordUtility.resetCache(servletResponse);
        Map<String, Integer> config = new HashMap<String, Integer>();
        config.put("maxInactiveInterval", Integer.valueOf(ApplicationProperties.MAX_INACTIVE_INTERVAL));
        return config;
    }
}
