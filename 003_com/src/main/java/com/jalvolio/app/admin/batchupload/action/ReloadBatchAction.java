/*
 * Reload action on a batch upload form. It opens a new upload dialog through BatchUploadAction,
 * closes the current form and loads a copy of the current upload into the new form. The base rule
 * makes the action available only for uploads whose status is success, error or
 * uploaded_with_errors.
 */
package com.jalvolio.app.admin.batchupload.action;

import com.jalvolio.app.admin.batchupload.BatchUploadForm;
import com.jalvolio.i18n.Message;
import com.jalvolio.model.BatchUpload;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

public class ReloadBatchAction extends BatchUploadAction
{
    public ReloadBatchAction()
    {
        // Shown on forms and not on tables, the opposite of the plain upload action.
        super(BatchUpload.DEFINITION, Message.RELOAD.append("..."), Message.RELOAD_BATCH,
            BaseImage.getImage(ResourcePath.IMAGE_ICON, "upload"), false, true);

        List<String> applicableStatus = new ArrayList<String>();
        applicableStatus.add("success");
        applicableStatus.add("error");
        applicableStatus.add("uploaded_with_errors");
        setBaseRule(BatchUpload.STATUS.isContainedIn(applicableStatus));
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // The current upload is taken before super opens the new dialog and before the form is
        // closed below, so it is still readable.
        BatchUpload batchUpload = (BatchUpload)getForm().getObject();

        super.actionPerformed(e);
        getForm().close();
        // getDialog returns the dialog that super.actionPerformed just created, and its form is
        // cast to BatchUploadForm.
        BatchUploadForm newBatchUploadForm = (BatchUploadForm)getDialog().getForm();
        // A new instance is filled by copyFrom, so the new form works on a separate object from
        // the one it was copied from.
        BatchUpload newBatchUpload = BatchUpload.DEFINITION.newInstance();
        newBatchUpload.copyFrom(batchUpload);
        newBatchUploadForm.setObject(newBatchUpload);
    }
}
