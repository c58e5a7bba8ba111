/*
 * Stand-in for com.dicarta.webservices.types.domain.InternalPartyInputData,
 * part of the client of the outside contract-management SOAP service (no registry serves it).
 */
package com.dicarta.webservices.types.domain;

import java.io.Serializable;

/**
 * An internal party of a contract to create.
 */
public class InternalPartyInputData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String role;
    private String internalPartyVsmUuid;
    private String primaryContactVsmUuid;

    public InternalPartyInputData() {
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getInternalPartyVsmUuid() {
        return internalPartyVsmUuid;
    }

    public void setInternalPartyVsmUuid(String internalPartyVsmUuid) {
        this.internalPartyVsmUuid = internalPartyVsmUuid;
    }

    public String getPrimaryContactVsmUuid() {
        return primaryContactVsmUuid;
    }

    public void setPrimaryContactVsmUuid(String primaryContactVsmUuid) {
        this.primaryContactVsmUuid = primaryContactVsmUuid;
    }
}
