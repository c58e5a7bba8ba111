/*
 * Stand-in for com.dicarta.webservices.types.domain.ExternalPartyInputData,
 * part of the client of the outside contract-management SOAP service (no registry serves it).
 */
package com.dicarta.webservices.types.domain;

import java.io.Serializable;

/**
 * An external party of a contract to create.
 */
public class ExternalPartyInputData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String role;
    private PartyType partyType;
    private Long externalPartyUniqueId;
    private String primaryContactVsmUuid;

    public ExternalPartyInputData() {
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public PartyType getPartyType() {
        return partyType;
    }

    public void setPartyType(PartyType partyType) {
        this.partyType = partyType;
    }

    public Long getExternalPartyUniqueId() {
        return externalPartyUniqueId;
    }

    public void setExternalPartyUniqueId(Long externalPartyUniqueId) {
        this.externalPartyUniqueId = externalPartyUniqueId;
    }

    public String getPrimaryContactVsmUuid() {
        return primaryContactVsmUuid;
    }

    public void setPrimaryContactVsmUuid(String primaryContactVsmUuid) {
        this.primaryContactVsmUuid = primaryContactVsmUuid;
    }
}
