/*
 * Shows a record's attachment directory and lets the user edit a working copy of it.
 * createRelatedContent sets the temp and actual directory paths, so it must run before doEdit,
 * saveChanges or doCancel. doEdit copies the actual directory to the temp one and shows it in edit
 * mode; saveChanges renames the temp directory onto the actual one; doCancel deletes the temp
 * directory. After a save or cancel, FileMetadata rows recorded under the temp path are removed
 * and committed, and the label may show the file count.
 */
package com.jalvolio.ui.form;

import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.file.AttachmentUtil;
import com.jalvolio.file.FileException;
import com.jalvolio.file.FileInfo;
import com.jalvolio.file.FileManager;
import com.jalvolio.file.FileMetadata;
import com.jalvolio.i18n.Message;
import com.jalvolio.log.Logger;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.CancelAttachmentAction;
import com.jalvolio.ui.action.EditAttachmentAction;
import com.jalvolio.ui.action.SaveAttachmentAction;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.file.EditFileMetadataAction;
import com.jalvolio.ui.file.FileControl;
import com.jalvolio.ui.file.FileControlFactory;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.NoteLabel;

import java.util.Collection;

import nextapp.echo2.app.Component;

public class AttachmentTab extends RelatedTab
{

    // =========================================================================
    // -- Class Member Vars --------------------------------------------------------------------------
    // =========================================================================
    private static Logger s_log = Logger.getLogger(AttachmentTab.class.getName());

    //this stores the temp location of the attachment dir in case the user cancels their changes
    private String _tmpDir;
    /**
     * Path of the record's real attachment directory, from the form; both paths are refreshed
     * every time content is built.
     */
    private String _actualDir;

    public AttachmentTab()
    {
        // The tab has a blank label and shows an icon, so the only label text is the optional
        // count.
        super(Message.BLANK);
        this.setStateful(false);
        this.setIconName("attachment");
        this.setDisplayIcon(true);
        this.setDescription(Message.FILE_ATTACHMENTS);
    }

    @Override
    protected Component createRelatedContent(Persistent object)
    {
        BaseLabel errorLabel = new NoteLabel(Message.BLANK);
        errorLabel.setLineWrap(true);
        errorLabel.setForeground(BaseColor.DEFAULT_RED);
        try
        {
            _tmpDir = AttachmentUtil.getTempAttachmentDirectory(object);
            _actualDir = getForm().getAttachmentsDirectory(object);
            // Actions are cleared first so rebuilding content never leaves duplicate edit actions.
            removeAllDataActions();
            if (shouldAddEditAction())
            {
                addEditAction();
            }
            appendFileCountToAttachmentTabLabel();

            return FileControlFactory.getInstance().createFileControl(Message.BLANK, false, _actualDir, _actualDir, FormMode.VIEW);
        }
        catch (Exception e)
        {
            // Any failure replaces the file control with a red wrapping note holding the exception
            // message.
            errorLabel.setText(e.getMessage());

            return errorLabel;
        }
    }

    @Override
    public void saveChanges() throws ValidationException, PersistenceException
    {
        try
        {
            // If the rename fails, the ValidationException leaves before the content rebuild and
            // before the metadata cleanup in the finally below.
            FileManager.renameFile(_tmpDir, _actualDir);
        }
        catch (FileException e1)
        {
            throw new ValidationException(e1);
        }
        try
        {
            // Failures while rebuilding the view are shown in an error dialog rather than thrown,
            // so the save itself still counts.
            FileControl ctrl = FileControlFactory.getInstance().createFileControl(Message.BLANK, false, _actualDir, _actualDir, FormMode.VIEW);
            setContent(ctrl);
            removeAllDataActions();
            if (shouldAddEditAction())
            {
                addEditAction();
            }
            appendFileCountToAttachmentTabLabel();
        }
        catch (Exception e)
        {
            (new ErrorDialog(e)).setVisible(true);
        }
        finally
        {
            // false keeps the actual directory's metadata and removes only the temp entries.
            removeTempMetadataEntry(false);
        }
    }

    public void doEdit() throws ValidationException
    {
        try
        {
            // The control works in the temp directory and also receives the actual path, so edits
            // touch only the copy until saved.
            FileManager.copyFile(_actualDir, _tmpDir);
            FileControl ctrl = FileControlFactory.getInstance().createFileControl(Message.BLANK, false, _tmpDir, _actualDir, FormMode.EDIT);
            setContent(ctrl);
            removeAllDataActions();
            // Save and cancel replace the edit action while editing.
            addStandardDataAction(new SaveAttachmentAction(this));
            addStandardDataAction(new CancelAttachmentAction(this));
        }
        catch (FileException e)
        {
            (new ErrorDialog(e)).setVisible(true);
        }
    }

