/*
 * Stand-in for com.ibm.websphere.management.exception.ConnectorException of the WebSphere
 * application server: the failure to connect an administrative client to a server.
 */
package com.ibm.websphere.management.exception;

public class ConnectorException extends Exception {

    private static final long serialVersionUID = 1L;

    public ConnectorException(String message) {
        super(message);
    }

    public ConnectorException(String message, Throwable cause) {
        super(message, cause);
    }
}
