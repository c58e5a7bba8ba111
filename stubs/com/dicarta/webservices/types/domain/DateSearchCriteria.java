/*
 * Stand-in for com.dicarta.webservices.types.domain.DateSearchCriteria,
 * part of the client of the outside contract-management SOAP service (no registry serves it).
 */
package com.dicarta.webservices.types.domain;

import java.io.Serializable;

/**
 * A date search condition; value2 bounds a range.
 */
public class DateSearchCriteria implements Serializable {

    private static final long serialVersionUID = 1L;

    private DateQueryOperator operation;
    private java.util.Calendar value1;
    private java.util.Calendar value2;

    public DateSearchCriteria() {
    }

    public DateQueryOperator getOperation() {
        return operation;
    }

    public void setOperation(DateQueryOperator operation) {
        this.operation = operation;
    }

    public java.util.Calendar getValue1() {
        return value1;
    }

    public void setValue1(java.util.Calendar value1) {
        this.value1 = value1;
    }

    public java.util.Calendar getValue2() {
        return value2;
    }

    public void setValue2(java.util.Calendar value2) {
        this.value2 = value2;
    }
}
