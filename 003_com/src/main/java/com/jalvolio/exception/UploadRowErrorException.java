/*
 * Checked exception for one faulty upload row. Its constructors only forward to RMException, and
 * it adds no state. Being a separate type lets a catch clause tell it apart from
 * UploadRowSkippedException and from UploadException.
 */
package com.jalvolio.exception;

import com.jalvolio.i18n.Message;

import java.util.List;

/**
 * Thrown when one row of an upload is in error; the row is reported and the upload goes on with the next row.
 */
public class UploadRowErrorException extends RMException {

    private static final long serialVersionUID = 1L;

    public UploadRowErrorException() {
        super();
    }

    public UploadRowErrorException(Message reason) {
        super(reason);
    }

    public UploadRowErrorException(Message reason, Throwable cause) {
        super(reason, cause);
    }

    public UploadRowErrorException(Throwable cause) {
        super(cause);
    }

    public UploadRowErrorException(List<Message> reasons) {
        super(reasons);
    }
}
