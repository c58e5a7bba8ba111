/*
 * Stand-in for com.dicarta.webservices.services.contracttemplate.ContractTemplateServices_BindingStub,
 * part of the client of the outside contract-management SOAP service (no registry serves it):
 * searches contract templates.
 */
package com.dicarta.webservices.services.contracttemplate;

import com.dicarta.webservices.AxisServiceStub;
import java.net.URL;
import java.rmi.RemoteException;
import org.apache.axis.client.Service;

/**
 * The operations of the ContractTemplateServices service.
 */
public class ContractTemplateServices_BindingStub extends AxisServiceStub {

    public ContractTemplateServices_BindingStub(URL endpointURL, Service service) {
        super(endpointURL, service);
    }

    public SearchResponse search(SearchRequest request) throws RemoteException {
        return (SearchResponse) invoke("search", request, SearchResponse.class);
    }
}
