/*
 * Reads the administrator's user name and password from JVM system properties on every call, with
 * nothing cached. A password written behind the {TEA} prefix is turned back into clear text
 * through the shared TEA instance. A value that is not set is reported as an RMRuntimeException.
 */
package com.jalvolio.util;

import com.jalvolio.exception.RMRuntimeException;

/**
 * The credentials of the application server's administrator, with which the application connects
 * to the server's management (JMX) connectors. They are given to the JVM as the system properties
 * {@value #ADMIN_USER_PROPERTY} and {@value #ADMIN_PASSWORD_PROPERTY}; the password may be stored
 * encrypted (as {@link TEA} writes it) behind the prefix {@value #ENCRYPTED_PREFIX}.
 */
public final class PasswordService
{
    public static final String ADMIN_USER_PROPERTY = "jalvolio.server.admin.user";

    public static final String ADMIN_PASSWORD_PROPERTY = "jalvolio.server.admin.password";

    public static final String ENCRYPTED_PREFIX = "{TEA}";

    private PasswordService()
    {
    }

    /**
     * @return the administrator's user name
     * @throws RMRuntimeException when it is not configured
     */
    public static String getAdminUser()
    {
        String user = System.getProperty(ADMIN_USER_PROPERTY);
        // Blank names are rejected as well as absent ones, and the name returned is trimmed, so
        // spaces around the property value never reach the connector.
        if (user == null || user.trim().length() == 0)
        {
            throw new RMRuntimeException("The server administrator is not configured (system property "
                + ADMIN_USER_PROPERTY + ")");
        }
        return user.trim();
    }

    /**
     * @return the administrator's password, decrypted if it is stored encrypted
     * @throws RMRuntimeException when it is not configured
     */
    public static String getAdminPassword()
    {
        String password = System.getProperty(ADMIN_PASSWORD_PROPERTY);
        // Only an absent property is rejected; the password is neither trimmed nor checked for
        // emptiness, so an empty or space-padded value is returned as given.
        if (password == null)
        {
            throw new RMRuntimeException("The server administrator's password is not configured (system property "
                + ADMIN_PASSWORD_PROPERTY + ")");
        }
        if (password.startsWith(ENCRYPTED_PREFIX))
        {
            // The prefix is cut off and only the hex text after it goes to TEA.decrypt, which
            // trims it and throws RMRuntimeException when it is not a form that TEA's current key
            // produced.
            return TEA.getInstance().decrypt(password.substring(ENCRYPTED_PREFIX.length()));
        }
        return password;
    }
}
