/*
 * Stand-in for com.dicarta.webservices.types.domain.StringSearchCriteria,
 * part of the client of the outside contract-management SOAP service (no registry serves it).
 */
package com.dicarta.webservices.types.domain;

import java.io.Serializable;

/**
 * A text search condition.
 */
public class StringSearchCriteria implements Serializable {

    private static final long serialVersionUID = 1L;

    private StringQueryOperator operation;
    private String value;

    public StringSearchCriteria() {
    }

    public StringQueryOperator getOperation() {
        return operation;
    }

    public void setOperation(StringQueryOperator operation) {
        this.operation = operation;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
