/*
 * An Echo2 UI action that asks for Yes/No confirmation and then marks the Supplier shown in a form
 * as unapproved, records a tracking entry and refreshes the form and its source-records tab.
 * resetState shows the action only for approved Suppliers that are neither duplicates nor
 * discontinued. afterCommit triggers the data-action workflows for the same Supplier. Each step
 * reads the Supplier from getForm() and does nothing when no form is attached.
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

public class UnapproveSupplierAction
extends DataAction
implements AfterCommitSynchronizationTask
{
    /** Logger for this class. */
    private static final Logger s_log = Logger.getLogger(UnapproveSupplierAction.class.getName());

    /**
     * Creates the Action.
     */
    public UnapproveSupplierAction()
    {
        // The label is the Unapprove message with an ellipsis appended, since a confirmation
        // prompt follows before anything changes.
        super(Supplier.DEFINITION, Message.UNAPPROVE.append("..."),
            MessageVSM.UNAPPROVE_SUPPLIER, BaseImage.getImage(
                ResourcePath.IMAGE_ICON, "unapprove"), false, true);
    }

    @Override
    public void resetState()
    {
        super.resetState();

        // Visible only for approved Suppliers that are neither duplicates nor discontinued.
        if (getForm() != null) {
            Supplier supplier = (Supplier)(getForm().getObject());
            if (supplier != null) {
                // Visibility is set only when both a form and its object exist; otherwise the
                // state left by super.resetState stays in place.
                setVisible(supplier.isApproved()
                    && !supplier.isDuplicate() && !supplier.isDiscontinued());
            }
        }
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        // Display the warning prompt.
        MessageDialog promptDialog = new MessageDialog(
            MessageVSM.UNAPPROVE_OBJECT.args(Supplier.DEFINITION.getName()),
            MessageVSM.UNAPPROVE_OBJECT.args(Supplier.DEFINITION.getName() + "?"),
            Buttons.YES_NO);
        promptDialog.addListener(new DialogListener()
        {
            @Override
            public void dialogClosed(BaseDialog dialog)
            {
                // If the prompt was accepted, perform the action.
                if (!dialog.isCanceled()) {
                    try {
                        // performAction runs before doRefresh so the form reloads the changed
                        // approval state; if it throws, the refresh is skipped and the error is
                        // shown in an ErrorDialog.
                        performAction();
                        doRefresh();
                    } catch (RMException exception) {
                        BaseDialog errorDialog = new ErrorDialog(exception);
                        errorDialog.setVisible(true);
                        return;
                    }
                }
            }
        });
        promptDialog.setVisible(true);
    }

    /**
     * Refreshes the form and its source records tab.
     */
    public void doRefresh()
    {
        BaseForm form = getForm();
        if (form != null) {
            form.doRefresh();
            // The cast assumes the source-records tab is a RelatedTableTab; if the tab or its
            // table is missing, only the form is refreshed.
            RelatedTableTab relatedTab = (RelatedTableTab)(
                form.getRelatedTab(Supplier.SOURCE_RECORDS));
            if (relatedTab != null && relatedTab.getTable() != null) {
                relatedTab.getTable().refresh();
            }
        }
    }

    /**
     * Performs the Action.
     *
     * @throws RMException Error unapproving the Supplier.
     */
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor=Throwable.class)
    public void performAction() throws RMException
    {
        if (getForm() != null) {
            Supplier supplier = (Supplier)(getForm().getObject());

            // Passing Boolean.FALSE to approve is what unapproves the Supplier; the UNAPPROVED
            // tracking entry is created only if approve returns without throwing.
            SupplierManager.getInstance().approve(supplier, Boolean.FALSE);
            createDataActionTracking(supplier, MessageVSM.UNAPPROVED);
        }
    }

    @Override
    public void afterCommit()
    {
        try {
            if (getForm() != null) {
                Supplier supplier = (Supplier)(getForm().getObject());
                // A PersistenceException from workflow triggering is logged here and not rethrown,
                // so it never reaches the caller of afterCommit.
                triggerDataActionWorkflows(supplier);
            }
        } catch (PersistenceException exception) {
            s_log.error(exception);
        }
    }

}
