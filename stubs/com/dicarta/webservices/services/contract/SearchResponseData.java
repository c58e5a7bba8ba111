/*
 * Stand-in for com.dicarta.webservices.services.contract.SearchResponseData,
 * part of the client of the outside contract-management SOAP service (no registry serves it).
 */
package com.dicarta.webservices.services.contract;

import com.dicarta.webservices.types.domain.ContractDescriptor;
import java.io.Serializable;

/**
 * The contracts a search found.
 */
public class SearchResponseData implements Serializable {

    private static final long serialVersionUID = 1L;

    private ContractDescriptor[] contractDescriptor;

    public SearchResponseData() {
    }

    public ContractDescriptor[] getContractDescriptor() {
        return contractDescriptor;
    }

    public void setContractDescriptor(ContractDescriptor[] contractDescriptor) {
        this.contractDescriptor = contractDescriptor;
    }
}
