/*
 * Stand-in for com.dicarta.webservices.types.domain.NullDate,
 * part of the client of the outside contract-management SOAP service (no registry serves it).
 */
package com.dicarta.webservices.types.domain;

import java.io.Serializable;

/**
 * A date that may be empty.
 */
public class NullDate implements Serializable {

    private static final long serialVersionUID = 1L;

    private java.util.Date endDate;

    public NullDate() {
    }

    public java.util.Date getEndDate() {
        return endDate;
    }

    public void setEndDate(java.util.Date endDate) {
        this.endDate = endDate;
    }
}
