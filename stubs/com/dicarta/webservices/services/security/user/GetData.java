/*
 * Stand-in for com.dicarta.webservices.services.security.user.GetData,
 * part of the client of the outside contract-management SOAP service (no registry serves it).
 */
package com.dicarta.webservices.services.security.user;

import java.io.Serializable;

/**
 * Identifies a user of the service.
 */
public class GetData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String individualId;

    public GetData() {
    }

    public String getIndividualId() {
        return individualId;
    }

    public void setIndividualId(String individualId) {
        this.individualId = individualId;
    }
}
