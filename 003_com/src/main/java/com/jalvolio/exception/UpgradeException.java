/*
 * Checked exception for a failed upgrade step. It adds no state of its own: each constructor
 * forwards unchanged to RMException, which stores the Message reasons and the cause and builds the
 * message.
 */
package com.jalvolio.exception;

import com.jalvolio.i18n.Message;

import java.util.List;

/**
 * Thrown when an upgrade step of the schema or data fails.
 */
public class UpgradeException extends RMException {

    private static final long serialVersionUID = 1L;

    public UpgradeException() {
        super();
    }

    public UpgradeException(Message reason) {
        super(reason);
    }

    public UpgradeException(Message reason, Throwable cause) {
        super(reason, cause);
    }

    public UpgradeException(Throwable cause) {
        super(cause);
    }

    public UpgradeException(List<Message> reasons) {
        super(reasons);
    }
}
