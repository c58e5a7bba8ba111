/*
 * Provides a form control for file attachments. Uploads go to a temporary directory owned by this
 * instance. They are listed in a borderless table whose rows have a delete button each. The
 * control registers as a listener on its form. On save it copies every temporary file to the form
 * object's attachment directory and repoints the matching metadata records there. On cancel or
 * delete it removes the temporary directory. The control shows only in EDIT and CONFIGURATION
 * modes, and uploads in CONFIGURATION mode are refused with a message.
 */
package com.jalvolio.ui.file;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.file.AttachmentUtil;
import com.jalvolio.file.FileException;
import com.jalvolio.file.FileInfo;
import com.jalvolio.file.FileManager;
import com.jalvolio.file.FileMetadata;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.file.listener.FileUploadListener;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormListener;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.AbstractFileSelectControl;
import com.jalvolio.ui.form.control.ButtonControl;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.TextControl;
import com.jalvolio.ui.form.file.BaseUploadSelect;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableRow;
import com.jalvolio.ui.table.TableRow;

import java.io.File;
import java.util.Collection;
import java.util.List;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.filetransfer.UploadEvent;
import nextapp.echo2.app.layout.RowLayoutData;

public class AttachmentControl
    extends AbstractFileSelectControl
    implements FormListener {

    /**
     * Prefix of the temporary directory; the current user id is appended for each control instance.
     */
    private static String S_TEMP_DIRECORY = "temp" + File.separator + "attachmentControl_"; //$NON-NLS-1$ //$NON-NLS-2$
    /**
     * Built from the prefix, the user id and the creation time, so with user id 7 at millis 1000
     * it becomes "temp", a separator, then "attachmentControl_71000".
     */
    private String _tmpDirectory;
    /**
     * Starts equal to the temporary directory; metadata records are looked up by this value in
     * their FILE_PATH column until the form is saved.
     */
    private String _displayDirectory;
    private BaseForm _form;
    private AttachmentFileTable _table;
    private AttachmentFileUploadListener _uploadListener;

    public AttachmentControl(final Message label, final boolean required) {
        super(ControlType.ATTACHMENT, new Column(), label, required, BaseAlignment.WEST);
        setUploadSelect(new BaseUploadSelect(), label);
        _tmpDirectory = S_TEMP_DIRECORY + Application.getInstance().getUserId() + System.currentTimeMillis();
        _displayDirectory = _tmpDirectory;
        // The table and the upload listener get the same two directories, so uploaded files and
        // listed files come from one place; the listener is also handed the table.
        _table = new AttachmentFileTable(_tmpDirectory, _displayDirectory);
        _uploadListener = new AttachmentFileUploadListener(_tmpDirectory, _displayDirectory, _table);
        addUploadListener(_uploadListener);
        _uploadSelect.setBackground(BaseColor.TAB);
        _uploadSelect.setSendButtonDisplayed(false);
        // we won't allow any whitespace on the left.
        // the rowlayout data will allow us to do this
        final Column uploadCol = new Column();
        // Zero left inset keeps the upload field flush with the table's left edge, while the top
        // inset of 10 separates it from the rows above.
        final RowLayoutData rld = new RowLayoutData();
        rld.setAlignment(BaseAlignment.WEST);
        rld.setInsets(new Insets(0, 10, 0, 0));
        uploadCol.setLayoutData(rld);
        uploadCol.add(_uploadSelect);
        final Row row1 = new Row();
        row1.add(uploadCol);

        // The Column passed to the superclass constructor is the control's body, so the table sits
        // above the upload row.
        final Column fileControlCol = (Column) getControl();
        fileControlCol.add(_table);
        fileControlCol.add(row1);

    }

    @Override
    protected Object getControlValue() {
        // Only the first row counts: with files "a.txt" and "b.txt" listed, the value is "a.txt";
        // an empty table or an empty name gives null.
        if(_table.getRowCount() > 0) {
            final AttachmentFileTableRow row = (AttachmentFileTableRow) _table.getRow(0);
            final FileInfo fileInfo = row.getFileInfo();
            if(fileInfo.getName() != null && fileInfo.getName().length() > 0) {
                return fileInfo.getName();
            }
        }
        // if not above, null value
        return null;
    }

    @Override
    public void init() {
        super.init();
        // The form is only known once init runs, so the listener registration, the first
        // visibility check and the listener's form reference all have to wait until here.
        _form = getForm();
        _form.addListener(this);
        setVisibilityBasedOnMode(_form.getMode());

        // fileUpload reads this field, so an upload arriving before init would have no form to
        // check.
        _uploadListener.setForm(_form); // need this ref for checking the mode in the listener

    }

    @Override
    public void setMode(final FormMode mode) {
        super.setMode(mode);
        setVisibilityBasedOnMode(mode);
    }

    /**
     * Showing the control also refreshes the table, which resyncs its rows with the temporary
     * directory; any other mode hides the whole control, upload field included.
     */
    private void setVisibilityBasedOnMode(final FormMode mode) {
        if(mode == FormMode.EDIT || mode == FormMode.CONFIGURATION) {
            setVisible(true);
            if(_uploadSelect != null) {
                _uploadSelect.setVisible(true);
            }
            if(_table != null) {
                _table.refresh();
            }
        } else {
            setVisible(false);
        }
    }

    private static class AttachmentFileUploadListener
        extends FileUploadListener {
        BaseForm _form = null;

        public AttachmentFileUploadListener(final String tmpDirectory, final String displayDirectory, final AttachmentFileTable table) {
            super(tmpDirectory, displayDirectory, table);
        }

        public void setForm(final BaseForm form) {
            _form = form;
        }

        @Override
        public void fileUpload(final UploadEvent event) {
            // In CONFIGURATION mode the upload is dropped and only a dialog is shown; in every
            // other mode the superclass handles it.
            if(_form.getMode() == FormMode.CONFIGURATION) {
                new MessageDialog(Message.CONTROL_DISABLED, MessageAdministration.FILE_ATTACHMENT_IS_DISABLED_IN_CONFIGURATION_MODE, Buttons.OK).setVisible(true);
            } else {
                super.fileUpload(event);
            }
        }
    }

    /**
     * A read-only view with no header, action bar or selection, and two columns: the file name and
     * a delete button.
     */
    private static class AttachmentFileTable
        extends AbstractFileMetadataTable {
        public AttachmentFileTable(final String directory, final String displayDirectory) {
            super(directory, displayDirectory);
            setActionBarVisible(false);
            setHeaderVisible(false);
            setSelectable(false);
            setTotalsVisible(false);
            addColumn(FileMetadata.NAME, true);
            addColumn("delete", Message.BLANK, FormControl.class, BaseAlignment.WEST, false);
            // Refreshing in the constructor lists any files already in the directory before the
            // table is first shown.
            refresh();
        }
        
        @Override
		public void refresh() {
			super.refresh();
			// An empty table is hidden, so the control shows only the upload field until a file
			// exists.
			if (getModel().getRowCount() > 0) {
				setVisible(true);
			} else {
				setVisible(false);
			}
		}

        @Override
        protected TableRow createTableRow(final BaseTable table, final List<Attribute> attributes, final FileMetadata assignment, final FileInfo fileInfo,
                                          final Format formatter, final int row) {
            // The attribute list and formatter are ignored; each row builds its own controls.
            return new AttachmentFileTableRow(table, assignment, fileInfo, row);
        }
    }

    /**
     * A row keeps the file, its metadata and its index. It supplies a text control for column 0
     * and a delete button for column 1; any other column gets null.
     */
    private static final class AttachmentFileTableRow
        extends BaseTableRow {
        private int _row;
        private FileInfo _fileInfo;
        private FileMetadata _metadata;
        private FormControl _nameControl = null;
        private FormControl _deleteButtonControl = null;

        private AttachmentFileTableRow(final BaseTable table, final FileMetadata metadata, final FileInfo f, final int row) {
            super(table);
            _fileInfo = f;
            _metadata = metadata;
            addValue(f.getName());
            // A blank cell value for the delete column, which is drawn by the button control
            // rather than by text.
            addValue(""); //$NON-NLS-1$
            _row = row;

            _nameControl = new TextControl();
            _nameControl.setValue(_fileInfo.getName());

            _deleteButtonControl = new DeleteButton(getTable(), this);
        }

        protected FileInfo getFileInfo() {
            return _fileInfo;
        }

        protected FileMetadata getFileMetadata() {
            return _metadata;
        }

        @Override
        public Component getControl(final Attribute attribute) {
            // based on column
            final int col = getTable().getColumnIndex(attribute);
            switch(col) {
                case 0 :
                    return _nameControl;
                case 1 :
                    return _deleteButtonControl;
                default :
                    return null;
            }
        }

        /**
         * The index handed in when the table was filled; refresh renumbers rows from zero, so it
         * holds only until the next refresh.
         */
        public int getRow() {
            return _row;
        }
    }

    /**
     * Each delete button is bound to one row and removes both the stored file and that row.
     */
    private static class DeleteButton
        extends ButtonControl
        implements BaseActionListener {
        private BaseTable _table;
        private AttachmentFileTableRow _row;

        /**
         * @param table
         * @param row
         *            the row this component is rendering in
         */
        DeleteButton(final BaseTable table, final AttachmentFileTableRow row) {
            super(Message.BLANK);
            setIconToolTipText(Message.DELETE.getTranslatedText());
            _table = table;
            _row = row;
            setIconName("delete"); //$NON-NLS-1$
            setMode(FormMode.EDIT);
            addActionListener(this);
        }

        @Override
        public void actionPerformed(final ActionEvent e) {
            final FileInfo f = _row.getFileInfo();
            final FileMetadata m = _row.getFileMetadata();

            try {
                // try to delete before deleting from the table.
                FileManager.deleteFile(m.getFilePath(), f.getName());
                // Reached only when the delete succeeded; the refresh afterwards rebuilds every
                // row from the directory, so the stored row indices are renumbered.
                _table.removeRow(_row.getRow());
                _table.refresh();
            } catch(final FileException e1) {
                // the file could not be deleted; the table is left as it is
            }

        }
    }

    /**
     * Runs only when the form holds an object. For each file, for example "a.txt", the file is
     * copied into the object's attachment directory. Every metadata record with path equal to the
     * display directory and name "a.txt" then gets the new path and is saved. Afterwards the
     * temporary directory is removed and the table refreshed. Checked RMException failures are
     * rethrown unchecked.
     */
    @Override
    public void formSaved(final BaseForm form) {
        // When the form is saved,
        // copy the files from their temporary location to the actual location of the object
        // and delete the temporary directory
        if(form != null && form.getObject() != null) {
            final Persistent p = form.getObject();
            try {
                final String actualDir = AttachmentUtil.getActualAttachmentDirectory(p);
                final Collection<FileInfo> files = FileManager.getDirectoryListing(_tmpDirectory);
                for(final FileInfo f : files) {
                    // copy the physical file
                    FileManager.copyFile(_tmpDirectory + File.separator + f.getName(), actualDir);
                    // update the metadata area as well
                    final List<FileMetadata> fileMetadataList = FileMetadata.select().where(FileMetadata.FILE_PATH.isEqualTo(_displayDirectory).and(FileMetadata.NAME.isEqualTo(f.getName())))
                            .execute();
                    for(final FileMetadata m : fileMetadataList) {
                        m.setFilePath(actualDir);
                        m.saveOrUpdate();
                    }
                }
                FileManager.deleteDirectory(_tmpDirectory);
                _table.refresh();
            } catch(final RMException e) {
                throw new RMRuntimeException(e);
            }
        }
    }

    /**
     * Discards uploads only when the form holds an object; the refresh then shows the now-empty
     * list.
     */
    @Override
    public void formCancelled(final BaseForm form) {
        // When the form is cancelled,
        // delete the temporary files.
        if(form != null && form.getObject() != null) {
            try {
                FileManager.deleteDirectory(_tmpDirectory);
                _table.refresh();
            } catch(final RMException e) {
                throw new RMRuntimeException(e);
            }
        }
    }

    /**
     * Unlike cancel, no table refresh follows, and a missing object skips the cleanup.
     */
    @Override
    public void formDeleted(final BaseForm form) {
        // delete the temporary files.
        if(form != null && form.getObject() != null) {
            try {
                FileManager.deleteDirectory(_tmpDirectory);
            } catch(final RMException e) {
                throw new RMRuntimeException(e);
            }
        }
    }

    /**
     * The remaining form events need no action from this control.
     */
    @Override
    public void formObjectSet(final BaseForm form) {

    }

    @Override
    public void formReplaced(final BaseForm oldForm, final BaseForm newForm) {

    }

    @Override
    public void formModeChanged(final BaseForm form) {

    }

    @Override
    public void formRelatedDataChanged(final BaseForm form) {

    }
}
