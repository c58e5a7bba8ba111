/*
 * Checked exception for a task that fails. It adds no state: each constructor forwards unchanged
 * to the matching RMException constructor, which handles the reasons, the cause and the message.
 */
package com.jalvolio.exception;

import com.jalvolio.i18n.Message;

import java.util.List;

/**
 * Thrown when a task cannot be carried out.
 */
public class TaskException extends RMException {

    private static final long serialVersionUID = 1L;

    public TaskException() {
        super();
    }

    public TaskException(Message reason) {
        super(reason);
    }

    public TaskException(Message reason, Throwable cause) {
        super(reason, cause);
    }

    public TaskException(Throwable cause) {
        super(cause);
    }

    public TaskException(List<Message> reasons) {
        super(reasons);
    }
}
