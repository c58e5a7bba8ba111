/*
 * Checks logins and changes passwords against password hashes stored on ApplicationUser records.
 * authenticate looks the user up, refuses suspended users and expired temporary passwords, then
 * validatePassword hashes the entered text with the comparator's algorithm and the configured
 * salt. A mismatch increments and commits the failed-login count and may suspend the user; a
 * success resets the count. changePassword and resetPassword first archive the current hash
 * through saveOldPassword, then store the new one through setPassword.
 */
package com.jalvolio.security.auth;

import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.exception.InvalidLoginException;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.log.Logger;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.FieldTracking;
import com.jalvolio.model.PreviousPassword;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.util.ClassUtil;
import com.jalvolio.util.StringUtil;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Date;

/**
 * Authenticates users against the hashed passwords kept with them in the database. Failed logins
 * are counted on the user, who is locked out after the configured number of failures; a reset
 * password is temporary and must be used within the configured lifetime.
 */
public class DefaultAuthenticationProvider implements AuthenticationProvider
{
    private static final Logger s_log = Logger.getLogger(DefaultAuthenticationProvider.class.getName());

    // Least length of a generated password:
    private static final int GENERATED_PASSWORD_LENGTH = 8;

    /**
     * Set once in the constructor; it supplies both the hashing algorithm and the equality test,
     * so every hash in this class goes through it.
     */
    protected PasswordComparator _comparator;

    public DefaultAuthenticationProvider()
    {
        String comparator = ApplicationProperties.AUTHENTICATION_PASSWORD_COMPARATOR;
        try
        {
            // An empty property selects the built-in comparator. Otherwise the named class is
            // instantiated and must extend PasswordComparator for the cast to succeed.
            _comparator = StringUtil.isEmptyString(comparator) ? new PasswordComparator()
                : (PasswordComparator) ClassUtil.newInstance(comparator);
        }
        catch (RMException e)
        {
            throw new RMRuntimeException(e);
        }
    }

    public ApplicationUser authenticate(String aaId, String username, String enteredPassword)
        throws AuthenticationException, InvalidLoginException
    {
        ApplicationUser user = null;
        try
        {
            user = ApplicationUser.findByCustomer(aaId, username);
        }
        catch (RMException e)
        {
            // A failed lookup gives the same message as a wrong password, so the caller cannot
            // tell an unknown user name from a bad password.
            throw new InvalidLoginException(Message.INVALID_USERNAME_PASSWORD);
        }
        // These checks come before the password check, so a suspended user or an expired temporary
        // password is refused without adding to the failure count.
        if (user.isSuspended())
        {
            throw new AuthenticationException(Message.YOUR_ACCOUNT_IS_SUSPENDED);
        }
        if (hasTemporaryPasswordExpired(user))
        {
            throw new AuthenticationException(MessageAdministration.TEMPORARY_PASSWORD_EXPIRED);
        }
        validatePassword(enteredPassword, user, Message.INVALID_USERNAME_PASSWORD);
        persistLoginSuccess(user);
        return user;
    }

    public void changePassword(ApplicationUser user, String currentPassword, String newPassword)
        throws AuthenticationException, InvalidLoginException
    {
        // A user with no stored password yet can set one without giving a current password.
        if (user.getPassword() != null)
        {
            validatePassword(currentPassword, user, MessageAdministration.THE_CURRENT_PASSWORD_IS_INCORRECT);
        }
        // Must run before setPassword, which overwrites the hash that saveOldPassword archives.
        saveOldPassword(user);
        setPassword(user, newPassword);
        try
        {
            user.commit();
        }
        catch (PersistenceException e)
        {
            throw new AuthenticationException(e);
        }
    }

    /**
     * Gives the user a new generated password that is temporary: it must be changed at the next
     * login, which must come within the temporary password lifetime (no limit when zero). The
     * user is not committed.
     *
     * @return the new password in clear text
     */
    public String resetPassword(ApplicationUser user) throws RMException
    {
        // Example: a configured minimum of 6 gives length 8, and a minimum of 12 gives 12.
        int length = Math.max(GENERATED_PASSWORD_LENGTH, ApplicationProperties.getPasswordMinimumLength().intValue());
        String password = ApplicationUser.getPassword(length);
        saveOldPassword(user);
        setPassword(user, password);
        // These steps come after setPassword because it marks the password permanent and sets its
        // own expiration date, both of which they replace.
        user.setTemporaryPassword(Boolean.TRUE);
        Calendar expiration = Calendar.getInstance();
        // With a lifetime of zero or less the date is still set, but hasTemporaryPasswordExpired
        // ignores it.
        expiration.add(Calendar.MINUTE, ApplicationProperties.TEMPORARY_PASSWORD_MINUTES);
        user.setExpirationDate(expiration.getTime());
        return password;
    }

    /**
     * Stores the hash of the password on the user, as a permanent password that expires after the
     * configured number of days. The user is not committed.
     */
    public void setPassword(ApplicationUser user, String password)
    {
        user.setPassword(getHashedPassword(user, password));
        user.setTemporaryPassword(Boolean.FALSE);
        Calendar expiration = Calendar.getInstance();
        Integer days = ApplicationProperties.getPasswordExpirationPeriod();
        // Without a configured period the expiration date is the current time.
        if (days != null)
        {
            expiration.add(Calendar.DAY_OF_YEAR, days.intValue());
        }
        user.setExpirationDate(expiration.getTime());
    }

