/*
 * Stand-in for com.dicarta.webservices.types.domain.ContractTemplateDescriptor,
 * part of the client of the outside contract-management SOAP service (no registry serves it).
 */
package com.dicarta.webservices.types.domain;

import java.io.Serializable;

/**
 * A contract template as a search lists it.
 */
public class ContractTemplateDescriptor implements Serializable {

    private static final long serialVersionUID = 1L;

    private ContractTemplateReference reference;
    private String name;
    private String title;
    private String _class;
    private ContractCategory category;
    private java.math.BigInteger revision;
    private ContractTemplateStatus status;
    private String modifiedByFirstName;
    private String modifiedByLastName;
    private java.util.Date modifiedOn;

    public ContractTemplateDescriptor() {
    }

    public ContractTemplateReference getReference() {
        return reference;
    }

    public void setReference(ContractTemplateReference reference) {
        this.reference = reference;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String get_class() {
        return _class;
    }

    public void set_class(String _class) {
        this._class = _class;
    }

    public ContractCategory getCategory() {
        return category;
    }

    public void setCategory(ContractCategory category) {
        this.category = category;
    }

    public java.math.BigInteger getRevision() {
        return revision;
    }

    public void setRevision(java.math.BigInteger revision) {
        this.revision = revision;
    }

    public ContractTemplateStatus getStatus() {
        return status;
    }

    public void setStatus(ContractTemplateStatus status) {
        this.status = status;
    }

    public String getModifiedByFirstName() {
        return modifiedByFirstName;
    }

    public void setModifiedByFirstName(String modifiedByFirstName) {
        this.modifiedByFirstName = modifiedByFirstName;
    }

    public String getModifiedByLastName() {
        return modifiedByLastName;
    }

    public void setModifiedByLastName(String modifiedByLastName) {
        this.modifiedByLastName = modifiedByLastName;
    }

    public java.util.Date getModifiedOn() {
        return modifiedOn;
    }

    public void setModifiedOn(java.util.Date modifiedOn) {
        this.modifiedOn = modifiedOn;
    }
}
