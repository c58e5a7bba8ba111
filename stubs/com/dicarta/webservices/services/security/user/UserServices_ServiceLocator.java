/*
 * Stand-in for com.dicarta.webservices.services.security.user.UserServices_ServiceLocator,
 * part of the client of the outside contract-management SOAP service (no registry serves it):
 * hands out the binding of the UserServices service at an endpoint.
 */
package com.dicarta.webservices.services.security.user;

import java.net.URL;

import javax.xml.rpc.ServiceException;

import org.apache.axis.client.Service;

public class UserServices_ServiceLocator extends Service {

    private static final long serialVersionUID = 1L;

    public UserServices_BindingStub getUserServices(URL portAddress) throws ServiceException {
        return new UserServices_BindingStub(portAddress, this);
    }
}