    /**
     * @return the hash of the clear text password, keyed with the configured salt
     */
    public String getHashedPassword(ApplicationUser user, String cleartext)
    {
        // The salt comes from configuration, not from the user. The hash is Base64 text because
        // hex is false, and that is the form kept in the user's password field.
        return _comparator.getHashingAlgorithm().hash(cleartext,
            ApplicationProperties.AUTHENTICATION_SALT.getBytes(StandardCharsets.UTF_8), false);
    }

    /**
     * @return true when the user has a temporary password whose lifetime is over
     */
    protected boolean hasTemporaryPasswordExpired(ApplicationUser user)
    {
        // A password that is not temporary, or a lifetime that is not configured, never expires
        // through this check.
        if (!Boolean.TRUE.equals(user.isTemporaryPassword()) || ApplicationProperties.TEMPORARY_PASSWORD_MINUTES <= 0)
        {
            return false;
        }
        Date expirationDate = user.getExpirationDate();
        // A temporary password with no expiration date counts as expired; one whose date equals
        // the current instant does not yet.
        return expirationDate == null || expirationDate.before(new Date());
    }

    /**
     * Checks the entered password against the user's; a wrong one counts as a failed login.
     *
     * @param failure the reason given when the password is wrong
     */
    protected void validatePassword(String enteredPassword, ApplicationUser user, Message failure)
        throws InvalidLoginException, AuthenticationException
    {
        // A null entered password is never hashed and counts as a failure, like a wrong one.
        if (enteredPassword != null && _comparator.isMatch(getHashedPassword(user, enteredPassword), user.getPassword()))
        {
            return;
        }
        persistLoginFailure(user);
        throw new InvalidLoginException(failure);
    }

    /**
     * Counts a failed login on the user and locks the user out when the configured number of
     * failures is reached (the built-in admin is never locked out).
     */
    protected void persistLoginFailure(ApplicationUser user) throws AuthenticationException
    {
        // The count is kept as a Double on the user; a null count is taken as zero, so the first
        // failure stores 1.
        double failures = (user.getLoginFailedAttemptsCount() == null ? 0 : user.getLoginFailedAttemptsCount().doubleValue()) + 1;
        user.setLoginFailedAttemptsCount(Double.valueOf(failures));
        Integer allowed = ApplicationProperties.getNumberOfLoginFailedAttempts();
        try
        {
            // Example with 3 allowed: failures 1 and 2 only commit the user, and failure 3
            // suspends the user. A null or non-positive limit never locks anyone out, and neither
            // does any failure count for the admin user.
            if (!user.isAdminUser() && allowed != null && allowed.intValue() > 0 && failures >= allowed.intValue())
            {
                user.disableLogin(true);
                // In this branch the commit is called on the tracking record of the status change
                // from ACTIVE to SUSPENDED. That record carries the lock-out message with the
                // display name and the limit.
                FieldTracking.createTrackingForUpdate(user, ApplicationUser.USER_STATUS, ApplicationUser.ACTIVE,
                    ApplicationUser.SUSPENDED, MessageAdministration.USER_LOCKED_OUT.args(user.getDisplayName(), allowed)).commit();
                s_log.warn("User " + user.getUsername() + " locked out after " + allowed + " failed login attempts");
            }
            else
            {
                user.commit();
            }
        }
        catch (PersistenceException e)
        {
            throw new AuthenticationException(e);
        }
    }

    /**
     * Clears the count of failed logins of the user.
     */
    protected void persistLoginSuccess(ApplicationUser user) throws AuthenticationException
    {
        // Commits only when the count is null or non-zero, so a login after no failures causes no
        // write. Example: null or 2 become 0 and are committed, while 0 stays as it is.
        if (user.getLoginFailedAttemptsCount() == null || user.getLoginFailedAttemptsCount().doubleValue() != 0)
        {
            user.setLoginFailedAttemptsCount(Double.valueOf(0));
            try
            {
                user.commit();
            }
            catch (PersistenceException e)
            {
                throw new AuthenticationException(e);
            }
        }
    }

    /**
     * Keeps the current password of the user among the previous passwords, so that it is not
     * reused; the initial password (the hash of the user name) is not kept.
     */
    protected void saveOldPassword(ApplicationUser user) throws AuthenticationException
    {
        String username = user.getUsername();
        String password = user.getPassword();
        // A stored hash equal to the hash of the user name is taken as the initial password and is
        // not archived. A user without a name or a password archives nothing.
        if ((username != null) && (password != null) && !getHashedPassword(user, username).equals(password))
        {
            PreviousPassword oldPassword = PreviousPassword.DEFINITION.newInstance();
            oldPassword.setUsername(username);
            oldPassword.setUser(user);
            oldPassword.setPassword(password);
            // The archive record is committed at once, whether or not the caller later commits the
            // user.
            oldPassword.setPasswordCreationDate(new Date());
            try
            {
                oldPassword.commit();
            }
            catch (PersistenceException e)
            {
                throw new AuthenticationException(e);
            }
        }
    }
}
