/*
 * Stand-in for com.dicarta.webservices.faults.ObjectNotFoundFault,
 * part of the client of the outside contract-management SOAP service (no registry serves it):
 * the fault the service reports when the object asked for does not exist.
 */
package com.dicarta.webservices.faults;

import org.apache.axis.AxisFault;

public class ObjectNotFoundFault extends AxisFault {

    private static final long serialVersionUID = 1L;

    public ObjectNotFoundFault(String faultString) {
        super(faultString);
    }
}
