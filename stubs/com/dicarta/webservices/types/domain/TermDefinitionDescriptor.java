/*
 * Stand-in for com.dicarta.webservices.types.domain.TermDefinitionDescriptor,
 * part of the client of the outside contract-management SOAP service (no registry serves it).
 */
package com.dicarta.webservices.types.domain;

import java.io.Serializable;

/**
 * A term definition as a search lists it.
 */
public class TermDefinitionDescriptor implements Serializable {

    private static final long serialVersionUID = 1L;

    private TermDefinitionReference reference;
    private String name;
    private String label;
    private PrimitiveTermType dataType;

    public TermDefinitionDescriptor() {
    }

    public TermDefinitionReference getReference() {
        return reference;
    }

    public void setReference(TermDefinitionReference reference) {
        this.reference = reference;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public PrimitiveTermType getDataType() {
        return dataType;
    }

    public void setDataType(PrimitiveTermType dataType) {
        this.dataType = dataType;
    }
}
