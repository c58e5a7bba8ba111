/*
 * Turns text into a hash string with a JCA algorithm chosen by name. Names starting with "Hmac",
 * in any case, use a Mac keyed with the salt. Any other name uses a MessageDigest fed the salt and
 * then the text. The resulting bytes come back as Base64 or as lower-case hex.
 */
package com.jalvolio.security.auth;

import com.jalvolio.exception.RMRuntimeException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Hashes passwords with a keyed algorithm (an "Hmac..." name, the key being the salt) or a message
 * digest (any other name, the salt being hashed before the text).
 */
public class HashingAlgorithm
{
    private final String _algorithm;

    public HashingAlgorithm(String algorithm)
    {
        _algorithm = algorithm;
    }

    /**
     * @param text the text to hash (UTF-8)
     * @param salt the key or salt
     * @param hex true for the hash in lower case hexadecimal digits, false for Base64
     * @return the hash of the text
     */
    public String hash(String text, byte[] salt, boolean hex)
    {
        byte[] hash;
        try
        {
            // Example: "HmacSHA256" or "hmacsha1" take the Mac branch, while "SHA-256" takes the
            // digest branch.
            if (_algorithm.regionMatches(true, 0, "Hmac", 0, 4))
            {
                Mac mac = Mac.getInstance(_algorithm);
                mac.init(new SecretKeySpec(salt, _algorithm));
                hash = mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
            }
            else
            {
                MessageDigest digest = MessageDigest.getInstance(_algorithm);
                digest.update(salt);
                hash = digest.digest(text.getBytes(StandardCharsets.UTF_8));
            }
        }
        catch (GeneralSecurityException e)
        {
            // Unknown algorithm names and keys that the Mac refuses both end here as an unchecked
            // exception.
            throw new RMRuntimeException("Cannot hash with " + _algorithm, e);
        }

        if (!hex)
            return Base64.getEncoder().encodeToString(hash);
        StringBuilder sb = new StringBuilder();
        for (byte b : hash)
        {
            // Each byte gives two digits, high nibble first. Masking with 0xF undoes sign
            // extension, so byte -93 (0xA3) gives "a3".
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}
