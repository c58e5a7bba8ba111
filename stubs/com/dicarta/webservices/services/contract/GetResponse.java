/*
 * Stand-in for com.dicarta.webservices.services.contract.GetResponse,
 * part of the client of the outside contract-management SOAP service (no registry serves it).
 */
package com.dicarta.webservices.services.contract;

import com.dicarta.webservices.types.domain.Contract;
import java.io.Serializable;

/**
 * One contract.
 */
public class GetResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private Contract responseData;

    public GetResponse() {
    }

    public Contract getResponseData() {
        return responseData;
    }

    public void setResponseData(Contract responseData) {
        this.responseData = responseData;
    }
}
