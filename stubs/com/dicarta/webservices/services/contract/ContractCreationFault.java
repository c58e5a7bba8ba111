/*
 * Stand-in for com.dicarta.webservices.services.contract.ContractCreationFault,
 * part of the client of the outside contract-management SOAP service (no registry serves it).
 */
package com.dicarta.webservices.services.contract;

import java.io.Serializable;

/**
 * Why a contract could not be created.
 */
public class ContractCreationFault implements Serializable {

    private static final long serialVersionUID = 1L;

    private String faultString;

    public ContractCreationFault() {
    }

    public String getFaultString() {
        return faultString;
    }

    public void setFaultString(String faultString) {
        this.faultString = faultString;
    }
}
