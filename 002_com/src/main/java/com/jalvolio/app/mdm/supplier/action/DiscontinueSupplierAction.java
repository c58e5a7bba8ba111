/*
 * Discontinues suppliers, either the one shown in an open form or the rows selected in a table,
 * once the user confirms in a dialog. resetState shows or enables the action, and actionPerformed
 * picks the prompt. On confirmation, performAction discontinues each supplier inside a
 * transaction, records tracking and discontinues its duplicates. afterCommit triggers workflows
 * for the form's supplier and its duplicates. doAftertWorkflowCompletion then refreshes the UI
 * unless the call runs as a service request.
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
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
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

/**
 * Action for discontinue supplier. If accessed by a form, discontinues the
 * supplier in context. If accessed from a table, discontinues selected
 * suppliers.
 */
public class DiscontinueSupplierAction extends DataAction implements
		AfterCommitSynchronizationTask {
	
	/** logger */
	private static final Logger s_log = Logger.getLogger(DiscontinueSupplierAction.class.getName());

	/**
	 * Create action.
	 */
	public DiscontinueSupplierAction() {
		super(
			Supplier.DEFINITION, 
			MessageVSM.DISCONTINUE, 
			MessageVSM.DISCONTINUE_SUPPLIER_DESCRIPTION.args(Supplier.DEFINITION.getName()), 
			BaseImage.getImage(ResourcePath.IMAGE_ICON, "discontinue"),
			false,
			true
		);
		
		// Limits the action to suppliers whose RECORD_STATE equals 0, on top of the per-instance
		// checks in resetState.
		setBaseRule(Supplier.RECORD_STATE.isEqualTo(0));
	}

	/**
	 * Enables or disables action.
	 */
	public void resetState() {
		super.resetState();

		// The form path only toggles visibility and leaves the enabled state as super.resetState
		// set it; a null form object leaves visibility unchanged too.
		if (getForm() != null) {
			Supplier supplier = (Supplier) getForm().getObject();
			if (supplier != null) {
				setVisible(supplier.isDiscontinueAllowed());
			}
		} else if (getTable() != null) {
			// Starts enabled, and the first selected supplier that fails the check disables the
			// action and returns. An empty selection also disables it, so a click always has at
			// least one row.
			setEnabled(true);
			Collection objects = getTable().getSelectedObjects();
			if (objects.size() >= 1) {
				for (Iterator it = objects.iterator(); it.hasNext();) {
					Supplier supplier = (Supplier) it.next();
					
					SupplierTable table = (SupplierTable)getTable();
					
					// A table whose row-level security is named like the DISCONTINUED message
					// disables the action for every selection, whatever the supplier allows.
					if(table.getRowLevelSecurity().getName().equals(MessageVSM.DISCONTINUED) || !supplier.isDiscontinueAllowed()){	
						setEnabled(false);
						return;
					}
				}
			} else {
				setEnabled(false);
			}
		}
	}

	/**
	 * Discontinues selected suppliers or supplier contained within form.
	 * 
	 * @param event
	 * action event
	 * 
	 */
	public void actionPerformed(ActionEvent event) {
		// Only the form path can raise the convert-to-top-level prompt; table selections always
		// get the yes/no confirmation built by getConfirmationMessage.
		BaseForm form = getForm();
		ConvertToTopLevelSupplierPromptDialog convertToTopLevelPromptDialog = null;

		if (form != null) {
			Supplier supplier = (Supplier) form.getObject();
			
			// Master and non-master suppliers differ only in the prompt text. A supplier with no
			// active children gets no prompt here and falls through to the plain confirmation.
			if (supplier.isMaster()) {
				if (supplier.hasActiveChildren()) {
					convertToTopLevelPromptDialog = new ConvertToTopLevelSupplierPromptDialog(
						MessageVSM.DISCONTINUE_SUPPLIER_MASTER_WITH_CHILDREN_PROMPT.args(Supplier.DEFINITION.getName()),
						false
					);
				}
			} else {
				if (supplier.hasActiveChildren()) {
					convertToTopLevelPromptDialog = new ConvertToTopLevelSupplierPromptDialog(
						MessageVSM.DISCONTINUE_SUPPLIER_WITH_CHILDREN_PROMPT.args(Supplier.DEFINITION.getName()),
						false
					);
				}
			}
		}

		if (convertToTopLevelPromptDialog != null) {
			convertToTopLevelPromptDialog.addListener(new DialogListener() {
				public void dialogClosed(BaseDialog dialog) {
					if (!dialog.isCanceled()) {
						try {
							// Refresh runs only after performAction returns; if it throws, the
							// error dialog is shown and the UI is not refreshed.
							performAction();
							doRefresh();
						} catch (RMException e) {
							new ErrorDialog(e).setVisible(true);
						}
					}
				}
			});
			convertToTopLevelPromptDialog.setVisible(true);
		} else {
			Message confirmation = getConfirmationMessage();
			
			MessageDialog promptDialog = new MessageDialog(
				MessageVSM.DISCONTINUE_OBJECT.args(Supplier.DEFINITION.getName()),
				confirmation,
				Buttons.YES_NO
			);
			promptDialog.addListener(new DialogListener() {
				public void dialogClosed(BaseDialog d) {
					if (!d.isCanceled()) {
						try {
							performAction();
						} catch (RMException e) {
							new ErrorDialog(e).setVisible(true);
						}
					}
				}
			});
			promptDialog.setVisible(true);
		}
	}

	/**
	 * Refreshes discontinued supplier.
	 * 
	 */
	public void doRefresh() {
		// For a form, refreshes the form and its Source Records table. On the contacts tab it
		// hides ActivateUserAction and removes insert and delete. If TableUtil finds a table
		// showing the object, it closes the form and refreshes that table.
		BaseForm form = getForm();
		
		if (form != null) {
			form.doRefresh();
			
			RelatedTableTab sourceSuppliersTab = (RelatedTableTab) form
				.getRelatedTab(Supplier.SOURCE_RECORDS);
			
			if ((sourceSuppliersTab != null)
					&& (sourceSuppliersTab.getTable() != null)) {
				
				sourceSuppliersTab.getTable().refresh();
			}
			
			RelatedTableTab contactSuppliersTab = (RelatedTableTab) form
					.getRelatedTab(SupplierForm.SupplierContactsTab.class);
			
			if ( (contactSuppliersTab != null) && (contactSuppliersTab.getTable() != null) ) {
				
				contactSuppliersTab.getTable().getDataAction(ActivateUserAction.class).setVisible(false);
				contactSuppliersTab.getTable().removeInsertAction();
				contactSuppliersTab.getTable().removeDeleteAction();
				
			}

			BaseTable table = TableUtil.getTable(form.getObject());
			
			if (table != null) {
				form.close();

				table.refresh();
			}
		} else if (getTable() != null) {
			getTable().refresh();
			// Clearing the selection makes the next resetState see an empty selection and disable
			// the action.
			getTable().clearSelection();
		}
	}

	/**
	 * Gets message to use in confirmation dialog.
	 * 
	 * @return
	 * confirm message
	 */
	private Message getConfirmationMessage() {
		// Returns null when there is neither a form nor a table. Otherwise it picks a confirmation
		// by whether a master is involved.
		Message confirmation = null;
		
		if (getForm() != null) {
			Supplier supplier = (Supplier) getForm().getObject();
			if (supplier.isMaster()) {
				confirmation = (MessageVSM.DISCONTINUE_SUPPLIER_MASTER_WARNING.args(Supplier.DEFINITION.getName())
					.append("\n\n"))
					.append(MessageVSM.DISCONTINUE_SUPPLIER_CONFIRM
					.args(Supplier.DEFINITION.getName()));
			} else {
				confirmation = MessageVSM.DISCONTINUE_SUPPLIER_CONFIRM.args(Supplier.DEFINITION.getName());
			}
		} else if (getTable() != null) {
			List selected = getTable().getSelectedObjects(true);

			boolean isMasterIncluded = false;
			
			for (Persistent p : (List<Persistent>) selected) {
				Supplier sup = (Supplier) p;
				if (sup.isMaster()) {
					isMasterIncluded = true;
					break;
				}
			}

			// Example: selecting three suppliers with one master gives the in-selection notice,
			// then the master warning, then the confirm text. Selecting only a single master gives
			// just the warning and the confirm text.
			if (isMasterIncluded && selected.size() > 1) {
				confirmation = MessageVSM.DISCONTINUE_SUPPLIER_MASTER_IN_SELECTION
					.append("\n\n")
					.append(MessageVSM.DISCONTINUE_SUPPLIER_MASTER_WARNING)
					.args(Supplier.DEFINITION.getName())
					.append("\n\n")
					.append(MessageVSM.DISCONTINUE_SUPPLIER_CONFIRM
					.args(Supplier.DEFINITION.getName()));
			} else if (isMasterIncluded) {
				confirmation = (MessageVSM.DISCONTINUE_SUPPLIER_MASTER_WARNING
					.args(Supplier.DEFINITION.getName()).append("\n\n"))
					.append(MessageVSM.DISCONTINUE_SUPPLIER_CONFIRM
					.args(Supplier.DEFINITION.getName()));
			} else {
				confirmation = MessageVSM.DISCONTINUE_SUPPLIER_CONFIRM.args(Supplier.DEFINITION.getName());
			}
		}

		return confirmation;
	}

	/**
	 * Performs actual discontinue supplier(s). Discontinues selected suppliers
	 * and their duplicates.
	 * 
	 * @exception RMException
	 * general exception
	 */
	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = Throwable.class)
	public void performAction() throws RMException {
		// The Spring annotation declares a transaction that joins an existing one or starts a new
		// one, rolled back on any Throwable. A failure on one supplier thus rolls back the whole
		// batch.
		if (getForm() != null) {
			Supplier supplier = (Supplier) getForm().getObject();
			SupplierManager.getInstance().discontinue(supplier);
			
			supplier.createActivateDicontinuedTracking(0, 2);
			
			discontinueDuplicates(supplier);
		} else if (getTable() != null) {
			List selectedObjects = getTable().getSelectedObjects();
			SupplierManager.getInstance().discontinue(selectedObjects);
			
			// The whole list goes to SupplierManager at once, but only Supplier entries get
			// tracking and duplicate handling.
			for (Object supplier : selectedObjects) {
				if (supplier instanceof Supplier) {
					((Supplier) supplier).createActivateDicontinuedTracking(0, 2);
					
					discontinueDuplicates((Supplier) supplier);
				}
			}
		}
	}

	/**
	 * Discontinue the suppliers that duplicate the supplier passed in.
	 * 
	 * @param supplier
	 * supplier whose duplicates are discontinued
	 * 
	 * @throws RMException
	 * general exception
	 */
	private void discontinueDuplicates(Supplier supplier) throws RMException {
		// Skips duplicates that refuse discontinuation or are already discontinued, so none is
		// tracked twice. Only direct duplicates are visited; their own duplicates are not
		// followed.
		Set duplicates = supplier.getDuplicates();
		for (Iterator it = duplicates.iterator(); it.hasNext();) {
			
			Supplier duplicate = (Supplier) it.next();
			
			if (duplicate.isDiscontinueAllowed() && !duplicate.isDiscontinued()) {
				SupplierManager.getInstance().discontinue(duplicate);
				
				duplicate.createActivateDicontinuedTracking(0, 2);
			}
		}
	}
	
	/**
	 * Triggers workflows only for the form path, for the supplier and then each duplicate. A
	 * PersistenceException is logged and not rethrown, so it does not propagate to the caller.
	 */
	public void afterCommit() {
		try {			
			if (getForm()!=null) {
				
				Supplier supplier = (Supplier)getForm().getObject();
				
				triggerDataActionWorkflows(supplier);
				
				Set duplicates = supplier.getDuplicates();
				for (Iterator it = duplicates.iterator(); it.hasNext();) {
					Supplier duplicate = (Supplier) it.next();
					triggerDataActionWorkflows(duplicate);
				}	
			}
		}
		catch (PersistenceException e) {
			DiscontinueSupplierAction.s_log.error(e);
        }
	}
	
	protected void doAftertWorkflowCompletion() {
		// Refresh is skipped when ServiceRequestContext reports a service request.
		if (!ServiceRequestContext.isServiceRequest()) {
			doRefresh();
		}
	}
}
