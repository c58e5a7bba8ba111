/*
 * Stand-in for com.dicarta.infra.auth.SharedSecretCredential,
 * the shared-secret credential of the outside contract-management system's library (no registry
 * serves it), with which a client proves a user to the service: the token is the Base64 form
 * of the digest (SHA-1 unless another digest algorithm is set) of user, date (in
 * SHARED_SECRET_DATE_FORMAT), host, source and the secret both sides share.
 */
package com.dicarta.infra.auth;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

public class SharedSecretCredential {

    public static final String SHARED_SECRET_DATE_FORMAT = "MMMMMMMM dd, yyyy hh:mm:ss aa";

    private static final String DEFAULT_DIGEST_ALGORITHM = "SHA-1";

    private String _user;
    private Date _credDate;
    private String _host;
    private String _source;
    private String _token;
    private String _digestAlgorithm = DEFAULT_DIGEST_ALGORITHM;

    public void setUser(String user) {
        _user = user;
    }

    public void setCredDate(Date credDate) {
        _credDate = credDate;
    }

    public void setHost(String host) {
        _host = host;
    }

    public void setSource(String source) {
        _source = source;
    }

    public void setToken(String token) {
        _token = token;
    }

    public void setDigestAlgorithm(String digestAlgorithm) {
        _digestAlgorithm = digestAlgorithm;
    }

    /**
     * @return the token that proves the credential's user at its date with the shared secret
     * @throws NoSuchAlgorithmException if the digest algorithm is not available
     */
    public static String GenerateToken(SharedSecretCredential credential, String sharedSecret) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance(credential._digestAlgorithm);
        String date = credential._credDate == null ? "" : new SimpleDateFormat(SHARED_SECRET_DATE_FORMAT).format(credential._credDate);
        String[] parts = { credential._user, date, credential._host, credential._source, sharedSecret };
        for (String part : parts) {
            digest.update((part == null ? "" : part).getBytes(StandardCharsets.UTF_8));
            digest.update((byte) 0);
        }
        return Base64.getEncoder().encodeToString(digest.digest());
    }
}
