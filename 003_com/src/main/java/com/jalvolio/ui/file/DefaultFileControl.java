/*
 * Builds a file attachment control for one directory. It stacks a table of file metadata above a
 * row that holds a directory label and an upload selector. Download and remove buttons sit on the
 * table; the table's selection events enable them, and `_mode` decides whether remove may be
 * enabled. The upload selector is shown only while the control is in edit mode. Removing a file
 * deletes it from disk and deletes its metadata rows, then commits once and refreshes the table.
 */
package com.jalvolio.ui.file;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.file.FileException;
import com.jalvolio.file.FileInfo;
import com.jalvolio.file.FileManager;
import com.jalvolio.file.FileMetadata;
import com.jalvolio.i18n.Message;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.file.listener.FileUploadListener;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.file.BaseUploadSelect;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.NoteLabel;
import com.jalvolio.ui.servlet.RequestContext;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableEvent;
import com.jalvolio.ui.table.BaseTableListener;

import java.util.Collection;
import java.util.List;
import java.util.TooManyListenersException;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.filetransfer.UploadSelect;
import nextapp.echo2.app.layout.RowLayoutData;

public class DefaultFileControl extends FileControl {
    private static final Logger s_log = Logger.getLogger(DefaultFileControl.class.getName());

    /**
     * Used to match the `FILE_PATH` of metadata rows and to build the label text; file operations
     * use `getDirectory()` instead.
     */
    private String _displayDirectory;
    private FileMetadataTable _table;
    private BaseButton _download;
    private BaseButton _remove;
    /**
     * Set by the constructor and by `setEditable`, and read by `doSelectionChanged` to decide
     * whether remove can be enabled.
     */
    private FormMode _mode;
    private UploadSelect _upload;

    private Column _defaultFileControlCol = null;

    DefaultFileControl(Message label, boolean required, String displayDirectory, String directory, FormMode mode, FileUploadValidator customFileValidator) {
        super(ControlType.FILE_ATTACHMENT, directory, label, required);

        _displayDirectory = displayDirectory;
        _mode = mode;
        // The superclass control is used as a column, and the table and the label/upload row are
        // appended to it at the end of the constructor.
        _defaultFileControlCol = (Column)getControl();

        _table = new FileMetadataTable(directory, displayDirectory); 
        // Of these callbacks only `selectionChanged` does anything; it keeps the button states in
        // step with the selection.
        _table.addListener(new BaseTableListener() {
            public void actionPerformed(BaseTableEvent e) {
            }

            public void selectionChanged(BaseTableEvent e) {
                doSelectionChanged();
            }

            public void tableChanged(BaseTableEvent e) {
            }

            public void tableStyleChanged(BaseTableEvent e) {
            }

            public void newObjectCreated(Persistent object) {
            }
        });

        _download = new BaseButton(Message.DOWNLOAD);
        _download.setIconName("download");
        // Starts disabled because nothing is selected yet; `doSelectionChanged` turns it on.
        _download.setEnabled(false);
        _download.addActionListener(new BaseActionListener() {
            public void actionPerformed(ActionEvent e) {
                doDownload();
            }
        });
        _table.addDataAction(_download);

        _remove = new BaseButton(Message.REMOVE);
        _remove.setIconName("remove");
        _remove.setEnabled(false);
        _remove.addActionListener(new BaseActionListener() {
            public void actionPerformed(ActionEvent e) {
                doRemove();
            }
        });
        _table.addDataAction(_remove);

        Column labelCol = new Column();
        BaseLabel directoryLabel = new NoteLabel(Message.DIRECTORY_OBJECTS.args(displayDirectory));
        RowLayoutData rld = new RowLayoutData();
        rld.setAlignment(BaseAlignment.WEST);
        // The label column takes the full remaining width, which pushes the upload column to the
        // east edge of the row.
        rld.setWidth(new Extent(100, Extent.PERCENT));
        rld.setInsets(new Insets(0, 10, 0, 0));
        labelCol.setLayoutData(rld);
        labelCol.add(directoryLabel);

        _upload = new BaseUploadSelect(); 
        _upload.setBackground(BaseColor.WHITE);
        _upload.setWidth(new Extent(350, Extent.PX));
        RequestContext context = RequestContext.getInstance();
        // Outside a request the context can be null, and then the shorter 35-unit height is used.
        if (context != null && context.isInternetExplorer()) {
            _upload.setHeight(new Extent(45));
        } else {
            _upload.setHeight(new Extent(35));
        }
        // Without a send button, `FileUploadListener` handles the upload once a file is chosen.
        _upload.setSendButtonDisplayed(false);
        _upload.setVisible(false);
        // Only `FormMode.EDIT` shows the selector; every other mode hides it.
        if (_mode == FormMode.EDIT) {
            _upload.setVisible(true);
        } else {
            _upload.setVisible(false);
        }

        try {
            // The validator is null when the five-argument constructor is used. A
            // `TooManyListenersException` is rethrown unchecked, so construction fails.
            _upload.addUploadListener(new FileUploadListener(directory, _displayDirectory, _table, customFileValidator));
        } catch (TooManyListenersException e) {
            throw new RMRuntimeException(e);
        }
        Column uploadCol = new Column();
        rld = new RowLayoutData();
        rld.setAlignment(BaseAlignment.EAST);
        rld.setInsets(new Insets(0, 10, 0, 0));
        uploadCol.setLayoutData(rld);
        uploadCol.add(_upload);

        Row row1 = new Row();
        row1.add(labelCol);
        row1.add(uploadCol);

        // The table is added first so that it appears above the label and upload row.
        _defaultFileControlCol.add(_table);
        _defaultFileControlCol.add(row1);
    }

