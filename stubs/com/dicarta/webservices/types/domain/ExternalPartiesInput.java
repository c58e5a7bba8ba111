/*
 * Stand-in for com.dicarta.webservices.types.domain.ExternalPartiesInput,
 * part of the client of the outside contract-management SOAP service (no registry serves it).
 */
package com.dicarta.webservices.types.domain;

import java.io.Serializable;

/**
 * The external parties of a contract to create.
 */
public class ExternalPartiesInput implements Serializable {

    private static final long serialVersionUID = 1L;

    private ExternalPartyInputData[] externalParty;

    public ExternalPartiesInput() {
    }

    public ExternalPartyInputData[] getExternalParty() {
        return externalParty;
    }

    public void setExternalParty(ExternalPartyInputData[] externalParty) {
        this.externalParty = externalParty;
    }
}
