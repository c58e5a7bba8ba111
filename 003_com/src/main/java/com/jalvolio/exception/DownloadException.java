/*
 * Defines the download failure as an RMException subclass whose constructors pass straight to the
 * matching RMException constructor.
 */
package com.jalvolio.exception;

import com.jalvolio.i18n.Message;

import java.util.List;

/**
 * Thrown when a file or table cannot be downloaded.
 */
public class DownloadException extends RMException {

    /**
     * A fixed serial version keeps the serialized form stable across recompiles.
     */
    private static final long serialVersionUID = 1L;

    public DownloadException() {
        super();
    }

    public DownloadException(Message reason) {
        super(reason);
    }

    public DownloadException(Message reason, Throwable cause) {
        super(reason, cause);
    }

    /**
     * When the cause is a platform exception, its reasons are copied into this one.
     */
    public DownloadException(Throwable cause) {
        super(cause);
    }

    public DownloadException(List<Message> reasons) {
        super(reasons);
    }
}
