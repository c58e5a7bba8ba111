/*
 * Stand-in for com.dicarta.webservices.types.domain.NillableDate,
 * part of the client of the outside contract-management SOAP service (no registry serves it).
 */
package com.dicarta.webservices.types.domain;

import java.io.Serializable;

/**
 * A date value that may be nil.
 */
public class NillableDate implements Serializable {

    private static final long serialVersionUID = 1L;

    private java.util.Date value;

    public NillableDate() {
    }

    public NillableDate(java.util.Date value) {
        this.value = value;
    }

    public java.util.Date getValue() {
        return value;
    }

    public void setValue(java.util.Date value) {
        this.value = value;
    }
}
