/*
 * Stand-in for com.dicarta.webservices.types.domain.InternalPartiesInput,
 * part of the client of the outside contract-management SOAP service (no registry serves it).
 */
package com.dicarta.webservices.types.domain;

import java.io.Serializable;

/**
 * The internal parties of a contract to create.
 */
public class InternalPartiesInput implements Serializable {

    private static final long serialVersionUID = 1L;

    private InternalPartyInputData[] internalParty;

    public InternalPartiesInput() {
    }

    public InternalPartyInputData[] getInternalParty() {
        return internalParty;
    }

    public void setInternalParty(InternalPartyInputData[] internalParty) {
        this.internalParty = internalParty;
    }
}
