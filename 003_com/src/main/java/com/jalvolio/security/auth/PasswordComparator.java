/*
 * Hashes nothing itself. It holds the configured HashingAlgorithm for callers and decides, by
 * exact string equality, whether a hash they made equals the stored one.
 */
package com.jalvolio.security.auth;

import com.jalvolio.config.ApplicationProperties;

/**
 * Compares an entered password, once hashed, with the stored one. The hashing algorithm is the
 * configured one (LOTS.auth.HASHING_ALGORITHM). Another comparator can be configured by class
 * name (LOTS.auth.PASSWORD_COMPARATOR).
 */
public class PasswordComparator
{
    /**
     * The algorithm name is read once, when the comparator is created.
     */
    private final HashingAlgorithm _hashingAlgorithm = new HashingAlgorithm(ApplicationProperties.AUTHENTICATION_HASHING_ALGORITHM);

    public HashingAlgorithm getHashingAlgorithm()
    {
        return _hashingAlgorithm;
    }

    /**
     * @return true when the hashed entered password is the stored password
     */
    public boolean isMatch(String hashedEnteredPassword, String storedPassword)
    {
        // A null stored password never matches, even when the hashed entered one is also null.
        return storedPassword != null && storedPassword.equals(hashedEnteredPassword);
    }
}
