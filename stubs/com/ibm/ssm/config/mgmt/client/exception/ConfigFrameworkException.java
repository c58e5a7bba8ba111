/*
 * Stand-in for the configuration-management framework of the sourcing suite (an outside library no
 * registry serves), with which the suite applications share their settings. A failure of the framework.
 */
package com.ibm.ssm.config.mgmt.client.exception;

public class ConfigFrameworkException extends Exception {

    private static final long serialVersionUID = 1L;

    public ConfigFrameworkException(String message) {
        super(message);
    }

    public ConfigFrameworkException(String message, Throwable cause) {
        super(message, cause);
    }
}
