/*
 * Checked exception for one skipped upload row. All constructors forward unchanged to RMException,
 * and the class adds no fields. Being a separate type lets a catch clause handle skipped rows
 * apart from UploadRowErrorException and other failures.
 */
package com.jalvolio.exception;

import com.jalvolio.i18n.Message;

import java.util.List;

/**
 * Thrown when one row of an upload is skipped, e.g. because its object is not found; the upload goes on with the next row.
 */
public class UploadRowSkippedException extends RMException {

    private static final long serialVersionUID = 1L;

    public UploadRowSkippedException() {
        super();
    }

    public UploadRowSkippedException(Message reason) {
        super(reason);
    }

    public UploadRowSkippedException(Message reason, Throwable cause) {
        super(reason, cause);
    }

    public UploadRowSkippedException(Throwable cause) {
        super(cause);
    }

    public UploadRowSkippedException(List<Message> reasons) {
        super(reasons);
    }
}
