/*
 * Stand-in for com.dicarta.webservices.services.contract.ContractServices_ServiceLocator,
 * part of the client of the outside contract-management SOAP service (no registry serves it):
 * hands out the binding of the ContractServices service at an endpoint.
 */
package com.dicarta.webservices.services.contract;

import java.net.URL;

import javax.xml.rpc.ServiceException;

import org.apache.axis.client.Service;

public class ContractServices_ServiceLocator extends Service {

    private static final long serialVersionUID = 1L;

    public ContractServices_BindingStub getContractServices(URL portAddress) throws ServiceException {
        return new ContractServices_BindingStub(portAddress, this);
    }
}
