/*
 * Stand-in for com.dicarta.webservices.services.contract.CreateAuthResponse,
 * part of the client of the outside contract-management SOAP service (no registry serves it).
 */
package com.dicarta.webservices.services.contract;

import java.io.Serializable;

/**
 * The answer to authoring a contract.
 */
public class CreateAuthResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private ContractResponse responseData;

    public CreateAuthResponse() {
    }

    public ContractResponse getResponseData() {
        return responseData;
    }

    public void setResponseData(ContractResponse responseData) {
        this.responseData = responseData;
    }
}
