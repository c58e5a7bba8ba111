/*
 * Stand-in for com.dicarta.webservices.services.termdefinition.TermDefinitionServices_ServiceLocator,
 * part of the client of the outside contract-management SOAP service (no registry serves it):
 * hands out the binding of the TermDefinitionServices service at an endpoint.
 */
package com.dicarta.webservices.services.termdefinition;

import java.net.URL;

import javax.xml.rpc.ServiceException;

import org.apache.axis.client.Service;

public class TermDefinitionServices_ServiceLocator extends Service {

    private static final long serialVersionUID = 1L;

    public TermDefinitionServices_BindingStub getTermDefinitionServices(URL portAddress) throws ServiceException {
        return new TermDefinitionServices_BindingStub(portAddress, this);
    }
}
