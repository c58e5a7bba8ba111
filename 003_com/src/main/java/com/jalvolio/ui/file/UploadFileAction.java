/*
 * A toolbar action that uploads files into a FileTable's directory. actionPerformed builds a
 * dialog holding a fresh upload field and listens to it. Each uploaded file goes through doUpload,
 * which writes it into the table's current directory, or the fallback directory when the table
 * shows none. doUpload then validates the written file and refreshes the table, and the dialog
 * closes after the first file handled.
 */
package com.jalvolio.ui.file;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.file.FileManager;
import com.jalvolio.i18n.Message;
import com.jalvolio.log.Logger;
import com.jalvolio.ui.action.AbstractAction;
import com.jalvolio.ui.action.BaseUploadListener;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.file.listener.FileUploadListener;
import com.jalvolio.ui.form.file.BaseUploadSelect;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;
import com.jalvolio.util.StreamUtil;

import java.io.File;
import java.util.TooManyListenersException;

import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.filetransfer.UploadEvent;

/**
 * Opens a dialog with an upload field; each file sent is written into the directory the FileTable
 * shows (validated like every upload), and the table is refreshed.
 */
public class UploadFileAction extends AbstractAction {
    private static final Logger s_log = Logger.getLogger(UploadFileAction.class.getName());

    /**
     * The fallback directory, used only while the table's own directory is null.
     */
    private final File _directory;
    private final FileTable _table;

    /**
     * @param directory the directory uploaded files go to when the table shows none
     * @param table the table the files are uploaded into
     */
    public UploadFileAction(File directory, FileTable table) {
        super(Message.UPLOAD, Message.UPLOAD, BaseImage.getImage(ResourcePath.IMAGE_ICON, "upload"));
        _directory = directory;
        _table = table;
    }

    public void actionPerformed(ActionEvent e) {
        final BaseDialog dialog = new BaseDialog(Message.UPLOAD, 450, 150, true, Buttons.CLOSE);
        BaseUploadSelect upload = new BaseUploadSelect();
        try {
            // The upload field is new, so this is its only listener. A TooManyListenersException
            // cannot come from a second listener here and is turned into a runtime error.
            upload.addUploadListener(new BaseUploadListener() {
                public void fileUpload(UploadEvent event) {
                    doUpload(event);
                    // The dialog closes after every upload, including one that failed inside
                    // doUpload, because doUpload reports errors in its own dialog and returns
                    // normally.
                    dialog.close();
                }

                public void invalidFileUpload(UploadEvent event) {
                    // A file the upload field rejects is only logged, and the dialog stays open
                    // for another try.
                    s_log.warn("Invalid uploaded file: " + FileUploadListener.getUploadFileName(event));
                }
            });
        } catch (TooManyListenersException ex) {
            throw new RMRuntimeException(ex);
        }
        dialog.setContent(upload);
        dialog.setVisible(true);
    }

    private void doUpload(UploadEvent event) {
        // The directory is read at upload time, not when the action was made, so navigating the
        // table changes where files land.
        File directory = _table.getDirectory() != null ? _table.getDirectory() : _directory;
        // Only the last name element of the client-supplied name is kept, so "docs/a.txt" becomes
        // "a.txt" and the file lands directly in the directory.
        String fileName = new File(FileUploadListener.getUploadFileName(event)).getName();
        File target = new File(directory, fileName);
        try {
            // The file is written before it is validated, since validation works on the stored
            // file, and a refused file therefore has to be deleted afterwards.
            StreamUtil.copy(event.getInputStream(), target);
            FileManager.validateFile(target);
        } catch (ValidationException ex) {
            target.delete();
            new ErrorDialog(ex).setVisible(true);
            return;
        } catch (RMException ex) {
            s_log.error(ex.getMessage(), ex);
            new ErrorDialog(ex).setVisible(true);
            return;
        }
        if (s_log.isDebugEnabled()) {
            s_log.debug("File " + fileName + " uploaded to: " + directory);
        }
        // The table is refreshed only after a successful, validated upload.
        _table.refresh();
    }
}
