/*
 * A checked exception for refused logins or password changes, built either from a message reason
 * or from a wrapped failure such as a persistence error.
 */
package com.jalvolio.security.auth;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;

/**
 * Thrown when a user may not log in, or a password may not be changed, for another reason than a
 * wrong user name or password (suspended account, expired temporary password ...).
 */
public class AuthenticationException extends RMException
{
    private static final long serialVersionUID = 1L;

    public AuthenticationException(Message reason)
    {
        super(reason);
    }

    public AuthenticationException(Throwable cause)
    {
        super(cause);
    }
}