    /**
     * Same control with no custom upload validator.
     */
    DefaultFileControl(Message label, boolean required, String displayDirectory, String directory, FormMode mode) {
        this(label, required, displayDirectory, directory, mode, null);
    }

    /**
     * The files uploaded to the control's directory; none (null) until one is, so that a required
     * control asks for a file.
     */
    protected Object getControlValue() {
        try {
            Collection<FileInfo> files = getDirectoryListing();
            return files.isEmpty() ? null : files;
        } catch (RMException e) {
            // A listing that fails is treated like an empty directory, so the value is null.
            return null;
        }
    }

    /**
     * Ignored, because the value is always read from the directory itself.
     */
    protected void setControlValue(Object value) {
    }

    /**
     * The control reports no width, and `setWidth` has no effect.
     */
    public Extent getWidth() {
        return null;
    }

    public void setWidth(Extent width) {
    }

    /**
     * Does nothing until the table exists. Enabling switches to `EDIT`, enables both buttons and
     * shows the upload selector; disabling switches to `VIEW` and reverses each of these.
     */
    public void setEditable(boolean enabled) {
        if (_table != null) {
            if (enabled) { 
                _mode = FormMode.EDIT;
                _remove.setEnabled(true);
                _download.setEnabled(true);
                _upload.setVisible(true);
            } else {
                _mode = FormMode.VIEW;
                _remove.setEnabled(false);
                _download.setEnabled(false);
                _upload.setVisible(false);
            }
        }
    }

    // PRIVATE

    private void doSelectionChanged() {
        // With no selection both buttons are disabled. Any selection enables download, while
        // remove is enabled only in `EDIT` mode.
        if (_table.getSelectionCount() == 0) {
            _download.setEnabled(false);
            _remove.setEnabled(false);
        } else {
            _download.setEnabled(true);
            if (_mode == FormMode.EDIT) {
                _remove.setEnabled(true);
            }
        }
        if (s_log.isDebugEnabled()) {
            s_log.debug("Selection changed");
        }
    }

    /**
     * Each selected file is deleted from disk first, then its metadata rows are deleted. A
     * `FileException` shows a dialog and returns at once, skipping the commit and the refresh. A
     * `PersistenceException` is only logged, and the loop goes on to the next file.
     */
    private void doRemove() {
        String dir = getDirectory();
        StringBuffer fromFiles = new StringBuffer();
        List<FileInfo> selectedFiles = _table.getSelectedFiles();

        for (FileInfo f : selectedFiles) {
            try {
                FileManager.deleteFile(dir, f.getName());

                // Selects metadata rows by display directory and file name, so for file "a.txt"
                // only rows with that path and name are deleted.
                ObjectList<FileMetadata> fileList = FileMetadata.select().
                where(FileMetadata.FILE_PATH.isEqualTo(_displayDirectory).and(FileMetadata.NAME.isEqualTo(f.getName()))).
                execute();
                if (fileList.size() > 0) {
                    for (FileMetadata fileMeta : fileList) {
                        fileMeta.delete(true);
                    }
                }
                if (s_log.isDebugEnabled()) {
                    s_log.debug("Remove file: "+f.getName()); 
                }
            } catch (FileException e) {
                s_log.error(e.getMessage(), e);
                new ErrorDialog(e).setVisible(true);
                return;
            } catch (PersistenceException e) {
                s_log.error(e.getMessage(), e);
            }
            if (fromFiles.length() > 0) {
                fromFiles.append(",");
            }
            fromFiles.append(f.getName());
        }
        try {
            // One commit after the loop covers the metadata deletions for all the files.
            PersistenceService.getInstance().commit();
        } catch (PersistenceException e) {
            s_log.error(e.getMessage(), e);
        }
        // Reloads the table so that removed files disappear from the list.
        _table.refresh();
    }

    private void doDownload() {
        try {
            // Sends the selected files from the real directory. A failure shows an error dialog,
            // and the table is refreshed in either case.
            FileManager.doDownload(getDirectory(), _table.getSelectedFiles(), null);
        } catch (FileException e) {
            s_log.error(e.getMessage(), e);
            new ErrorDialog(e).setVisible(true);
        }
        _table.refresh();
    }

    public BaseTable getTable() {
        return _table;
    }
}
