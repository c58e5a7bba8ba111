/*
 * Stand-in for com.dicarta.webservices.types.domain.AuditInfo,
 * part of the client of the outside contract-management SOAP service (no registry serves it).
 */
package com.dicarta.webservices.types.domain;

import java.io.Serializable;

/**
 * When an object was created and last modified.
 */
public class AuditInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private java.util.Calendar createdOn;
    private java.util.Calendar modifiedOn;

    public AuditInfo() {
    }

    public java.util.Calendar getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(java.util.Calendar createdOn) {
        this.createdOn = createdOn;
    }

    public java.util.Calendar getModifiedOn() {
        return modifiedOn;
    }

    public void setModifiedOn(java.util.Calendar modifiedOn) {
        this.modifiedOn = modifiedOn;
    }
}
