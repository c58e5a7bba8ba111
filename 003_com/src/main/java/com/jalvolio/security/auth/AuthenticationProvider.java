package com.jalvolio.security.auth;

import com.jalvolio.exception.InvalidLoginException;
import com.jalvolio.model.ApplicationUser;

/**
 * Checks the user name and password of a login, and changes passwords.
 */
public interface AuthenticationProvider
{
    /**
     * @return the user of the account who logs in with the user name and password
     * @throws InvalidLoginException when the user name or password is wrong
     * @throws AuthenticationException when the user may not log in
     */
    ApplicationUser authenticate(String applicationAccountId, String username, String password)
        throws AuthenticationException, InvalidLoginException;

    /**
     * Replaces the password of the user, after checking the current one, and commits the user.
     */
    void changePassword(ApplicationUser user, String currentPassword, String newPassword)
        throws AuthenticationException, InvalidLoginException;
}
