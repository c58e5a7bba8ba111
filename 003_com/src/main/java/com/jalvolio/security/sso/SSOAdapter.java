package com.jalvolio.security.sso;

import com.jalvolio.model.ApplicationUser;
import com.jalvolio.security.auth.AuthenticationException;

import java.util.Map;

/**
 * Logs a user in from what a single sign on server sent with the first request.
 */
public interface SSOAdapter
{
    /**
     * @param parameterMap the parameters of the first request of the session, with "server",
     * "uri" and "port" of the request added
     * @return the user that the request proves to be, or null when the request proves nothing
     * @throws AuthenticationException when single sign on cannot be done here
     */
    ApplicationUser authenticateRequest(Map parameterMap) throws AuthenticationException;
}
