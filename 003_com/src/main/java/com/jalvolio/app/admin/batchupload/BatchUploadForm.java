/*
 * Drives a batch upload through one form. The constructor lays out the upload fields, the
 * read-only counts, a file control bound to a lazily created temporary directory and the tab of
 * upload rows. setObject switches between the new and saved modes, and validateControls demands
 * exactly one file for a new upload. commitChanges stores the upload and then moves the temporary
 * directory to the attachment directory. After an insert the user may start the upload at once,
 * and close always tries to delete the temporary directory.
 */
package com.jalvolio.app.admin.batchupload;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.file.AttachmentUtil;
import com.jalvolio.file.FileException;
import com.jalvolio.file.FileManager;
import com.jalvolio.i18n.Message;
import com.jalvolio.log.Logger;
import com.jalvolio.model.BatchUpload;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.file.FileControl;
import com.jalvolio.ui.file.FileControlFactory;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.RelatedTableTab;
import com.jalvolio.ui.form.group.ControlGroup;
import com.jalvolio.util.StringUtil;

import org.springframework.transaction.annotation.Transactional;

/**
 * Form of a batch upload. A new upload takes its definition, description and file format and the
 * one data file to load, uploaded to a temporary directory; when the upload is saved the file moves
 * to the upload's attachment directory, and the user may start the upload at once. A saved upload
 * shows its status, its counts and the uploaded rows.
 */
public class BatchUploadForm extends BaseForm
{
    private static final Logger s_log = Logger.getLogger(BatchUploadForm.class.getName());

    /**
     * Path of the temporary upload directory: null until getTmpDirectory first runs, then fixed
     * for the life of this form.
     */
    private String _tmpDirName;
    private FileControl _fileControl;
    private ControlGroup _fileGroup;
    private RelatedTableTab _objectsTab;
    /**
     * Kept apart from the tab so the getter reports the last value set; it starts as true.
     */
    private boolean _showReleatedObjectActions = true;

    public BatchUploadForm()
    {
        super(BatchUpload.DEFINITION);

        addGroup(Message.GENERAL_INFO);
        addControl(BatchUpload.UPLOAD_DEFINITION);
        addControl(BatchUpload.DESCRIPTION);
        addControl(BatchUpload.FILE_TYPE);
        addControl(BatchUpload.FILE_DELIMITER);
        addControl(BatchUpload.STATUS).setEditable(false);
        addControl(BatchUpload.PERCENT_COMPLETE).setEditable(false);
        addControl(BatchUpload.INSERTS_COUNT).setEditable(false);
        addControl(BatchUpload.UPDATES_COUNT).setEditable(false);
        addControl(BatchUpload.INSERT_ERRORS_COUNT).setEditable(false);
        addControl(BatchUpload.UPDATE_ERRORS_COUNT).setEditable(false);
        // An override in a subclass runs here, inside the base constructor, before that subclass's
        // own fields are initialised.
        addAdditionalControls();

        _fileGroup = addGroup(Message.DATA_FILES, 1);
        // This is the first call to getTmpDirectory, so the directory name is fixed before any
        // file can be uploaded.
        _fileControl = FileControlFactory.getInstance().createFileControl(Message.BLANK, false, getTmpDirectory(),
                getTmpDirectory(), FormMode.EDIT);
        addControl(_fileControl);

        _objectsTab = addRelatedTab(BatchUpload.BATCH_UPLOAD_OBJECTS);

        // After the insert the user chooses between starting the upload now or closing the form.
        addPostInsertPrompt(Message.START_BATCH_UPLOAD_NOW, true);
        addPostInsertPrompt(Message.CLOSE);
    }

    /**
     * Adds the controls shown after the standard counts; this form shows the skipped rows. Called
     * from the constructor.
     */
    protected void addAdditionalControls()
    {
        addControl(BatchUpload.SKIPPED_COUNT).setEditable(false);
    }

    /**
     * Whether the table of uploaded rows offers its data actions.
     */
    public void setShowReleatedObjectActions(boolean showReleatedObjectActions)
    {
        _showReleatedObjectActions = showReleatedObjectActions;
        // The tab is updated at once, so the setting also takes effect on a form that is already
        // shown.
        _objectsTab.setShowDataActions(showReleatedObjectActions);
    }

    public boolean isShowReleatedObjectActions()
    {
        return _showReleatedObjectActions;
    }

    /**
     * The temporary directory the data file is uploaded to, created on first use and kept for the
     * life of the form.
     */
    public String getTmpDirectory()
    {
        if (_tmpDirName == null)
        {
            _tmpDirName = AttachmentUtil.getTempFileUploadDirectory();
        }
        return _tmpDirName;
    }

