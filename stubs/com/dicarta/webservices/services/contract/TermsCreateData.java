/*
 * Stand-in for com.dicarta.webservices.services.contract.TermsCreateData,
 * part of the client of the outside contract-management SOAP service (no registry serves it).
 */
package com.dicarta.webservices.services.contract;

import java.io.Serializable;

/**
 * The terms of a contract to create.
 */
public class TermsCreateData implements Serializable {

    private static final long serialVersionUID = 1L;

    private TermCreateData[] term;

    public TermsCreateData() {
    }

    public TermCreateData[] getTerm() {
        return term;
    }

    public void setTerm(TermCreateData[] term) {
        this.term = term;
    }
}
