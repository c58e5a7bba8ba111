/*
 * Stand-in for com.dicarta.webservices.services.termdefinition.GetRequest,
 * part of the client of the outside contract-management SOAP service (no registry serves it).
 */
package com.dicarta.webservices.services.termdefinition;

import com.dicarta.webservices.types.common.Authentication;
import com.dicarta.webservices.types.domain.TermDefinitionReference;
import java.io.Serializable;

/**
 * Asks for one term definition.
 */
public class GetRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private Authentication authentication;
    private TermDefinitionReference requestData;

    public GetRequest() {
    }

    public Authentication getAuthentication() {
        return authentication;
    }

    public void setAuthentication(Authentication authentication) {
        this.authentication = authentication;
    }

    public TermDefinitionReference getRequestData() {
        return requestData;
    }

    public void setRequestData(TermDefinitionReference requestData) {
        this.requestData = requestData;
    }
}
