/*
 * Lists parties with role, name and type columns. When the table sits on a related tab, it hides
 * insert for a milestone whose status is Closed or Complete. While insert stays visible, it also
 * adds an add-team-members action for a milestone or project owner. Before deleting, it blocks the
 * whole delete if any selected party is still assigned to a task.
 */
package com.jalvolio.app.pm.party;

import com.jalvolio.app.pm.milestone.MilestoneForm;
import com.jalvolio.app.pm.milestone.action.AddMilestoneTeamMemberAction;
import com.jalvolio.app.pm.project.action.AddProjectTeamMemberAction;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.model.pm.Milestone;
import com.jalvolio.model.pm.Party;
import com.jalvolio.model.pm.Project;
import com.jalvolio.model.pm.Task;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.action.InsertAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.RelatedTableTab;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.ObjectUtil;

import java.util.List;

/**
 * The default table for displaying {@link Party} objects.
 */
public class PartyTable extends BaseTable
{
	public PartyTable()
	{
		super(Party.DEFINITION);
		addColumn(Party.ROLE);
		addColumn(Party.NAME, true);
		addColumn(Party.TYPE);
	}

	public void setRelatedTableTab(RelatedTableTab tab)
	{
		if (tab.getForm() instanceof MilestoneForm)
		{
			MilestoneForm form = (MilestoneForm)tab.getForm();
			Milestone milestone = (Milestone)form.getObject();

			// Status is compared with literal strings, and insert is hidden before the base tab
			// setup runs.
			if (ObjectUtil.equals(milestone.getStatus(), "Closed") || ObjectUtil.equals(milestone.getStatus(), "Complete"))
			{
				getDataAction(InsertAction.class).setVisible(false);
			}
		}
		super.setRelatedTableTab(tab);

		// The team of a project or milestone also takes users picked in a list, where insert is offered.
		Persistent owner = tab.getForm().getObject();
		// Milestone is tested first, and any owner that is neither a milestone nor a project gives
		// null, so no extra action is added.
		Class<? extends DataAction> add = owner instanceof Milestone ? AddMilestoneTeamMemberAction.class
				: (owner instanceof Project ? AddProjectTeamMemberAction.class : null);
		// Testing insert visibility here means a closed or complete milestone gets neither insert
		// nor the add-team action.
		if (add != null && getDataAction(InsertAction.class).isVisible())
		{
			AbstractAddTeamMembersAction action = (AbstractAddTeamMembersAction) Party.DEFINITION.createDataAction(add);
			// The action is given its owner and added only when isAllowed returns true.
			if (action.isAllowed())
			{
				action.setOwner(owner);
				addDataAction(action);
			}
		}
	}

	public void doPromptDelete()
	{
		List<Persistent> objectsToDelete = getSelectedObjects();
		for (Persistent obj : objectsToDelete)
		{
			Party party = (Party)obj;
			// One query runs per selected party. The first party with any assigned task shows the
			// error and returns, so no party is deleted, not even the unassigned ones.
			ObjectList<Task> partyValue = Task.select().where(Task.ASSIGNED_PARTY.isEqualTo(party)).execute();
			if (partyValue.size() > 0)
			{
				new MessageDialog(Message.ERROR, MessagePGM.CAN_ONLY_DELETE_ROLES_NOT_ASSIGNED_TO_TASK, Buttons.OK).setVisible(true);
				return;
			}
		}
		super.doPromptDelete();
	}
}
