/*
 * Supplier approval action that does its work only from a supplier form. resetState shows it only
 * for a supplier that is not approved, not a duplicate and not discontinued. actionPerformed asks
 * a yes/no question, and on confirmation performAction approves the form's supplier through
 * SupplierManager and records an APPROVED tracking entry within one transaction, after which
 * doRefresh reloads the form and its source records tab. afterCommit triggers data-action
 * workflows for the same supplier. Without a form, performAction, afterCommit and doRefresh do
 * nothing, and resetState keeps the state from super.
 */
package com.jalvolio.app.mdm.supplier.action;

import com.ibm.emptoris.tx.synchronization.AfterCommitSynchronizationTask;
import com.jalvolio.app.mdm.supplier.SupplierManager;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.log.Logger;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.RelatedTableTab;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class ApproveSupplierAction extends DataAction
    implements AfterCommitSynchronizationTask
{
    /**
     * Used only to log a PersistenceException in afterCommit.
     */
    private final static Logger s_log = Logger.getLogger(ApproveSupplierAction.class.getName());

    public ApproveSupplierAction()
    {
        super(Supplier.DEFINITION, 
            Message.APPROVE.append("..."), 
            MessageVSM.APPROVE_SUPPLIER,
            BaseImage.getImage(ResourcePath.IMAGE_ICON, "approve"),
            false,
            true);
    }

    @Override
    public void resetState()
    {
        super.resetState();

        if (getForm() != null)
        {
            Supplier form_supplier = (Supplier) getForm().getObject();

            // All three flags must be false; for example, an approved but otherwise active
            // supplier hides the action. A null form object leaves the visibility from
            // super.resetState.
            if (form_supplier != null)
                setVisible(form_supplier.isApproved() == false &&
                    form_supplier.isDuplicate() == false &&
                    form_supplier.isDiscontinued() == false);
        }
    }

    public void actionPerformed(ActionEvent event)
    {
        // The title and the body use the same message; only the body appends a question mark to
        // the translated supplier name.
        MessageDialog promptDialog = new MessageDialog(
        	MessageVSM.APPROVE_OBJECT.args(new Object[]{Supplier.DEFINITION.getName()}),
        	MessageVSM.APPROVE_OBJECT.args(new Object[]{Supplier.DEFINITION.getName().getTranslatedText() + "?"}),
        	Buttons.YES_NO);

        promptDialog.addListener(new DialogListener() 
        {
            public void dialogClosed(BaseDialog d) 
            {
                if (!d.isCanceled())
                {
                    try
                    {
                        performAction();
                        // The refresh runs only when approval returns without an RMException; on
                        // failure an error dialog is shown instead.
                        doRefresh();
                    }
                    catch (RMException e)
                    {
                        new ErrorDialog(e).setVisible(true);
                        return;
                    }
                }
            }
        });
        promptDialog.setVisible(true);
    }
    
    /**
     * There is no table branch, so outside a form this method refreshes nothing.
     */
    public void doRefresh()
    {
        BaseForm form = getForm();

        if (form != null)
        {
            // Approve action in form refreshes form 
            // and the source records tab after approve.
            form.doRefresh();

            // Optimized table related refresh
            // Source records, list supplier's duplicates
            RelatedTableTab relatedTab = (RelatedTableTab) form.getRelatedTab(Supplier.SOURCE_RECORDS);

            if (relatedTab != null)
            {
                if (relatedTab.getTable() != null)
                    relatedTab.getTable().refresh();
            }
        }
    }

    /**
     * rollbackFor Throwable also rolls back on the checked RMException, so a failure while
     * creating the tracking entry undoes the approval.
     */
    @Transactional(propagation=Propagation.REQUIRED, rollbackFor={Throwable.class})
    public void performAction() throws RMException
    {
        if (getForm() != null)
        {
            Supplier supplier = (Supplier) getForm().getObject();

            // The form's supplier is approved first, and the tracking entry is written only after
            // approval succeeds.
            SupplierManager.getInstance().approve(supplier, Boolean.TRUE);
            createDataActionTracking(supplier, MessageVSM.APPROVED);
        }
    }

    /**
     * Triggers workflows only for the form's supplier, with no duplicates involved; a
     * PersistenceException is logged and not propagated.
     */
    public void afterCommit() 
    {
        // perform workfow actions
        try 
        {
            if (getForm() != null) 
            {
                Supplier supplier = (Supplier) getForm().getObject();
                triggerDataActionWorkflows(supplier);
            }
        } 
        catch (PersistenceException e)
        {
            s_log.error(e);
        }
    }
    
}
