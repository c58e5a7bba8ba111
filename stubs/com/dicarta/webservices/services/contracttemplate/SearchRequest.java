/*
 * Stand-in for com.dicarta.webservices.services.contracttemplate.SearchRequest,
 * part of the client of the outside contract-management SOAP service (no registry serves it).
 */
package com.dicarta.webservices.services.contracttemplate;

import com.dicarta.webservices.types.common.Authentication;
import java.io.Serializable;

/**
 * A contract template search.
 */
public class SearchRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private Authentication authentication;
    private SearchData requestData;

    public SearchRequest() {
    }

    public Authentication getAuthentication() {
        return authentication;
    }

    public void setAuthentication(Authentication authentication) {
        this.authentication = authentication;
    }

    public SearchData getRequestData() {
        return requestData;
    }

    public void setRequestData(SearchData requestData) {
        this.requestData = requestData;
    }
}
