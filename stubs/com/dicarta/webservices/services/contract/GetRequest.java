/*
 * Stand-in for com.dicarta.webservices.services.contract.GetRequest,
 * part of the client of the outside contract-management SOAP service (no registry serves it).
 */
package com.dicarta.webservices.services.contract;

import com.dicarta.webservices.types.common.Authentication;
import com.dicarta.webservices.types.domain.ContractReference;
import java.io.Serializable;

/**
 * Asks for one contract.
 */
public class GetRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private Authentication authentication;
    private ContractReference requestData;

    public GetRequest() {
    }

    public Authentication getAuthentication() {
        return authentication;
    }

    public void setAuthentication(Authentication authentication) {
        this.authentication = authentication;
    }

    public ContractReference getRequestData() {
        return requestData;
    }

    public void setRequestData(ContractReference requestData) {
        this.requestData = requestData;
    }
}
