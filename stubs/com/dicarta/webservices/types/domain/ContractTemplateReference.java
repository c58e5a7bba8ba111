/*
 * Stand-in for com.dicarta.webservices.types.domain.ContractTemplateReference,
 * part of the client of the outside contract-management SOAP service (no registry serves it).
 */
package com.dicarta.webservices.types.domain;

import java.io.Serializable;

/**
 * Identifies a contract template of the service.
 */
public class ContractTemplateReference implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    public ContractTemplateReference() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
