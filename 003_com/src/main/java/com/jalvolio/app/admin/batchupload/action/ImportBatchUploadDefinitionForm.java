/*
 * Collects the business object and the file from which a new batch upload definition is built. The
 * object list holds only batch-uploadable objects that the user may access and update. The file
 * control uploads into a temporary directory obtained at construction. getAttachmentsDirectory
 * returns that directory for any object, and close deletes it, so the uploaded file must be read
 * before the form closes.
 */
package com.jalvolio.app.admin.batchupload.action;

import com.jalvolio.exception.RMException;
import com.jalvolio.file.AttachmentUtil;
import com.jalvolio.file.FileException;
import com.jalvolio.file.FileManager;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.file.FileControl;
import com.jalvolio.ui.file.FileControlFactory;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.SelectControl;

/**
 * Asks for the business object and the Excel file from whose header row a batch upload definition
 * is built (see CreateBatchUploadDefinitionFromFileAction). The file is uploaded to a temporary
 * directory, which stands in for the attachment directory of the new definition.
 */
public class ImportBatchUploadDefinitionForm extends BaseForm
{
    private static final Logger s_log = Logger.getLogger(ImportBatchUploadDefinitionForm.class.getName());

    private final SelectControl _objectClassNameCtrl;
    private final String _tmpDirName;

    public ImportBatchUploadDefinitionForm()
    {
        super(BatchUploadDefinition.DEFINITION);

        addGroup(MessageAdministration.CREATE_FROM_FILE, 1);

        _objectClassNameCtrl = new SelectControl(Message.BUSINESS_OBJECT, true);
        // Each option's key is the object's class name and its label is the object's name; objects
        // not allowed or not updatable are skipped.
        for (BusinessObjectDefinition<? extends Persistent> bod : BatchUploadAction.getBatchUploadableObjects())
        {
            if (bod.isAllowed() && bod.isUpdatable())
            {
                _objectClassNameCtrl.addOption(bod.getClassName(), bod.getName());
            }
        }
        addControl(_objectClassNameCtrl);

        // One temporary directory is used for both directory arguments of the file control and is
        // kept for getAttachmentsDirectory and close.
        _tmpDirName = AttachmentUtil.getTempFileUploadDirectory();
        FileControl fileControl = FileControlFactory.getInstance().createFileControl(Message.FILE, true, _tmpDirName,
                _tmpDirName, FormMode.EDIT);
        addControl(fileControl);
    }

    /**
     * @return the control holding the class name of the chosen business object
     */
    public SelectControl getObjectClassNameCtrl()
    {
        return _objectClassNameCtrl;
    }

    /**
     * The definition is not saved yet, so its file is read from the temporary upload directory.
     */
    @Override
    public String getAttachmentsDirectory(Persistent object) throws RMException
    {
        // The same directory is returned whatever object is passed in.
        return _tmpDirName;
    }

    @Override
    public void close()
    {
        // The form is closed before the directory is deleted; a FileException is only logged, so
        // close always completes.
        super.close();
        try
        {
            FileManager.deleteDirectory(_tmpDirName);
        }
        catch (FileException e)
        {
            s_log.error(e);
        }
    }
}
