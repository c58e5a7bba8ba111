/*
 * Stand-in for com.dicarta.webservices.services.contract.ContractResponse,
 * part of the client of the outside contract-management SOAP service (no registry serves it).
 */
package com.dicarta.webservices.services.contract;

import java.io.Serializable;

/**
 * The outcome of authoring a contract: its id, or the fault.
 */
public class ContractResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean success;
    private String id;
    private ContractCreationFault fault;

    public ContractResponse() {
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ContractCreationFault getFault() {
        return fault;
    }

    public void setFault(ContractCreationFault fault) {
        this.fault = fault;
    }
}
