/*
 * Stand-in for com.dicarta.webservices.services.contract.CreateFiledContractRequest,
 * part of the client of the outside contract-management SOAP service (no registry serves it).
 */
package com.dicarta.webservices.services.contract;

import com.dicarta.webservices.types.common.Authentication;
import java.io.Serializable;

/**
 * Asks to create a filed contract.
 */
public class CreateFiledContractRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private Authentication authentication;
    private CreateFiledContractData requestData;

    public CreateFiledContractRequest() {
    }

    public Authentication getAuthentication() {
        return authentication;
    }

    public void setAuthentication(Authentication authentication) {
        this.authentication = authentication;
    }

    public CreateFiledContractData getRequestData() {
        return requestData;
    }

    public void setRequestData(CreateFiledContractData requestData) {
        this.requestData = requestData;
    }
}
