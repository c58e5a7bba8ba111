/*
 * Stand-in for com.dicarta.webservices.services.contract.ContractServices_BindingStub,
 * part of the client of the outside contract-management SOAP service (no registry serves it):
 * searches, reads and creates contracts; creating a filed contract or a quote answers its id.
 */
package com.dicarta.webservices.services.contract;

import com.dicarta.webservices.AxisServiceStub;
import java.net.URL;
import java.rmi.RemoteException;
import org.apache.axis.client.Service;

/**
 * The operations of the ContractServices service.
 */
public class ContractServices_BindingStub extends AxisServiceStub {

    public ContractServices_BindingStub(URL endpointURL, Service service) {
        super(endpointURL, service);
    }

    public SearchResponse search(SearchRequest request) throws RemoteException {
        return (SearchResponse) invoke("search", request, SearchResponse.class);
    }

    public GetResponse get(GetRequest request) throws RemoteException {
        return (GetResponse) invoke("get", request, GetResponse.class);
    }

    public CreateAuthResponse createAuthoredContract(CreateAuthoredContractRequest request) throws RemoteException {
        return (CreateAuthResponse) invoke("createAuthoredContract", request, CreateAuthResponse.class);
    }

    public String createFiledContract(CreateFiledContractRequest request) throws RemoteException {
        return (String) invoke("createFiledContract", request, String.class);
    }

    public String createQuote(CreateQuoteRequest request) throws RemoteException {
        return (String) invoke("createQuote", request, String.class);
    }
}
