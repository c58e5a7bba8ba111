/*
 * Validates user names and passwords against the configured policy, throwing
 * SecurityPolicyException with the first broken rule. validateChangePassword runs in a fixed
 * order: empty, confirmation, same as the current one, validatePassword (length, kinds of
 * characters, repeats, user name windows, dictionary), then validateReuse against stored hashes.
 * Each configured minimum that is null is skipped. The word lists load lazily into shared static
 * state guarded by a synchronized method. The static getters expose the fixed bounds that the
 * policy settings may take.
 */
package com.jalvolio.security;

import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.exception.SecurityPolicyException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.PreviousPassword;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.SortDirection;
import com.jalvolio.security.auth.AuthenticationProvider;
import com.jalvolio.security.auth.AuthenticationProviderFactory;
import com.jalvolio.security.auth.DefaultAuthenticationProvider;
import com.jalvolio.util.StringUtil;

import java.util.List;
import java.util.Locale;

import me.gosimple.nbvcxz.resources.ConfigurationBuilder;
import me.gosimple.nbvcxz.resources.Dictionary;

/**
 * Checks new user names and passwords against the security policy: the configured lengths, the
 * least number of characters of each kind, repeated characters, user name characters in the
 * password, dictionary words and reuse of recent passwords. Also gives the bounds within which
 * the policy can be configured.
 */
public class SecurityPolicyHelper
{
    /**
     * A fixed limit that validatePassword enforces whatever the configuration says.
     */
    private static final int PASSWORD_MAXIMUM_LENGTH = 64;
    private static final int PASSWORD_MINIMUM_SPECIAL_CHARACTERS = 0;
    private static final int PASSWORD_MINIMUM_REUSE_COUNTER = 0;
    private static final int PASSWORD_MAXIMUM_REUSE_COUNTER = 24;

    // The word lists that a password may not be (English words and common passwords):
    private static final String[] DICTIONARIES = { "english", "passwords" };

    /**
     * Loaded on the first dictionary check and shared by all instances after that.
     */
    private static List<Dictionary> s_dictionaries;

    /**
     * @return the most characters a password may have
     */
    public static int getPasswordMaximumLength()
    {
        return PASSWORD_MAXIMUM_LENGTH;
    }

    /**
     * @return the least value the least number of special characters of a password can be set to
     */
    public static int getPasswordMinimumSpecialCharacters()
    {
        return PASSWORD_MINIMUM_SPECIAL_CHARACTERS;
    }

    /**
     * @return the least value the password reuse counter can be set to
     */
    public static int getPasswordMinimumReuseCounter()
    {
        return PASSWORD_MINIMUM_REUSE_COUNTER;
    }

    /**
     * @return the greatest value the password reuse counter can be set to
     */
    public static int getPasswordMaximumReuseCounter()
    {
        return PASSWORD_MAXIMUM_REUSE_COUNTER;
    }

    /**
     * Checks a new user name: its length, spaces and that no other user of the data set has it.
     *
     * @param user the user who gets the name, or null for a new user
     */
    public void validateNewUsername(ApplicationUser user, String username) throws SecurityPolicyException
    {
        if (StringUtil.isEmptyString(username))
        {
            throw new SecurityPolicyException(Message.YOU_MUST_SUPPLY_A_VALUE_FOR_USERNAME);
        }
        Integer minimum = ApplicationProperties.getUserNameMinimumLength();
        // A null minimum or maximum means that bound is not checked.
        if (minimum != null && username.length() < minimum.intValue())
        {
            throw new SecurityPolicyException(Message.USERNAME_LENGTH_CANNOT_BE_LESS_THAN.args(minimum));
        }
        Integer maximum = ApplicationProperties.getUserNameMaximumLength();
        if (maximum != null && username.length() > maximum.intValue())
        {
            throw new SecurityPolicyException(Message.USERNAME_LENGTH_CANNOT_BE_MORE_THAN.args(maximum));
        }
        if (!ApplicationProperties.allowSpacesInUsername() && username.indexOf(' ') >= 0)
        {
            throw new SecurityPolicyException(MessageAdministration.USERNAME_CANNOT_CONTAIN_SPACES);
        }
        // The lookup ignores case, so "JSmith" clashes with an existing "jsmith".
        for (ApplicationUser other : ApplicationUser.select().where(ApplicationUser.USERNAME.isEqualToIgnoreCase(username)).execute())
        {
            // The user keeping their own name is allowed; a null user (a new one) fails on any
            // match.
            if (user == null || !other.equals(user))
            {
                throw new SecurityPolicyException(MessageAdministration.USERNAME_OBJECTS_IS_ALREADY_IN_USE.args(username));
            }
        }
    }

