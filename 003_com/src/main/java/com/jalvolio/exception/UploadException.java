/*
 * Checked exception for an upload that cannot be processed. Every constructor passes its arguments
 * unchanged to RMException, so the reasons and cause behave exactly as they do there; this type
 * adds no fields.
 */
package com.jalvolio.exception;

import com.jalvolio.i18n.Message;

import java.util.List;

/**
 * Thrown when an uploaded file or batch cannot be processed.
 */
public class UploadException extends RMException {

    private static final long serialVersionUID = 1L;

    public UploadException() {
        super();
    }

    public UploadException(Message reason) {
        super(reason);
    }

    public UploadException(Message reason, Throwable cause) {
        super(reason, cause);
    }

    public UploadException(Throwable cause) {
        super(cause);
    }

    public UploadException(List<Message> reasons) {
        super(reasons);
    }
}
