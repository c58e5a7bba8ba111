/*
 * Stand-in for com.dicarta.webservices.services.termdefinition.SearchResponse,
 * part of the client of the outside contract-management SOAP service (no registry serves it).
 */
package com.dicarta.webservices.services.termdefinition;

import java.io.Serializable;

/**
 * The answer to a term definition search.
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
