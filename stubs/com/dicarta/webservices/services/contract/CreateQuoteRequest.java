/*
 * Stand-in for com.dicarta.webservices.services.contract.CreateQuoteRequest,
 * part of the client of the outside contract-management SOAP service (no registry serves it).
 */
package com.dicarta.webservices.services.contract;

import com.dicarta.webservices.types.common.Authentication;
import java.io.Serializable;

/**
 * Asks to create a quote.
 */
public class CreateQuoteRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private Authentication authentication;
    private CreateQuoteData requestData;

    public CreateQuoteRequest() {
    }

    public Authentication getAuthentication() {
        return authentication;
    }

    public void setAuthentication(Authentication authentication) {
        this.authentication = authentication;
    }

    public CreateQuoteData getRequestData() {
        return requestData;
    }

    public void setRequestData(CreateQuoteData requestData) {
        this.requestData = requestData;
    }
}
