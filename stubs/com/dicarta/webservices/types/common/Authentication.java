/*
 * Stand-in for com.dicarta.webservices.types.common.Authentication,
 * part of the client of the outside contract-management SOAP service (no registry serves it).
 */
package com.dicarta.webservices.types.common;

import java.io.Serializable;

/**
 * Who sends a request, with the credential.
 */
public class Authentication implements Serializable {

    private static final long serialVersionUID = 1L;

    private String user;
    private Credential credential;

    public Authentication() {
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public Credential getCredential() {
        return credential;
    }

    public void setCredential(Credential credential) {
        this.credential = credential;
    }
}
