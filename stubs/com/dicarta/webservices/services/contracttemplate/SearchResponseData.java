/*
 * Stand-in for com.dicarta.webservices.services.contracttemplate.SearchResponseData,
 * part of the client of the outside contract-management SOAP service (no registry serves it).
 */
package com.dicarta.webservices.services.contracttemplate;

import com.dicarta.webservices.types.domain.ContractTemplateDescriptor;
import java.io.Serializable;

/**
 * The templates a search found.
 */
public class SearchResponseData implements Serializable {

    private static final long serialVersionUID = 1L;

    private ContractTemplateDescriptor[] contractTemplateDescriptor;

    public SearchResponseData() {
    }

    public ContractTemplateDescriptor[] getContractTemplateDescriptor() {
        return contractTemplateDescriptor;
    }

    public void setContractTemplateDescriptor(ContractTemplateDescriptor[] contractTemplateDescriptor) {
        this.contractTemplateDescriptor = contractTemplateDescriptor;
    }
}
