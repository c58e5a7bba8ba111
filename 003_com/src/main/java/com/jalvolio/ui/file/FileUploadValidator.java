package com.jalvolio.ui.file;

import com.jalvolio.exception.ValidationException;
import com.jalvolio.ui.file.listener.FileUploadListener;

import java.io.File;

/**
 * Custom checks of a FileUploadListener around an upload.
 */
public interface FileUploadValidator {

    /**
     * Called with the uploaded file still in the temp directory, before it is moved to dir.
     *
     * @throws ValidationException the file is refused (it is deleted and the reasons shown)
     * @throws FileUploadInterruptedException the upload is put off; the validator finishes it
     *         later with uploadListener.completeFileUpload(dir, uploadedFile)
     */
    void preUploadValidate(String dir, File uploadedFile, FileUploadListener uploadListener)
            throws ValidationException, FileUploadInterruptedException;

    /**
     * Called after the file has been moved to the upload directory.
     *
     * @throws ValidationException the upload is refused; the files of the directory are deleted
     */
    void postUploadValidate(File uploadDirectory) throws ValidationException;
}
