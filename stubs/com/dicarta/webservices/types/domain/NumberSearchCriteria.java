/*
 * Stand-in for com.dicarta.webservices.types.domain.NumberSearchCriteria,
 * part of the client of the outside contract-management SOAP service (no registry serves it).
 */
package com.dicarta.webservices.types.domain;

import java.io.Serializable;

/**
 * A number search condition.
 */
public class NumberSearchCriteria implements Serializable {

    private static final long serialVersionUID = 1L;

    private NumberQueryOperator operation;
    private java.math.BigDecimal value1;

    public NumberSearchCriteria() {
    }

    public NumberQueryOperator getOperation() {
        return operation;
    }

    public void setOperation(NumberQueryOperator operation) {
        this.operation = operation;
    }

    public java.math.BigDecimal getValue1() {
        return value1;
    }

    public void setValue1(java.math.BigDecimal value1) {
        this.value1 = value1;
    }
}
