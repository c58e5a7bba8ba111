/*
 * Stand-in for com.dicarta.webservices.types.domain.InternalPartiesData,
 * part of the client of the outside contract-management SOAP service (no registry serves it).
 */
package com.dicarta.webservices.types.domain;

import java.io.Serializable;

/**
 * The internal parties of a contract.
 */
public class InternalPartiesData implements Serializable {

    private static final long serialVersionUID = 1L;

    private ContractPartyData[] internalPartiesData;

    public InternalPartiesData() {
    }

    public ContractPartyData[] getInternalPartiesData() {
        return internalPartiesData;
    }

    public void setInternalPartiesData(ContractPartyData[] internalPartiesData) {
        this.internalPartiesData = internalPartiesData;
    }
}
