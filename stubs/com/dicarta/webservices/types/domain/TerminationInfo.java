/*
 * Stand-in for com.dicarta.webservices.types.domain.TerminationInfo,
 * part of the client of the outside contract-management SOAP service (no registry serves it).
 */
package com.dicarta.webservices.types.domain;

import java.io.Serializable;

/**
 * The termination of a contract.
 */
public class TerminationInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private java.util.Calendar terminationEffectiveDate;

    public TerminationInfo() {
    }

    public java.util.Calendar getTerminationEffectiveDate() {
        return terminationEffectiveDate;
    }

    public void setTerminationEffectiveDate(java.util.Calendar terminationEffectiveDate) {
        this.terminationEffectiveDate = terminationEffectiveDate;
    }
}
