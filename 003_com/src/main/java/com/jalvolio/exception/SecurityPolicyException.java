/*
 * Checked exception for security-policy failures. Every constructor only forwards to the matching
 * RMException constructor, so reasons, cause and message come from RMException; there is no String
 * constructor, so callers must pass a Message.
 */
package com.jalvolio.exception;

import com.jalvolio.i18n.Message;

import java.util.List;

/**
 * Thrown when a password or login does not meet the security policy.
 */
public class SecurityPolicyException extends RMException {

    private static final long serialVersionUID = 1L;

    public SecurityPolicyException() {
        super();
    }

    public SecurityPolicyException(Message reason) {
        super(reason);
    }

    public SecurityPolicyException(Message reason, Throwable cause) {
        super(reason, cause);
    }

    public SecurityPolicyException(Throwable cause) {
        super(cause);
    }

    public SecurityPolicyException(List<Message> reasons) {
        super(reasons);
    }
}
