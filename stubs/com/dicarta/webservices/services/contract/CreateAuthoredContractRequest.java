/*
 * Stand-in for com.dicarta.webservices.services.contract.CreateAuthoredContractRequest,
 * part of the client of the outside contract-management SOAP service (no registry serves it).
 */
package com.dicarta.webservices.services.contract;

import com.dicarta.webservices.types.common.Authentication;
import java.io.Serializable;

/**
 * Asks to author a contract.
 */
public class CreateAuthoredContractRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private Authentication authentication;
    private CreateAuthoredContractData requestData;

    public CreateAuthoredContractRequest() {
    }

    public Authentication getAuthentication() {
        return authentication;
    }

    public void setAuthentication(Authentication authentication) {
        this.authentication = authentication;
    }

    public CreateAuthoredContractData getRequestData() {
        return requestData;
    }

    public void setRequestData(CreateAuthoredContractData requestData) {
        this.requestData = requestData;
    }
}
