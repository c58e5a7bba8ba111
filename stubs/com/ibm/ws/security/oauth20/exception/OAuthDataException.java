/*
 * Stand-in for com.ibm.ws.security.oauth20.exception.OAuthDataException of the WebSphere
 * application server: a client store refused to store a client.
 */
package com.ibm.ws.security.oauth20.exception;

public class OAuthDataException extends Exception {

    private static final long serialVersionUID = 1L;

    public OAuthDataException(String message) {
        super(message);
    }
}
