/*
 * Stand-in for com.dicarta.webservices.services.contract.SetSubstatus,
 * part of the client of the outside contract-management SOAP service (no registry serves it).
 */
package com.dicarta.webservices.services.contract;

import java.io.Serializable;

/**
 * The substatus to give a new contract.
 */
public class SetSubstatus implements Serializable {

    private static final long serialVersionUID = 1L;

    private String substatus;
    private String reason;
    private String comment;

    public SetSubstatus() {
    }

    public SetSubstatus(String substatus, String reason, String comment) {
        this.substatus = substatus;
        this.reason = reason;
        this.comment = comment;
    }

    public String getSubstatus() {
        return substatus;
    }

    public void setSubstatus(String substatus) {
        this.substatus = substatus;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
