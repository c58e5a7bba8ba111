/*
 * Stand-in for com.dicarta.webservices.types.domain.User,
 * part of the client of the outside contract-management SOAP service (no registry serves it).
 */
package com.dicarta.webservices.types.domain;

import java.io.Serializable;

/**
 * A user of the service.
 */
public class User implements Serializable {

    private static final long serialVersionUID = 1L;

    private String individualId;
    private String username;

    public User() {
    }

    public String getIndividualId() {
        return individualId;
    }

    public void setIndividualId(String individualId) {
        this.individualId = individualId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
