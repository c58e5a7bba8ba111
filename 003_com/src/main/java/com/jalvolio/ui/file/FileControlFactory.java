/*
 * Creates file controls for forms through one shared instance. Every call first makes sure the
 * working directory exists, and only then is a DefaultFileControl built. Any FileException while
 * creating the directory yields an error control instead of the file table.
 */
package com.jalvolio.ui.file;

import com.jalvolio.file.FileException;
import com.jalvolio.file.FileManager;
import com.jalvolio.i18n.Message;
import com.jalvolio.log.Logger;
import com.jalvolio.ui.form.FormMode;

/**
 * Makes the file controls of forms. The working directory is created first; when that is not
 * possible (file store or job server not reachable) a FileControlWithErrors showing the reason is
 * returned instead of the file table.
 */
public class FileControlFactory {
    private static final Logger s_log = Logger.getLogger(FileControlFactory.class.getName());

    private static final FileControlFactory s_instance = new FileControlFactory();

    /**
     * Protected, so a subclass can change how controls are built.
     */
    protected FileControlFactory() {
    }

    public static FileControlFactory getInstance() {
        return s_instance;
    }

    /**
     * @param label the control label
     * @param required whether at least one file is required
     * @param directory the directory the files are listed from and uploaded to
     * @param displayDirectory the directory shown to the user, under which uploaded files are
     *        registered (the final location when directory is a temporary copy)
     * @param mode EDIT shows the upload field, VIEW only the file list
     */
    public FileControl createFileControl(Message label, boolean required, String directory, String displayDirectory, FormMode mode) {
        // Delegates with a null validator.
        return createFileControl(label, required, directory, displayDirectory, mode, null);
    }

    /**
     * Same as createFileControl(label, required, directory, displayDirectory, mode), with custom
     * checks of each upload.
     */
    public FileControl createFileControl(Message label, boolean required, String directory, String displayDirectory, FormMode mode,
            FileUploadValidator validator) {
        try {
            // Runs on every call, in view mode as well as edit mode.
            FileManager.createDirectory(directory);
        } catch (FileException e) {
            s_log.error("Unable to create the file directory " + directory, e);
            // The exception's own reason is shown when it has one; otherwise the job server
            // message is used.
            Message reason = e.getReason() != null ? e.getReason() : Message.PLEASE_CHECK_JOB_SERVER_IT_S_DOWN;
            // The error control gets only the display directory and no mode, so it looks the same
            // in view and edit mode.
            return new FileControlWithErrors(label, required, displayDirectory, reason);
        }
        // The display directory comes before the working directory in this argument list.
        return new DefaultFileControl(label, required, displayDirectory, directory, mode, validator);
    }
}
