/*
 * Stand-in for com.dicarta.webservices.services.contracttemplate.ContractTemplateServices_ServiceLocator,
 * part of the client of the outside contract-management SOAP service (no registry serves it):
 * hands out the binding of the ContractTemplateServices service at an endpoint.
 */
package com.dicarta.webservices.services.contracttemplate;

import java.net.URL;

import javax.xml.rpc.ServiceException;

import org.apache.axis.client.Service;

public class ContractTemplateServices_ServiceLocator extends Service {

    private static final long serialVersionUID = 1L;

    public ContractTemplateServices_BindingStub getContractTemplateServices(URL portAddress) throws ServiceException {
        return new ContractTemplateServices_BindingStub(portAddress, this);
    }
}
