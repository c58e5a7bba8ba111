/*
 * Stand-in for com.dicarta.webservices.types.common.Credential,
 * part of the client of the outside contract-management SOAP service (no registry serves it).
 */
package com.dicarta.webservices.types.common;

import java.io.Serializable;

/**
 * The credential of a request.
 */
public class Credential implements Serializable {

    private static final long serialVersionUID = 1L;

    private SharedSecretCredential sharedSecret;

    public Credential() {
    }

    public SharedSecretCredential getSharedSecret() {
        return sharedSecret;
    }

    public void setSharedSecret(SharedSecretCredential sharedSecret) {
        this.sharedSecret = sharedSecret;
    }
}
