/*
 * Stand-in for com.dicarta.webservices.types.domain.PrimitiveTermTypeValue,
 * part of the client of the outside contract-management SOAP service (no registry serves it).
 */
package com.dicarta.webservices.types.domain;

import java.io.Serializable;

/**
 * The value of a contract term; the field of its data type is set.
 */
public class PrimitiveTermTypeValue implements Serializable {

    private static final long serialVersionUID = 1L;

    private String stringValue;
    private java.math.BigDecimal numberValue;
    private PrimitiveDateValue dateValue;
    private Boolean booleanValue;

    public PrimitiveTermTypeValue() {
    }

    public PrimitiveTermTypeValue(String stringValue, java.math.BigDecimal numberValue, PrimitiveDateValue dateValue, Boolean booleanValue) {
        this.stringValue = stringValue;
        this.numberValue = numberValue;
        this.dateValue = dateValue;
        this.booleanValue = booleanValue;
    }

    public String getStringValue() {
        return stringValue;
    }

    public void setStringValue(String stringValue) {
        this.stringValue = stringValue;
    }

    public java.math.BigDecimal getNumberValue() {
        return numberValue;
    }

    public void setNumberValue(java.math.BigDecimal numberValue) {
        this.numberValue = numberValue;
    }

    public PrimitiveDateValue getDateValue() {
        return dateValue;
    }

    public void setDateValue(PrimitiveDateValue dateValue) {
        this.dateValue = dateValue;
    }

    public Boolean getBooleanValue() {
        return booleanValue;
    }

    public void setBooleanValue(Boolean booleanValue) {
        this.booleanValue = booleanValue;
    }
}
