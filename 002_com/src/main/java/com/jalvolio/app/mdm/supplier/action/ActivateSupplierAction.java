/*
 * Supplier activation action used from a supplier form or a table of suppliers. resetState sets
 * visibility and enablement from the form's supplier, or from the table's row-level security and
 * its selection. actionPerformed shows a confirmation dialog whose listener calls performAction,
 * which activates the supplier or the selected suppliers through SupplierManager, records
 * activation tracking and reactivates discontinued duplicates within one transaction. afterCommit
 * triggers data-action workflows for a form supplier and all its duplicates, and doRefresh updates
 * the form, its related tabs and any table showing the record. Every method checks getForm() first
 * and uses getTable() only when there is no form.
 */
package com.jalvolio.app.mdm.supplier.action;

import com.ibm.emptoris.tx.synchronization.AfterCommitSynchronizationTask;
import com.jalvolio.app.mdm.supplier.ConvertToTopLevelSupplierPromptDialog;
import com.jalvolio.app.mdm.supplier.SupplierForm;
import com.jalvolio.app.mdm.supplier.SupplierManager;
import com.jalvolio.app.mdm.supplier.SupplierTable;
import com.jalvolio.app.user.ActivateUserAction;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.log.Logger;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.service.ServiceRequestContext;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.RelatedTableTab;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.TableUtil;
import com.jalvolio.util.ResourcePath;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import nextapp.echo2.app.event.ActionEvent;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class ActivateSupplierAction extends DataAction
    implements AfterCommitSynchronizationTask
{
    /**
     * Used only to log a PersistenceException raised while triggering workflows in afterCommit.
     */
    private final static Logger s_log = Logger.getLogger(ActivateSupplierAction.class.getName());

    public ActivateSupplierAction()
    {
        // The tooltip message is filled with the supplier definition's name; the icon is looked up
        // by the key "activate".
        super(Supplier.DEFINITION, 
            Message.ACTIVATE, 
            Message.ACTIVATE_OBJECTS.args(new Object[]{Supplier.DEFINITION.getName()}),
            BaseImage.getImage(ResourcePath.IMAGE_ICON, "activate"),
            false,
            true);
    }

    @Override
    public void resetState()
    {
        super.resetState();

        // A form takes priority, so when a form is present the table selection is never examined.
        if (getForm() != null)
        {
            // In a form, display only if the supplier allows activation
            Supplier form_supplier = (Supplier) getForm().getObject();

            // If the form has no object yet, the visibility set by super.resetState stays as it
            // was.
            if (form_supplier != null)
                setVisible(form_supplier.isActivateAllowed());
        }
        else if (getTable() != null)
        {
            // Always display if table row-level security is set to DISCONTINUED
            // Otherwise, hide by default
            setEnabled(false);
            // Hidden and disabled by default, so a table whose row-level security is null or not
            // named DISCONTINUED never offers activation.
            setVisible(false);
            
            ObjectQuery table_ropl_sec = getTable().getRowLevelSecurity();

            if (table_ropl_sec != null)
            {
                boolean discontinuedTable = table_ropl_sec.getName().equals(MessageVSM.DISCONTINUED);
                if (discontinuedTable)
                {
                    // Display, and enable if at least 1 selected
                    setVisible(true);
                    setEnabled(true);

                    // Perform additional row-level security
                    Collection col = getTable().getSelectedObjects();
                    // In a DISCONTINUED table with nothing selected, the action stays visible but
                    // disabled.
                    if (col.size() < 1)
                        setEnabled(false);
                    else
                    {
                        // A single failing row disables the action for the whole selection, and
                        // the break stops the scan; with three selected suppliers where the second
                        // disallows activation, the third is never checked.
                        for (Object obj : col)
                        {
                            Supplier rowSupplier = (Supplier) obj;
                            // Per-row checks apply only on the supplier table
                            if (getTable() instanceof SupplierTable)
                            {
                                SupplierTable supplierTable = (SupplierTable) getTable();

                                // The action is disabled when the table is not in the DISCONTINUED
                                // view or when the row's supplier does not allow activation.
                                if (!supplierTable.getRowLevelSecurity().getName().equals(MessageVSM.DISCONTINUED) ||
                                    !rowSupplier.isActivateAllowed())
                                {
                                    setEnabled(false);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A form supplier that has a parent which is not active gets the top-level-supplier prompt.
     * Every other case, including every table activation, gets the plain yes/no confirmation.
     */
    public void actionPerformed(ActionEvent event)
    {
        // Allow top level supplier to be selected when
        // activating a supplier that has a parent
        ConvertToTopLevelSupplierPromptDialog dlg = null;

        // Present different prompt if master or regular supplier
        if (getForm() != null)
        {
            Supplier supplier = (Supplier) getForm().getObject();

            // The master and non-master branches apply the same parent test and differ only in the
            // prompt message.
            if (supplier.isMaster())
            {
                if ((supplier.getParent() != null) &&
                    (!supplier.isParentActive()))
                {
                    dlg = new ConvertToTopLevelSupplierPromptDialog(MessageVSM.ACTIVATE_SUPPLIER_MASTER_WITH_CHILDREN_PROMPT.args(new Object[]{Supplier.DEFINITION.getName()}),
                                                    true);
                }
            }
            else
            {
                if ((supplier.getParent() != null) &&
                    (!supplier.isParentActive()))
                {
                    dlg = new ConvertToTopLevelSupplierPromptDialog(MessageVSM.ACTIVATE_SUPPLIER_WITH_CHILDREN_PROMPT.args(new Object[]{Supplier.DEFINITION.getName()}),
                                                    true);
                }
            }
        }

        // Unlike the plain prompt below, this listener calls only performAction and does not call
        // doRefresh.
        if (dlg != null)
        {
            dlg.addListener(new DialogListener() 
            {
                public void dialogClosed(BaseDialog dialog) 
                {
                    // Cancelling either dialog leaves every supplier unchanged.
                    if (!dialog.isCanceled()) 
                    {
                        try 
                        {
                            performAction();
                        } 
                        catch (RMException e) 
                        {
                            // An RMException from performAction is shown to the user instead of
                            // being rethrown out of the dialog callback.
                            new ErrorDialog(e).setVisible(true);
                            return;
                        }
                    }
                }
            });
            dlg.setVisible(true);
        }
        else
        {
            // Show regular prompt
            MessageDialog promptDialog = new MessageDialog(
                   Message.ACTIVATE_THIS_OBJECTS.args(new Object[]{Supplier.DEFINITION.getName()}),
                   MessageVSM.ACTIVATE_SELECTED_OBJECTS_CONFIRM.args(new Object[]{Supplier.DEFINITION.getName()}),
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
                            // The refresh runs only after performAction returns without an
                            // RMException.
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
    }
    
    /**
     * In a form, this refreshes the form and the source records tab, locks down the contacts tab,
     * and then closes the form if a table is showing its object and refreshes that table. Without
     * a form, it refreshes the action's own table and clears its selection, so the previous
     * selection is not carried over.
     */
    public void doRefresh()
    {
        BaseForm form = getForm();

        if (form != null)
        {
            // Activate action in form refreshes form and searches 
            // for grid that source rec is displayed in to refresh
            // its list (by row-level securty) after activate.
            // Update source records tab, if defined 
            form.doRefresh();

            // Optimized table related refresh
            // Source records, list supplier's duplicates
            RelatedTableTab relatedTab = (RelatedTableTab) form.getRelatedTab(Supplier.SOURCE_RECORDS);

            if (relatedTab != null)
            {
                if (relatedTab.getTable() != null)
                    relatedTab.getTable().refresh();
            }

            // Supplier contacts, hide activate user action and remove insert/delete
            relatedTab = (RelatedTableTab) form.getRelatedTab(SupplierForm.SupplierContactsTab.class);

            if (relatedTab != null)
            {
                if (relatedTab.getTable() != null)
                {
                    // In the contacts tab, the user activation action is hidden and the insert and
                    // delete actions are removed, so contacts cannot be changed from this view
                    // after an activation.
                    relatedTab.getTable().getDataAction(ActivateUserAction.class).setVisible(false);
                    relatedTab.getTable().removeInsertAction();
                    relatedTab.getTable().removeDeleteAction();
                }
            }            

            // Refresh table if present
            BaseTable table = TableUtil.getTable(form.getObject());
            if (table != null)
            {
                // The form is closed before the table that displays its object is refreshed; the
                // table is looked up through TableUtil from the form's object.
                form.close();
                table.refresh();
            }
        }
        else if (getTable() != null)
        {
            getTable().refresh();
            getTable().clearSelection();
        }
    }

    /**
     * REQUIRED joins a running transaction or starts one. rollbackFor Throwable makes the checked
     * RMException roll back too, which Spring does not do by default, so a failed duplicate
     * activation undoes the main activation.
     */
    @Transactional(propagation=Propagation.REQUIRED, rollbackFor={Throwable.class})
    public void performAction() throws RMException
    {
        if (getForm() != null)
        {
            Supplier supplier = (Supplier) getForm().getObject();

            // The order is activation, then tracking, then duplicates; each step runs in the same
            // transaction.
            SupplierManager.getInstance().activate(supplier);
            
            // Every supplier and duplicate activated by this class gets tracking with these same
            // arguments.
            supplier.createActivateDicontinuedTracking(2, 0);
            
            activateDuplicates(supplier);
        }
        else if (getTable() != null)
        {
            List suppliers = getTable().getSelectedObjects();
            
            // The whole selection is passed to SupplierManager in one call, including any entries
            // that are not Supplier instances; only the loop below skips those.
            SupplierManager.getInstance().activate(suppliers);
            
            Iterator it = suppliers.iterator();
        	while (it.hasNext())
        	{
        		Object supplierObject = it.next();
        		if (supplierObject instanceof Supplier)
                {
        			((Supplier) supplierObject).createActivateDicontinuedTracking(2, 0);
        			
        			activateDuplicates(((Supplier)supplierObject));
                }
        	}
        }
    }
    
    // Reactivates the discontinued duplicates of the given supplier
    private void activateDuplicates(Supplier supplier) throws RMException 
    {
    	// Only duplicates that are currently discontinued are activated and tracked, and the
    	// others are left as they are. An empty set does nothing, and duplicates of duplicates are
    	// not followed.
    	Set duplicatesSet = supplier.getDuplicates();
    	Iterator iter = duplicatesSet.iterator();
    	while (iter.hasNext()) 
    	{
    		Supplier duplicate = ((Supplier)iter.next());
    		if (duplicate.isDiscontinued())
    		{
    			SupplierManager.getInstance().activate(duplicate);
                duplicate.createActivateDicontinuedTracking(2, 0);
    		}
		}
    }

    /**
     * Workflows are triggered only for a form supplier. A table activation triggers none here, and
     * a form supplier triggers workflows for every duplicate in its set, whether or not
     * activateDuplicates reactivated it.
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
                
                // Trigger workflow on duplicates as well
                Set duplicatesSet = supplier.getDuplicates();
            	Iterator iter = duplicatesSet.iterator();
            	while (iter.hasNext()) 
            	{
            		Supplier duplicate = ((Supplier)iter.next());
            		triggerDataActionWorkflows(duplicate);
            		
    			}
            }
        } 
        catch (PersistenceException e) {
            // The exception is logged and not rethrown. Because the try wraps the loop, a failure
            // on one duplicate skips the workflows of the duplicates after it.
            s_log.error(e);
        }
    }
    
    /**
     * The refresh is skipped when ServiceRequestContext reports a service request, so no form or
     * table updates run for that call.
     */
    protected void doAftertWorkflowCompletion() 
    {
        if (!ServiceRequestContext.isServiceRequest())
        	doRefresh();
    }
}
