/*
 * Stand-in for com.dicarta.webservices.types.domain.ContractPartyData,
 * part of the client of the outside contract-management SOAP service (no registry serves it).
 */
package com.dicarta.webservices.types.domain;

import java.io.Serializable;

/**
 * A party of a contract: its role, kind, ids and primary contact.
 */
public class ContractPartyData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String role;
    private PartyType partyType;
    private Long partyUniqueId;
    private String partyVsmUuid;
    private String primaryContactVsmUuid;

    public ContractPartyData() {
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

    public Long getPartyUniqueId() {
        return partyUniqueId;
    }

    public void setPartyUniqueId(Long partyUniqueId) {
        this.partyUniqueId = partyUniqueId;
    }

    public String getPartyVsmUuid() {
        return partyVsmUuid;
    }

    public void setPartyVsmUuid(String partyVsmUuid) {
        this.partyVsmUuid = partyVsmUuid;
    }

    public String getPrimaryContactVsmUuid() {
        return primaryContactVsmUuid;
    }

    public void setPrimaryContactVsmUuid(String primaryContactVsmUuid) {
        this.primaryContactVsmUuid = primaryContactVsmUuid;
    }
}
