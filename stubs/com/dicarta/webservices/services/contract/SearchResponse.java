/*
 * Stand-in for com.dicarta.webservices.services.contract.SearchResponse,
 * part of the client of the outside contract-management SOAP service (no registry serves it).
 */
package com.dicarta.webservices.services.contract;

import java.io.Serializable;

/**
 * The answer to a contract search.
 */
public class SearchResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private SearchResponseData responseData;

    public SearchResponse() {
    }

    public SearchResponseData getResponseData() {
        return responseData;
    }

    public void setResponseData(SearchResponseData responseData) {
        this.responseData = responseData;
    }
}
