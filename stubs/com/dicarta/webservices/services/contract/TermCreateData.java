/*
 * Stand-in for com.dicarta.webservices.services.contract.TermCreateData,
 * part of the client of the outside contract-management SOAP service (no registry serves it).
 */
package com.dicarta.webservices.services.contract;

import com.dicarta.webservices.types.domain.PrimitiveTermType;
import com.dicarta.webservices.types.domain.PrimitiveTermTypeValue;
import java.io.Serializable;

/**
 * A term of a contract to create.
 */
public class TermCreateData implements Serializable {

    /**
     * With no equals or hashCode in this stub, two terms with the same name, label, type and value
     * compare unequal, unlike an Axis 1 WSDL2Java bean, which compares them field by field.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private String label;
    private PrimitiveTermType type;
    private PrimitiveTermTypeValue value;

    public TermCreateData() {
    }

    public TermCreateData(String name, String label, PrimitiveTermType type, PrimitiveTermTypeValue value) {
        this.name = name;
        this.label = label;
        this.type = type;
        this.value = value;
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

    public PrimitiveTermType getType() {
        return type;
    }

    public void setType(PrimitiveTermType type) {
        this.type = type;
    }

    public PrimitiveTermTypeValue getValue() {
        return value;
    }

    public void setValue(PrimitiveTermTypeValue value) {
        this.value = value;
    }
}
