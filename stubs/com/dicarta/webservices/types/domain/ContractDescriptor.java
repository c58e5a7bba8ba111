/*
 * Stand-in for com.dicarta.webservices.types.domain.ContractDescriptor,
 * part of the client of the outside contract-management SOAP service (no registry serves it).
 */
package com.dicarta.webservices.types.domain;

import java.io.Serializable;
import org.apache.axis.types.Time;

/**
 * A contract as a search lists it.
 */
public class ContractDescriptor implements Serializable {

    private static final long serialVersionUID = 1L;

    private ContractReference reference;
    private java.math.BigInteger contractNumber;
    private String name;
    private String status;
    private String _class;
    private String internalPartyPrimaryContactName;
    private NullDate effectiveStartDate;
    private org.apache.axis.types.Time effectiveStartTime;

    public ContractDescriptor() {
    }

    public ContractReference getReference() {
        return reference;
    }

    public void setReference(ContractReference reference) {
        this.reference = reference;
    }

    public java.math.BigInteger getContractNumber() {
        return contractNumber;
    }

    public void setContractNumber(java.math.BigInteger contractNumber) {
        this.contractNumber = contractNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String get_class() {
        return _class;
    }

    public void set_class(String _class) {
        this._class = _class;
    }

    public String getInternalPartyPrimaryContactName() {
        return internalPartyPrimaryContactName;
    }

    public void setInternalPartyPrimaryContactName(String internalPartyPrimaryContactName) {
        this.internalPartyPrimaryContactName = internalPartyPrimaryContactName;
    }

    public NullDate getEffectiveStartDate() {
        return effectiveStartDate;
    }

    public void setEffectiveStartDate(NullDate effectiveStartDate) {
        this.effectiveStartDate = effectiveStartDate;
    }

    public org.apache.axis.types.Time getEffectiveStartTime() {
        return effectiveStartTime;
    }

    public void setEffectiveStartTime(org.apache.axis.types.Time effectiveStartTime) {
        this.effectiveStartTime = effectiveStartTime;
    }
}
