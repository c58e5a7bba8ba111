/*
 * Stand-in for com.dicarta.webservices.services.termdefinition.TermDefinitionServices_BindingStub,
 * part of the client of the outside contract-management SOAP service (no registry serves it):
 * reads and searches term definitions.
 */
package com.dicarta.webservices.services.termdefinition;

import com.dicarta.webservices.AxisServiceStub;
import java.net.URL;
import java.rmi.RemoteException;
import org.apache.axis.client.Service;

/**
 * The operations of the TermDefinitionServices service.
 */
public class TermDefinitionServices_BindingStub extends AxisServiceStub {

    public TermDefinitionServices_BindingStub(URL endpointURL, Service service) {
        super(endpointURL, service);
    }

    public GetResponse get(GetRequest request) throws RemoteException {
        return (GetResponse) invoke("get", request, GetResponse.class);
    }

    public SearchResponse search(SearchRequest request) throws RemoteException {
        return (SearchResponse) invoke("search", request, SearchResponse.class);
    }
}
