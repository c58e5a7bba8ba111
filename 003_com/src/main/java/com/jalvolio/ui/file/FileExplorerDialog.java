/*
 * Wraps a FileTable in a 750 by 500 dialog and, when a selection mode is set, checks the chosen
 * rows on OK. The table does the browsing and the file actions. doOK copies the table's selection
 * into this dialog only when every row fits the mode, so a listener reading getSelectedFiles after
 * close sees either a valid choice or an empty list.
 */
package com.jalvolio.ui.file;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.MessageDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Dialog browsing a directory in a FileTable. With a selection mode other than NONE it has OK and
 * Cancel buttons and OK only closes once the selection fits the mode; the choice is read with
 * getSelectedFiles()/getSelectedFile() from a DialogListener.
 */
public class FileExplorerDialog extends BaseDialog {

    private final FileTable _table;
    private final FileSelectionMode _selectionMode;
    /**
     * Starts empty, so getSelectedFile returns null until OK succeeds.
     */
    private List<File> _selectedFiles = new ArrayList<File>();

    /**
     * @param title the dialog title
     * @param directory the directory shown first
     * @param selectionMode what may be selected
     * @param upload whether files may be uploaded into the directory shown
     * @param download whether the selected files may be downloaded
     * @param delete whether the selected files may be deleted
     * @param makeDirectory whether directories may be created
     * @param downloadToExcel whether the listing may be downloaded to Excel
     * @param upOneLevel whether the user may go up to the parent directory
     * @param modal whether the dialog is modal
     */
    public FileExplorerDialog(Message title, File directory, FileSelectionMode selectionMode, boolean upload, boolean download,
            boolean delete, boolean makeDirectory, boolean downloadToExcel, boolean upOneLevel, boolean modal) {
        // A NONE mode gets only a Close button, so the buttons never lead to doOK.
        super(title, 750, 500, modal, selectionMode == FileSelectionMode.NONE ? Buttons.CLOSE : Buttons.OK_CANCEL);
        _selectionMode = selectionMode;
        _table = new FileTable(directory, selectionMode, upload, download, delete, makeDirectory, downloadToExcel, upOneLevel);
        setContent(_table);
    }

    public FileTable getTable() {
        return _table;
    }

    /**
     * Closes the dialog when the selected rows are of the kind the selection mode asks for.
     */
    @Override
    public void doOK() {
        List<File> selected = _table.getSelectedFiles();
        // With NONE the checks are skipped and whatever is selected is taken, even nothing.
        if (_selectionMode != FileSelectionMode.NONE) {
            if (selected.isEmpty()) {
                new MessageDialog(Message.ERROR, Message.PLEASE_SELECT_A_FILE, Buttons.OK).setVisible(true);
                return;
            }
            for (File f : selected) {
                // Example: in a mode that accepts only files, a file plus a directory fails on the
                // directory. The same message is shown as for an empty selection, and the dialog
                // stays open.
                if (!_selectionMode.accepts(f.isDirectory())) {
                    new MessageDialog(Message.ERROR, Message.PLEASE_SELECT_A_FILE, Buttons.OK).setVisible(true);
                    return;
                }
            }
        }
        // Set only after all checks pass, so a rejected OK leaves the earlier choice in place.
        _selectedFiles = selected;
        super.doOK(false);
    }

    /**
     * @return the files chosen when the dialog was closed with OK (empty otherwise)
     */
    public List<File> getSelectedFiles() {
        return _selectedFiles;
    }

    /**
     * @return the first file chosen, or null
     */
    public File getSelectedFile() {
        return _selectedFiles.isEmpty() ? null : _selectedFiles.get(0);
    }

    /**
     * @return the directory shown when the dialog was closed
     */
    public File getDirectory() {
        return _table.getDirectory();
    }
}
