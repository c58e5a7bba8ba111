/*
 * Opens a batch upload form for one business object type and lists only the upload definitions
 * made for that type. The constructor resolves the object's class name and definition, and
 * actionPerformed reads both when clicked, so the setters must run before the action fires. Before
 * the form opens, the definition control is given either a lazy query or a list of options filled
 * right away, depending on its control type. getBatchUploadableObjects is a static helper that
 * walks every metadata type and is separate from the action state.
 */
package com.jalvolio.app.admin.batchupload.action;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.metadata.Type;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.BatchUpload;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.SortDirection;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.PopupListControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

public class BatchUploadAction extends DataAction
{
    private FormDialog _dialog;
    /**
     * Set from the business object definition in the constructor; it filters the definition query
     * in actionPerformed and can be replaced through setObjectClassName.
     */
    private String _objectClassName = null;
    private BusinessObjectDefinition<? extends Persistent> _objectDefinition = null;

    @SuppressWarnings("unchecked")
    public BatchUploadAction(BusinessObjectDefinition<? extends Persistent> bod)
    {
        // Builds the menu text, description and upload icon from the object's name, and marks the
        // action as shown on tables but not on forms.
        this(bod, MessageAdministration.BATCH_UPLOAD.append("..."), Message.BATCH_UPLOAD_OBJECT.args(
            bod.getName()), BaseImage.getImage(ResourcePath.IMAGE_ICON, "upload"), true, false);
    }

    protected BatchUploadAction(BusinessObjectDefinition<? extends Persistent> bod, Message text,
        Message description, BaseImage icon, boolean shownOnTable, boolean shownOnForm)
    {
        super(bod, text, description, icon, shownOnTable, shownOnForm);
        _objectClassName = getBusinessObjectDefinition().getClassName();
        // The definition is looked up again by class name rather than kept from the constructor
        // argument, so isApplicable and the security check use the registered instance.
        _objectDefinition = BusinessObjectDefinition.getInstance(_objectClassName);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static List<BusinessObjectDefinition> getBatchUploadableObjects()
    {
        MetadataManager mm = MetadataManager.getInstance();
        int numTypes = mm.getTypeCount();
        List<BusinessObjectDefinition> batchUploadableObjects = new ArrayList<BusinessObjectDefinition>();
        for (int i = 0; i < numTypes; i++)
        {
            Type type = mm.getType(i);
            if (type instanceof BusinessObjectDefinition)
            {
                BusinessObjectDefinition<? extends Persistent> bod = (BusinessObjectDefinition)type;
                // Non-base types are included even when they are not flagged as uploadable; base
                // types are included only when the flag is set.
                if (bod.isBatchUploadable() || !type.isBase())
                {
                    batchUploadableObjects.add(bod);
                }
            }
        }

        return batchUploadableObjects;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void actionPerformed(ActionEvent e)
    {
        // With no current account, types that have a security manager are refused with an error
        // dialog; types without one still go on to open the form.
        if (Application.getInstance().getApplicationAccountId() == null
            && _objectDefinition.getSecurityManager() != null)
        {
            new MessageDialog(Message.ERROR,
                Message.SORRY_YOU_CAN_NOT_BATCH_UPLOAD_WHILE_VIEWING_ALL_DATASETS.args(
                    _objectDefinition.getPlural(), ApplicationAccount.DEFINITION.getPlural()),
                Buttons.OK).setVisible(true);
            return;
        }

        BatchUpload batchUpload = BatchUpload.DEFINITION.newInstance();
        BaseForm form = BatchUpload.DEFINITION.createForm(batchUpload);
        // A new, unsaved BatchUpload is opened straight in edit mode.
        form.setMode(FormMode.EDIT);

        // filter the batch upload definitions for the object type
        FormControl defnControl = form.getControl(BatchUpload.UPLOAD_DEFINITION);

        // Restricts definitions to those whose object class name equals this action's class name,
        // sorted by definition name in ascending order.
        ObjectQuery<BatchUploadDefinition> defnRLS = BatchUploadDefinition.select().where(
            BatchUploadDefinition.OBJECT_CLASS_NAME.isEqualTo(_objectClassName));

        // set RLS/query name
        defnRLS.setName(Message.OBJECT_DEFINITIONS.args(_objectDefinition.getName()));
        defnRLS.setOrderBy(BatchUploadDefinition.DEFINITION_NAME, SortDirection.ASCENDING);

        // A popup list gets the query itself and runs it on demand. A select control is emptied
        // and filled right away, so definitions added later do not show until the action runs
        // again.
        if (defnControl instanceof PopupListControl)
        {
            ((PopupListControl)defnControl).setRowLevelSecurity(defnRLS);
        }
        else if (defnControl instanceof SelectControl)
        {
            ((SelectControl)defnControl).removeAllOptions();

            for (BatchUploadDefinition batchDefn : defnRLS.execute())
            {
                ((SelectControl)defnControl).addOption(batchDefn);
            }
        }

        // The dialog is kept in a field so that subclasses can reach the new form through
        // getDialog after this method returns.
        _dialog = new FormDialog(form, Buttons.NONE, true);
        form.setPostInsertAction(BaseForm.PostInsertAction.PROMPT);
        _dialog.setVisible(true);
    }

    public void setBusinessObjectName(Message name)
    {
        // The label is changed only when the action sits on a table; on a form the text stays as
        // it was.
        if (getTable() != null)
        {
            setText(Message.BATCH_UPLOAD_OBJECT.args(name).append("..."));
        }
    }

    public boolean isApplicable()
    {
        return _objectDefinition.isBatchUploadable();
    }

    public void setObjectClassName(String objectClassName)
    {
        _objectClassName = objectClassName;
    }

    public void setObjectDefinition(BusinessObjectDefinition<? extends Persistent> objectDefinition)
    {
        _objectDefinition = objectDefinition;
    }

    protected FormDialog getDialog()
    {
        return _dialog;
    }

    @Override
    public boolean isAllowed()
    {
        // With no current account the action is never allowed, whatever the base rules say.
        if (Application.getInstance().getApplicationAccountId() == null)
        {
            return false;
        }
        else
        {
            return super.isAllowed();
        }
    }
}
