/*
 * Stand-in for com.dicarta.webservices.types.domain.ContractReference,
 * part of the client of the outside contract-management SOAP service (no registry serves it).
 */
package com.dicarta.webservices.types.domain;

import java.io.Serializable;

/**
 * Identifies a contract of the service.
 */
public class ContractReference implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    public ContractReference() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