    /**
     * Checks the new password that a user chose, and its confirmation.
     */
    public void validateChangePassword(ApplicationUser user, String currentPassword, String newPassword,
                                       String confirmedPassword) throws SecurityPolicyException
    {
        if (StringUtil.isEmptyString(newPassword))
        {
            throw new SecurityPolicyException(Message.YOU_MUST_SUPPLY_A_VALUE_FOR_PASSWORD);
        }
        // A null confirmation makes equals false, so it is reported as a mismatch.
        if (!newPassword.equals(confirmedPassword))
        {
            throw new SecurityPolicyException(MessageAdministration.PASSWORDS_DO_NOT_MATCH);
        }
        // Compares the plain texts, before any hashing; validateReuse later compares hashes as
        // well.
        if (newPassword.equals(currentPassword))
        {
            throw new SecurityPolicyException(MessageAdministration.NEW_PASSWORD_MUST_DIFFER_FROM_THE_CURRENT_PASSWORD);
        }
        // The user must not be null here, because the user name is read from it.
        validatePassword(user.getUsername(), newPassword);
        // Reuse is checked only once the password meets every other rule, because it needs a hash
        // and a database query.
        validateReuse(user, newPassword);
    }

    private void validatePassword(String username, String password) throws SecurityPolicyException
    {
        Integer minimumLength = ApplicationProperties.getPasswordMinimumLength();
        if (minimumLength != null && password.length() < minimumLength.intValue())
        {
            throw new SecurityPolicyException(Message.PASSWORD_MUST_BE_AT_LEAST_OBJECTS.args(minimumLength));
        }
        // The least length is checked first, so a too short password never reaches this limit.
        if (password.length() > PASSWORD_MAXIMUM_LENGTH)
        {
            throw new SecurityPolicyException(MessageAdministration.PASSWORD_CANNOT_BE_LONGER_THAN_OBJECTS.args(PASSWORD_MAXIMUM_LENGTH));
        }

        int lowerCase = 0;
        int upperCase = 0;
        int numeric = 0;
        int special = 0;
        // Each character counts in one kind only, and whitespace counts in none. For "aB3 !" the
        // counts are 1, 1, 1 and 1, and the space is ignored. A letter that is neither lower nor
        // upper case counts as special.
        for (char c : password.toCharArray())
        {
            if (Character.isLowerCase(c))
                lowerCase++;
            else if (Character.isUpperCase(c))
                upperCase++;
            else if (Character.isDigit(c))
                numeric++;
            else if (!Character.isWhitespace(c))
                special++;
        }
        checkCount(lowerCase, ApplicationProperties.getMinimumNumberOfLowerCaseCharsInPassword(),
            MessageAdministration.PASSWORD_MUST_CONTAIN_MINIMUM_LOWER_CASE_OBJECTS);
        checkCount(upperCase, ApplicationProperties.getMinimumNumberOfUpperCaseCharsInPassword(),
            MessageAdministration.PASSWORD_MUST_CONTAIN_MINIMUM_UPPER_CASE_OBJECTS);
        checkCount(numeric, ApplicationProperties.getMinimumNumberOfNumericCharsInPassword(),
            MessageAdministration.PASSWORD_MUST_CONTAIN_MINIMUM_NUMERIC_CHARACTER_OBJECTS);
        checkCount(special, ApplicationProperties.getMinimumNumberOfSpecialCharsInPassword(),
            MessageAdministration.PASSWORD_MUST_CONTAIN_MINIMUM_SPECIAL_CHARACTERS_OBJECTS);

        if (!ApplicationProperties.allowConsecutiveIdenticalCharsInPassword())
        {
            // Only runs of three count. "aab" passes, while "aaab" fails at i = 2, and a password
            // shorter than three characters is never checked.
            for (int i = 2; i < password.length(); i++)
            {
                if (password.charAt(i) == password.charAt(i - 1) && password.charAt(i) == password.charAt(i - 2))
                {
                    throw new SecurityPolicyException(MessageAdministration.PASSWORD_CANNOT_CONTAIN_MORE_THAN_TWO_CONSECUTIVE_IDENTICAL_CHARACTERS);
                }
            }
        }
        if (!ApplicationProperties.allowPasswordCharsRepeat())
        {
            for (int i = 1; i < password.length(); i++)
            {
                // lastIndexOf searches backwards from i - 1, so it finds any earlier copy of the
                // character. "abca" fails at i = 3.
                if (password.lastIndexOf(password.charAt(i), i - 1) >= 0)
                {
                    throw new SecurityPolicyException(MessageAdministration.PASSWORD_CANNOT_CONTAIN_REPEATING_CHARACTERS_OR_NUMBERS);
                }
            }
        }
        if (!ApplicationProperties.allowUsernameCharsInPassword() && username != null)
        {
            String lowerPassword = password.toLowerCase(Locale.ROOT);
            String lowerUsername = username.toLowerCase(Locale.ROOT);
            // Every three-character window of the user name is tried, ignoring case. For user
            // "jsmith" the windows are "jsm", "smi", "mit" and "ith", so "Smith2024" fails on
            // "smi". A user name shorter than three characters checks nothing.
            for (int i = 0; i + 3 <= lowerUsername.length(); i++)
            {
                if (lowerPassword.contains(lowerUsername.substring(i, i + 3)))
                {
                    throw new SecurityPolicyException(MessageAdministration.PASSWORD_MUST_NOT_CONTAIN_SEQUENCE_OF_THREE_OR_MORE_CHARACTERS_FROM_USERNAME);
                }
            }
        }
        if (ApplicationProperties.shouldCheckPasswordsAgainstDictionary() && isDictionaryWord(password))
        {
            throw new SecurityPolicyException(MessageAdministration.PASSWORD_CANNOT_BE_A_DICTIONARY_WORD);
        }
    }

