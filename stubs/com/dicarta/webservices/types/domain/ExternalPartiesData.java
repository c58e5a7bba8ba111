/*
 * Stand-in for com.dicarta.webservices.types.domain.ExternalPartiesData,
 * part of the client of the outside contract-management SOAP service (no registry serves it).
 */
package com.dicarta.webservices.types.domain;

import java.io.Serializable;

/**
 * The external parties of a contract.
 */
public class ExternalPartiesData implements Serializable {

    private static final long serialVersionUID = 1L;

    private ContractPartyData[] externalPartiesData;

    public ExternalPartiesData() {
    }

    public ContractPartyData[] getExternalPartiesData() {
        return externalPartiesData;
    }

    public void setExternalPartiesData(ContractPartyData[] externalPartiesData) {
        this.externalPartiesData = externalPartiesData;
    }
}
