/*
 * A checked error for discovery failures, built either from a message naming the reason or from
 * the exception that caused it.
 */
package com.jalvolio.app.mdm.discovery;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;

/**
 * A discovery service could not be asked, or gave no usable answer.
 */
public class DiscoveryException extends RMException {

    private static final long serialVersionUID = 1L;

    public DiscoveryException(Message reason) {
        super(reason);
    }

    public DiscoveryException(Throwable cause) {
        super(cause);
    }
}
