/*
 * Edits a program through a dynamic form that lays out its fields and adds related tabs for
 * objectives, team, projects and issues. The owner picker is limited by the query from
 * getOwnerDefaultRowLevelSecurity. setObject attaches one listener to the currency control, and a
 * change there pushes the chosen currency into every currency control on the form. applyChanges
 * lets the base form copy the control values, then has the program update its own status.
 */
package com.jalvolio.app.pm.program;

import com.jalvolio.app.DynamicForm;
import com.jalvolio.app.gateway.GatewayRuntimeParameter;
import com.jalvolio.app.pm.PMRelatedTableTab;
import com.jalvolio.app.pm.issue.RelatedIssuesTab;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.Currency;
import com.jalvolio.model.pm.Objective;
import com.jalvolio.model.pm.Party;
import com.jalvolio.model.pm.Program;
import com.jalvolio.model.pm.Project;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.form.control.CurrencyControl;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.PopupListControl;

import nextapp.echo2.app.event.ActionEvent;

public class ProgramForm extends DynamicForm
{
	/**
	 * This flag stops a second currency listener from being added when setObject is called again
	 * for another program.
	 */
	private boolean _listeningToCurrencyControl;

	public ProgramForm()
	{
		super(Program.DEFINITION, MessagePGM.PROGRAM_DETAILS, Program.TYPE);

		addControl(Program.STRATEGIC);
		addControl(Program.NAME);
		addControl(Program.STATUS);
		 FormControl ownerControl = addControl(Program.OWNER);
		 // Only a popup list control takes the row level security query, and any other owner
		 // control is left unrestricted.
		 if(ownerControl != null && ownerControl instanceof PopupListControl){
			PopupListControl popupControl = (PopupListControl)ownerControl;
			popupControl.setRowLevelSecurity(getOwnerDefaultRowLevelSecurity());
		 }
		addControl(Program.START_DATE);
		addControl(Program.PRACTICE);
		addControl(Program.END_DATE);
		addControl(Program.CURRENCY);
		// The savings and spend amounts start on a new row, after the currency they are shown in.
		startNewRow(true);
		addControl(Program.RECORDED_SAVINGS);
		addControl(Program.APPROVED_SAVINGS);
		addControl(Program.RECORDED_SPEND);
		addControl(Program.APPROVED_SPEND);
		addControl(Program.REFERENCE);
		addControl(Program.DESCRIPTION);
		addRelatedTab(new ObjectivesTab());
		addRelatedTab(new PMRelatedTableTab(Program.PARTIES, Party.ROLE, MessagePGM.TEAM));
		addRelatedTab(new PMRelatedTableTab(Program.PROJECTS, Project.NAME, null));
		addRelatedTab(new RelatedIssuesTab(Program.ISSUES));
	}

	private void doCurrencyChanged()
	{
		Currency currency = (Currency)getControl(Program.CURRENCY).getValue();
		// A cleared currency leaves each currency control with the currency it already had.
		if (currency != null)
		{
			for (FormControl ctrl: getControls())
			{
				if (ctrl instanceof CurrencyControl)
				{
					((CurrencyControl)ctrl).setCurrency(currency);
				}
			}
		}
	}

	public void setObject(Persistent object)
	{
		super.setObject(object);
		// The flag is set even when no currency control exists, so the lookup is not repeated on
		// later calls.
		if (!_listeningToCurrencyControl)
		{
			FormControl currency = getControl(Program.CURRENCY);
			if (currency != null)
			{
				currency.addActionListener(new BaseActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						doCurrencyChanged();
					}
				}
				);
			}
			_listeningToCurrencyControl = true;
		}
	}

	public void applyChanges()
      throws ValidationException
	{
		// The status update runs after the base call, so it works from the values just copied out
		// of the controls.
		super.applyChanges();
		((Program)getObject()).updateStatus();
	}

	/**
	 * Narrows the objectives tab to objectives with no project, so only objectives tied to the
	 * program itself appear.
	 */
	private static final class ObjectivesTab extends PMRelatedTableTab
	{
		private ObjectivesTab()
		{
			super(Program.OBJECTIVES, Objective.PRIORITY, null);
		}

		protected ObjectQuery<? extends Persistent> getQuery(Persistent object)
		{
			ObjectQuery<? extends Persistent> query = super.getQuery(object);
			query = query.and(Objective.PROJECT.isNull());
			return query;
		}
	}
	
	/**
	 * Row level security for choosing a program owner: users enabled for PGM who belong to a group
	 * that can edit programs.
	 */
	public static ObjectQuery<ApplicationUser> getOwnerDefaultRowLevelSecurity() {
		// The user must have an enabled application named PGM.
		Expression enabledForPGM = com.jalvolio.model.mdm.ApplicationUser.applications().enabled().isTrue().and(com.jalvolio.model.mdm.ApplicationUser.applications().name().isEqualTo("PGM"));//active for PM
        // The user must also belong to a group listed in GROUPS_CAN_EDIT_PROGRAMS.
        Expression canEditPrograms = com.jalvolio.model.mdm.ApplicationUser.applicationUserGroups().groupRef().isContainedIn(GatewayRuntimeParameter.GROUPS_CAN_EDIT_PROGRAMS);
        // The query joins the user definition's own row level security with both conditions, so a
        // user must meet all three to be listed.
        ObjectQuery<ApplicationUser> rls = com.jalvolio.model.mdm.ApplicationUser.DEFINITION.getRowLevelSecurity().and(enabledForPGM).and(canEditPrograms);
        rls.setRowLevelSecurity(true);
        rls.setName(MessageVSM.INTERNAL_USERS);
        return rls;
	}
}
