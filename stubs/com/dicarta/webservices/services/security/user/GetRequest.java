/*
 * Stand-in for com.dicarta.webservices.services.security.user.GetRequest,
 * part of the client of the outside contract-management SOAP service (no registry serves it).
 */
package com.dicarta.webservices.services.security.user;

import com.dicarta.webservices.types.common.Authentication;
import java.io.Serializable;

/**
 * Asks for one user.
 */
public class GetRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private Authentication authentication;
    private GetData requestData;

    public GetRequest() {
    }

    public Authentication getAuthentication() {
        return authentication;
    }

    public void setAuthentication(Authentication authentication) {
        this.authentication = authentication;
    }

    public GetData getRequestData() {
        return requestData;
    }

    public void setRequestData(GetData requestData) {
        this.requestData = requestData;
    }
}
