/*
 * Stand-in for com.dicarta.webservices.services.security.user.UserServices_BindingStub,
 * part of the client of the outside contract-management SOAP service (no registry serves it):
 * reads users.
 */
package com.dicarta.webservices.services.security.user;

import com.dicarta.webservices.AxisServiceStub;
import java.net.URL;
import java.rmi.RemoteException;
import org.apache.axis.client.Service;

/**
 * The operations of the UserServices service.
 */
public class UserServices_BindingStub extends AxisServiceStub {

    public UserServices_BindingStub(URL endpointURL, Service service) {
        super(endpointURL, service);
    }

    public GetResponse get(GetRequest request) throws RemoteException {
        return (GetResponse) invoke("get", request, GetResponse.class);
    }
}
