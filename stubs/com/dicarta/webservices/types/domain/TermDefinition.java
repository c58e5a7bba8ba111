/*
 * Stand-in for com.dicarta.webservices.types.domain.TermDefinition,
 * part of the client of the outside contract-management SOAP service (no registry serves it).
 */
package com.dicarta.webservices.types.domain;

import java.io.Serializable;

/**
 * The definition of a contract term.
 */
public class TermDefinition implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private PrimitiveTermType dataType;
    private NumericFormat numericFormat;

    public TermDefinition() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public PrimitiveTermType getDataType() {
        return dataType;
    }

    public void setDataType(PrimitiveTermType dataType) {
        this.dataType = dataType;
    }

    public NumericFormat getNumericFormat() {
        return numericFormat;
    }

    public void setNumericFormat(NumericFormat numericFormat) {
        this.numericFormat = numericFormat;
    }
}
