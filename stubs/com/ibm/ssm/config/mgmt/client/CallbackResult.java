/*
 * Stand-in for the configuration-management framework of the sourcing suite (an outside library no
 * registry serves), with which the suite applications share their settings. The outcome handed to a bootstrap callback: on failure, its cause.
 */
package com.ibm.ssm.config.mgmt.client;

public class CallbackResult {

    private final Throwable _cause;

    public CallbackResult(Throwable cause) {
        _cause = cause;
    }

    public Throwable getCause() {
        return _cause;
    }
}
