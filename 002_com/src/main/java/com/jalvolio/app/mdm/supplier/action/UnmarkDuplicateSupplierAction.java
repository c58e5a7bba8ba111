/*
 * Asks for confirmation, then clears the duplicate mark through SupplierManager, either on the
 * single Supplier in a form or on every Supplier selected in a table. A base rule set in the
 * constructor limits the action to Suppliers whose status is "Duplicate" and whose record state is
 * 0. afterCommit refreshes the form or, when there is no form, refreshes the table and clears its
 * selection. In both unmarkDuplicate and afterCommit the form takes priority over the table.
 */
package com.jalvolio.app.mdm.supplier.action;

import com.ibm.emptoris.tx.synchronization.AfterCommitSynchronizationTask;
import com.jalvolio.app.mdm.supplier.SupplierManager;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class UnmarkDuplicateSupplierAction extends DataAction implements AfterCommitSynchronizationTask
{
	/**
	 * Public no-arg Constructor.
	 */
	public UnmarkDuplicateSupplierAction()
	{
		super(Supplier.DEFINITION, MessageVSM.UNMARK_DUPLICATE, MessageVSM.UNMARK_DUPLICATE_DESCRIPTION
			.args(Supplier.DEFINITION.getName()),
			BaseImage.getImage(ResourcePath.IMAGE_ICON, "duplicate"), false, true);

		// The action is made available only for duplicate Suppliers with record state 0.
		Expression baseRule = Supplier.STATUS.isEqualTo("Duplicate");
		baseRule = baseRule.and(Supplier.RECORD_STATE.isEqualTo(0));
		// The combined expression is handed to DataAction, which holds it as this action's base
		// rule.
		setBaseRule(baseRule);
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see nextapp.echo2.app.event.ActionListener#actionPerformed(nextapp.echo2.app.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent event)
	{
		// Display the warning prompt.
		MessageDialog promptDialog = new MessageDialog(MessageVSM.UNMARK_DUPLICATE,
			MessageVSM.UNMARK_DUPLICATE_CONFIRM.args(Supplier.DEFINITION.getName()), Buttons.YES_NO);
		promptDialog.addListener(new DialogListener()
		{
			/**
			 * {@inheritDoc}
			 *
			 * @see com.jalvolio.ui.dialog.DialogListener#dialogClosed(com.jalvolio.ui.dialog.BaseDialog)
			 */
			@Override
			public void dialogClosed(final BaseDialog dialog)
			{
				// If the prompt was accepted, perform the action.
				if (!dialog.isCanceled())
				{
					try
					{
						// No refresh happens here; the view is refreshed only in afterCommit. On
						// an RMException the error is shown and the dialog handler ends.
						unmarkDuplicate();
					}
					catch (RMException exception)
					{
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
	 * Unmarks the Supplier as a duplicate.
	 *
	 * @throws RMException Error executing the Action.
	 */
	@Transactional(propagation=Propagation.REQUIRED, rollbackFor=Throwable.class)
	private void unmarkDuplicate() throws RMException
	{
		// The form is checked first, so an action with both a form and a table unmarks only the
		// form's Supplier; with neither, nothing is changed.
		if (getForm() != null)
		{
			// Unmarks a single Supplier as a duplicate.
			Supplier supplier = (Supplier)(getForm().getObject());

			SupplierManager.getInstance().unmarkDuplicate(supplier);
		}
		else if (getTable() != null)
		{
			// Unmark multiple Suppliers as duplicates.
			List objects = getTable().getSelectedObjects();
			// The whole selection list goes to the manager in a single call, and an empty
			// selection is passed through without a check.
			SupplierManager.getInstance().unmarkDuplicate(objects);
		}
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see com.ibm.emptoris.tx.synchronization.AfterCommitSynchronizationTask#afterCommit()
	 */
	public void afterCommit()
	{
		// Refresh the view.
		BaseForm form = getForm();
		if (form != null)
		{
			form.doRefresh();
		}
		else if (getTable() != null)
		{
			getTable().refresh();
			// The selection is cleared after the refresh, so the rows that were just unmarked are
			// no longer selected for the next action.
			getTable().clearSelection();
		}
	}

}
