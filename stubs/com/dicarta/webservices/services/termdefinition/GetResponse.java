/*
 * Stand-in for com.dicarta.webservices.services.termdefinition.GetResponse,
 * part of the client of the outside contract-management SOAP service (no registry serves it).
 */
package com.dicarta.webservices.services.termdefinition;

import com.dicarta.webservices.types.domain.TermDefinition;
import java.io.Serializable;

/**
 * One term definition.
 */
public class GetResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private TermDefinition responseData;

    public GetResponse() {
    }

    public TermDefinition getResponseData() {
        return responseData;
    }

    public void setResponseData(TermDefinition responseData) {
        this.responseData = responseData;
    }
}
