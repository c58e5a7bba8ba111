/*
 * Stand-in for com.dicarta.webservices.services.security.user.GetResponse,
 * part of the client of the outside contract-management SOAP service (no registry serves it).
 */
package com.dicarta.webservices.services.security.user;

import com.dicarta.webservices.types.domain.User;
import java.io.Serializable;

/**
 * One user.
 */
public class GetResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private User responseData;

    public GetResponse() {
    }

    public User getResponseData() {
        return responseData;
    }

    public void setResponseData(User responseData) {
        this.responseData = responseData;
    }
}
