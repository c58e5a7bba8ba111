/*
 * Stand-in for com.dicarta.webservices.types.domain.PrimitiveDateValue,
 * part of the client of the outside contract-management SOAP service (no registry serves it).
 */
package com.dicarta.webservices.types.domain;

import java.io.Serializable;
import org.apache.axis.types.Time;

/**
 * The value of a date term.
 */
public class PrimitiveDateValue implements Serializable {

    private static final long serialVersionUID = 1L;

    private NillableDate date;
    private org.apache.axis.types.Time time;

    public PrimitiveDateValue() {
    }

    public PrimitiveDateValue(NillableDate date, org.apache.axis.types.Time time) {
        this.date = date;
        this.time = time;
    }

    public NillableDate getDate() {
        return date;
    }

    public void setDate(NillableDate date) {
        this.date = date;
    }

    public org.apache.axis.types.Time getTime() {
        return time;
    }

    public void setTime(org.apache.axis.types.Time time) {
        this.time = time;
    }
}