    public void doCancel()
    {
        try
        {
            FileManager.deleteDirectory(_tmpDir);
            FileControl ctrl = FileControlFactory.getInstance().createFileControl(Message.BLANK, false, _actualDir, _actualDir, FormMode.VIEW);
            setContent(ctrl);
            removeAllDataActions();
            if (shouldAddEditAction())
            {
                addEditAction();
            }
        }
        catch (Exception e)
        {
            (new ErrorDialog(e)).setVisible(true);
        }
        finally
        {
            // true also deletes zero-size metadata rows in the actual directory whose names match
            // temp entries.
            removeTempMetadataEntry(true);
        }
    }

    /**
     * Intentionally empty: content is always built from the form's object.
     */
    @Override
    public void setObject(Persistent object)
    {
    }

    protected boolean isAllowed()
    {
        return FileMetadata.DEFINITION.isAllowed();
    }

    public void appendFileCountToAttachmentTabLabel()
    {
        if (ApplicationProperties.shouldDisplayCountOnAttachmentTab())
        {
            BaseForm form = getForm();
            // The count is shown only in view mode for a saved object; an object that is not yet
            // saved has no directory to list.
            if (form.isViewMode() && form.getObject() != null && form.getObject().isSaved())
            {
                Collection<FileInfo> files = null;
                int attachmentCount = 0;
                try
                {
                    String attachmentDirectoryPath = AttachmentUtil.getActualAttachmentDirectory(form.getObject());
                    files = FileManager.getDirectoryListing(attachmentDirectoryPath);
                }
                catch (FileException e)
                {
                    s_log.error("Unable to locate file/directory : " + e);
                    return;
                }
                catch (RMException e)
                {
                    s_log.error("Unable to locate file/directory " + e);
                    return;
                }
                // A null listing counts as 0 files, so the label reads " (0)".
                if (files != null)
                {
                    attachmentCount = files.size();
                }
                setLabel(new Message(" (" + attachmentCount + ")"));
            }
        }
    }

    private void addEditAction()
    {
        boolean addEditAction = false;
        EditFileMetadataAction editFileMetadataAction = new EditFileMetadataAction();
        // Editing is offered if either the metadata edit action is allowed or the form marks
        // attachments editable.
        if (editFileMetadataAction.isAllowed())
        {
            addEditAction = true;
        }
        else if (getForm().areAttachmentsEditable())
        {
            addEditAction = true;
        }
        if (addEditAction)
        {
            addStandardDataAction(new EditAttachmentAction(this));
        }
    }

    /**
     * Hook for subclasses to suppress the edit action; here it is always allowed.
     */
    protected boolean shouldAddEditAction()
    {
        return true;
    }

    private void removeTempMetadataEntry(boolean deleteActualMetadataEntry)
    {
        // Selects every metadata row whose path is the temp directory, whatever its name.
        ObjectList<FileMetadata> fileList = FileMetadata.select().where(FileMetadata.FILE_PATH.isEqualTo(_tmpDir)).execute();
        if (fileList.size() > 0)
        {
            for (FileMetadata fileMeta : fileList)
            {
                try
                {
                    if (deleteActualMetadataEntry)
                    {
                        //delete actual directory meta entry
                        String filename = fileMeta.getName();
                        // Matches rows in the actual directory with the same name and size 0; on
                        // cancel these are deleted along with the temp row.
                        ObjectList<FileMetadata> actualFileList = FileMetadata.select().where(FileMetadata.FILE_PATH.isEqualTo(_actualDir)).and(
                                FileMetadata.NAME.isEqualTo(filename).and(FileMetadata.SIZE.isEqualTo(0))).execute();
                        if (actualFileList.size() > 0)
                        {
                            for (FileMetadata actualMeta : actualFileList)
                            {
                                actualMeta.delete(true);
                            }
                        }
                    }
                    fileMeta.delete(true);
                }
                catch (PersistenceException e)
                {
                    // A failure on one entry is logged and the loop goes on with the rest.
                    s_log.error(e.getMessage(), e);
                }
            }
        }
        try
        {
            // The commit runs even when no rows matched, and a commit failure is only logged.
            PersistenceService.getInstance().commit();
        }
        catch (PersistenceException e)
        {
            s_log.error(e.getMessage(), e);
        }
    }
}
