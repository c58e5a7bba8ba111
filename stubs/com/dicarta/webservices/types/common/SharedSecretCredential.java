/*
 * Stand-in for com.dicarta.webservices.types.common.SharedSecretCredential,
 * part of the client of the outside contract-management SOAP service (no registry serves it).
 */
package com.dicarta.webservices.types.common;

import java.io.Serializable;

/**
 * A shared-secret credential: the token is a digest of user, date, host and source with the
 * secret both sides share (see com.dicarta.infra.auth.SharedSecretCredential).
 */
public class SharedSecretCredential implements Serializable {

    private static final long serialVersionUID = 1L;

    private String user;
    private String date;
    private String host;
    private String source;
    private String algorithm;
    private String token;

    public SharedSecretCredential() {
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public void setAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
