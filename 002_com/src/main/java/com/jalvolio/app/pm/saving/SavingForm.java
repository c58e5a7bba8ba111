/*
 * Builds the workflow-enabled detail form for a saving, laying out its fields in two groups and
 * adding a related parties tab. A listener on the currency control pushes the chosen currency into
 * every currency control on the form. The approver picker is limited by a query, also exposed as a
 * public static method, that narrows the user definition's own row-level security to enabled users
 * of the PGM application who belong to a group allowed to approve savings.
 */
package com.jalvolio.app.pm.saving;

import com.jalvolio.app.gateway.GatewayRuntimeParameter;
import com.jalvolio.app.pm.WorkflowEnabledForm;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.Currency;
import com.jalvolio.model.pm.Saving;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.form.control.CurrencyControl;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.PopupListControl;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Details for saving.
 */
public class SavingForm extends WorkflowEnabledForm
{
	/**
	 * Ctor.
	 */
	public SavingForm()
	{
		super(Saving.DEFINITION, MessageVSM.SAVING_DETAILS, Saving.TYPE);
		// Configure the size.
		setPreferredHeight(525);
		
		addControl(Saving.STATUS);
		// The returned control is kept so its listener can react to currency changes; see
		// doCurrencyChanged.
		FormControl currency = addControl(Saving.CURRENCY);
		currency.addActionListener(new BaseActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{ doCurrencyChanged(); }
		});
		addControl(Saving.PROJECT);
		addControl(Saving.TITLE);
		
		// Fields added after this call begin on a new row, separate from the header fields above.
		startNewRow(true);
		addControl(Saving.BASELINE_SPEND);
		addControl(Saving.PROJECTED_SAVING);
		addControl(Saving.BUSINESS_UNIT);
		addControl(Saving.CATEGORY);
		addControl(Saving.REGION);
		// Supplier is forced to a popup list instead of the field's default control type.
		addControl(Saving.SUPPLIER, ControlType.POPUP_LIST);
		addControl(Saving.DESCRIPTION);
		addControl(Saving.JUSTIFICATION);
		
		// Configure the approver control.
		FormControl approverControl = addControl(Saving.APPROVER);
		// The security query is applied only when addControl returns a PopupListControl; any other
		// result leaves the approver choices unrestricted.
		if ((approverControl != null) && (approverControl instanceof PopupListControl))
		{
			PopupListControl popupControl = (PopupListControl)approverControl;
			popupControl.setRowLevelSecurity(getApproverDefaultRowLevelSecurity());
		}
		
		addRelatedTab(Saving.PARTIES);
	}
	
	/**
	 * Actions to take when the currency has changed.
	 */
	private void doCurrencyChanged()
	{
		// A null currency leaves all currency controls unchanged, since the loop's condition then
		// fails for every control.
		Currency currency = (Currency)getControl(Saving.CURRENCY).getValue();		
		for (FormControl ctrl : getControls())
			if ((ctrl instanceof CurrencyControl) && (currency != null))
				((CurrencyControl)ctrl).setCurrency(currency);
	}
	
	/**
	 * Inherited.
	 */
	@Override
	protected boolean isIncomplete(Persistent object)
	{ return false; }
	
	/**
	 * Inherited.
	 */
	protected void doSubmit()
	{ throw new UnsupportedOperationException(); }
	
	/**
	 * Gets an object query that defines default row level security for the approver control.
	 */
	public static ObjectQuery<ApplicationUser> getApproverDefaultRowLevelSecurity()
	{
		// Matches users who have an application named "PGM" that is enabled.
		Expression enabledForPGM = com.jalvolio.model.mdm.ApplicationUser.applications().enabled().isTrue().and(com.jalvolio.model.mdm.ApplicationUser.applications().name().isEqualTo("PGM"));
		Expression canApproveSavings = com.jalvolio.model.mdm.ApplicationUser.applicationUserGroups().groupRef().isContainedIn(GatewayRuntimeParameter.GROUPS_CAN_APPROVE_SAVINGS);
		// Starting from the definition's row-level security means the two extra conditions can
		// only narrow the visible users, never widen them.
		ObjectQuery<ApplicationUser> rls = com.jalvolio.model.mdm.ApplicationUser.DEFINITION.getRowLevelSecurity().and(enabledForPGM).and(canApproveSavings);
		rls.setName(MessageVSM.INTERNAL_USERS);
		return rls;
	}
}