    /**
     * The data file is chosen only while the upload is new; the counts and rows mean something only
     * once it is saved.
     */
    @Override
    public void setObject(Persistent object)
    {
        super.setObject(object);

        // For a saved upload the file group and control are hidden and disabled, and the
        // definition, file type and delimiter can no longer be changed.
        boolean isNew = !object.isSaved();
        _fileGroup.setVisible(isNew);
        _fileControl.setVisible(isNew);
        _fileControl.setEnabled(isNew);
        getControl(BatchUpload.UPLOAD_DEFINITION).setEditable(isNew);
        getControl(BatchUpload.FILE_TYPE).setEditable(isNew);
        getControl(BatchUpload.FILE_DELIMITER).setEditable(isNew);
    }

    /**
     * A new upload needs exactly one data file.
     */
    @Override
    public void validateControls() throws ValidationException
    {
        super.validateControls();

        // A saved upload is not checked, since commitChanges has already moved its file out of the
        // temporary directory.
        if (!getObject().isSaved())
        {
            int numFiles;
            try
            {
                numFiles = _fileControl.getDirectoryListing().size();
            }
            catch (RMException e)
            {
                throw new ValidationException(e);
            }
            // Zero files and two or more are both refused; a user who uploads a second file by
            // mistake must remove one before saving.
            if (numFiles != 1)
            {
                throw new ValidationException(Message.PLEASE_UPLOAD_ONE_DATA_FILE);
            }
        }
    }

    /**
     * A new upload is stored as created, ready to be started. Once the upload is committed the data
     * file moves from the temporary directory to the upload's attachment directory, where the
     * processors read it.
     */
    @Override
    public void commitChanges(Persistent object) throws PersistenceException
    {
        // The status is set before the base commit, so the stored row already carries the created
        // status.
        if (!object.isSaved())
        {
            ((BatchUpload) object).setStatus(BatchUpload.BATCH_UPLOAD_STATUS_CREATED);
        }
        super.commitChanges(object);

        // Backslashes become forward slashes in both paths, so FileManager always receives paths
        // with one kind of separator.
        String tmpDir = StringUtil.replace(getTmpDirectory(), "\\", "/");
        try
        {
            // With nothing uploaded, the method ends here and no attachment directory is looked
            // up.
            if (FileManager.getDirectoryListing(tmpDir).isEmpty())
            {
                return;
            }
            String actualDir = StringUtil.replace(AttachmentUtil.getActualAttachmentDirectory(object), "\\", "/");
            // This runs only after super.commitChanges, so the object is already saved when its
            // attachment directory is resolved.
            FileManager.renameFile(tmpDir, actualDir);
        }
        catch (RMException e)
        {
            // File errors are rethrown as persistence errors, so the caller sees the save as
            // failed.
            throw new PersistenceException(e);
        }
    }

    /**
     * The choice of the prompt after the insert runs in a transaction of its own, so that the
     * started upload is stored.
     */
    @Override
    @Transactional(rollbackFor = Throwable.class)
    protected void handlePostActionPrompt(Message prompt) throws RMException
    {
        // Any other prompt, such as Close, goes to the base handling.
        if (prompt.equals(Message.START_BATCH_UPLOAD_NOW))
        {
            BatchUpload batchUpload = (BatchUpload) getObject();
            try
            {
                batchUpload.submitBatchUpload();
            }
            catch (PersistenceException e)
            {
                // The form stays open so the upload can be started again.
                new ErrorDialog(e).setVisible(true);
                return;
            }
            // Closing first also runs the temporary directory cleanup in close before the
            // confirmation dialog appears.
            close();
            new MessageDialog(Message.INFORMATION,
                    Message.BATCH_UPLOAD_HAS_BEEN_SUBMITTED_AS_A_JOB_EMAIL_NOTIFICATION_WILL_BE_SENT_AFTER_THE_UPLOAD_IS_COMPLETED,
                    Buttons.OK).setVisible(true);
        }
        else
        {
            super.handlePostActionPrompt(prompt);
        }
    }

    /**
     * The temporary directory is removed when the form closes; a file already moved is not in it.
     */
    @Override
    public void close()
    {
        // A failed delete is only logged, so closing the form always completes.
        super.close();
        try
        {
            FileManager.deleteDirectory(getTmpDirectory());
        }
        catch (FileException e)
        {
            s_log.error(e);
        }
    }
}