    private static void checkCount(int count, Integer minimum, Message message) throws SecurityPolicyException
    {
        if (minimum != null && count < minimum.intValue())
        {
            throw new SecurityPolicyException(message.args(minimum));
        }
    }

    private static synchronized boolean isDictionaryWord(String password)
    {
        // Loaded under the class lock, so concurrent first calls load the lists only once.
        if (s_dictionaries == null)
        {
            s_dictionaries = ConfigurationBuilder.getDefaultDictionaries();
        }
        // The whole lowercased password must be an exact key. A word with digits added, such as
        // "summer1", is not found unless it is itself a key.
        String word = password.toLowerCase(Locale.ROOT);
        for (Dictionary dictionary : s_dictionaries)
        {
            for (String name : DICTIONARIES)
            {
                // Only the default lists named in DICTIONARIES are searched, and any others are
                // ignored.
                if (name.equals(dictionary.getDictionaryName()) && dictionary.getDictonary().containsKey(word))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The new password may be none of the last passwords of the user (the current one included),
     * as many as the password reuse counter says. Only hashes made the same way can be compared,
     * so this applies to the built-in authentication provider.
     */
    private void validateReuse(ApplicationUser user, String password) throws SecurityPolicyException
    {
        Integer generations = ApplicationProperties.getPasswordReuseCounter();
        AuthenticationProvider provider = AuthenticationProviderFactory.getInstance().getAuthenticationProvider();
        // No check runs when the counter is unset or not positive, or when hashes come from
        // another provider.
        if (generations == null || generations.intValue() <= 0 || !(provider instanceof DefaultAuthenticationProvider))
        {
            return;
        }
        // Hashed in the same way as the stored passwords of this user, so equal strings mean the
        // same password.
        String hashed = ((DefaultAuthenticationProvider) provider).getHashedPassword(user, password);
        Message reused = MessageAdministration.PASSWORD_CANNOT_BE_ONE_OF_THE_LAST_OBJECTS_PASSWORDS.args(generations);
        // The current password counts as the first of the last passwords.
        if (hashed.equals(user.getPassword()))
        {
            throw new SecurityPolicyException(reused);
        }
        // An unsaved user has no stored previous passwords to compare against.
        if (!user.isSaved())
        {
            return;
        }
        ObjectQuery<PreviousPassword> query = PreviousPassword.select()
            .where(PreviousPassword.USER.isEqualTo(user))
            .orderBy(PreviousPassword.PASSWORD_CREATION_DATE, SortDirection.DESCENDING);
        List<PreviousPassword> previous = query.execute();
        // Newest first, and stops at the counter less one because the current password used one
        // slot. With a counter of 3, the current password and the two newest previous ones are
        // checked.
        for (int i = 0; i < previous.size() && i < generations.intValue() - 1; i++)
        {
            if (hashed.equals(previous.get(i).getPassword()))
            {
                throw new SecurityPolicyException(reused);
            }
        }
    }
}
