/*
 * An exception, carrying an optional reason as a Message or String, that signals an upload was put
 * off instead of refused.
 */
package com.jalvolio.ui.file;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;

/**
 * Thrown by FileUploadValidator.preUploadValidate to put off the upload of a file (for example
 * until the user has answered a question); the listener then leaves the file in the temp directory.
 */
public class FileUploadInterruptedException extends RMException {

    private static final long serialVersionUID = 1L;

    public FileUploadInterruptedException() {
        super();
    }

    public FileUploadInterruptedException(Message reason) {
        super(reason);
    }

    public FileUploadInterruptedException(String reason) {
        super(reason);
    }
}
