/*
 * Sends the files selected in a file table to the browser. performAction does the work and turns
 * I/O failures into RMException. actionPerformed logs such a failure and shows it in an error
 * dialog instead of passing it on.
 */
package com.jalvolio.ui.file;

import com.jalvolio.config.SystemProperties;
import com.jalvolio.exception.RMException;
import com.jalvolio.file.FileUtil;
import com.jalvolio.i18n.Message;
import com.jalvolio.log.Logger;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import java.io.File;
import java.io.IOException;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Downloads the files selected in a FileTable. A single file is sent as it is; a single directory
 * is sent zipped with its subdirectories; several rows are sent as one zip of the selected files.
 */
public class DownloadFileAction extends DataAction {
    private static final Logger s_log = Logger.getLogger(DownloadFileAction.class.getName());

    public DownloadFileAction() {
        super(Message.DOWNLOAD, Message.DOWNLOAD, BaseImage.getImage(ResourcePath.IMAGE_ICON, "download"), true, false);
        setStandard(true);
    }

    public void actionPerformed(ActionEvent e) {
        try {
            performAction();
        } catch (RMException ex) {
            s_log.error(ex.getMessage(), ex);
            new ErrorDialog(ex).setVisible(true);
        }
    }

    @Override
    public void performAction() throws RMException {
        // Does nothing outside a FileTable or when nothing is selected.
        if (!(getTable() instanceof FileTable)) {
            return;
        }
        FileTable table = (FileTable) getTable();
        List<File> files = table.getSelectedFiles();
        if (files.isEmpty()) {
            return;
        }
        try {
            // isFile is false for a directory, so a single selected directory takes the zip path
            // below.
            if (files.size() == 1 && files.get(0).isFile()) {
                File f = files.get(0);
                Application.getInstance().enqueueCommand(new DownloadFileCommand(f, FileUtil.getContentType(f)));
                return;
            }
            // The zip is named after the one selected entry, or after the directory shown when
            // several are selected. For example, two files in reports give reports_ followed by a
            // random part that createTempFile adds, then .zip.
            String baseName = files.size() == 1 ? files.get(0).getName() : table.getDirectory().getName();
            File zip = File.createTempFile(baseName + "_", ".zip", SystemProperties.TEMP_DIRECTORY);
            // The temporary zip is removed only when the JVM exits.
            zip.deleteOnExit();
            if (files.size() == 1) {
                FileUtil.zipFiles(files.get(0), zip, false, true);
            } else {
                FileUtil.zipFiles(files, zip);
            }
            Application.getInstance().enqueueCommand(new DownloadFileCommand(zip, FileUtil.getContentType(zip)));
        } catch (IOException ex) {
            throw new RMException(ex);
        }
    }

    @Override
    public boolean shouldDisplayInAdministrationModule() {
        return false;
    }
}
