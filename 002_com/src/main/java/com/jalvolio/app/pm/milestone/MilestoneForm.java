/*
 * Lays out the milestone form: name, status, project, owner and due date first, then a row with
 * the scheduled, projected and actual start and end dates, then the description. It adds tabs for
 * the team (parties by role), the tasks and the issues of the milestone.
 */
package com.jalvolio.app.pm.milestone;

import com.jalvolio.app.DynamicForm;
import com.jalvolio.app.pm.PMRelatedTableTab;
import com.jalvolio.app.pm.issue.RelatedIssuesTab;
import com.jalvolio.app.pm.task.RelatedTasksTab;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.model.pm.Milestone;
import com.jalvolio.model.pm.Party;

/**
 * Form of a milestone of a project: its details and dates, then its team, its tasks and its issues.
 */
public class MilestoneForm extends DynamicForm {

	public MilestoneForm() {
		super(Milestone.DEFINITION, Message.MILESTONE, Milestone.TYPE);
		// A width of 950 leaves room for the six date controls in one row.
		setPreferredWidth(950);

		addControl(Milestone.NAME);
		addControl(Milestone.STATUS);
		addControl(Milestone.PROJECT);
		addControl(Milestone.OWNER);
		addControl(Milestone.DUE_DATE);

		// The date controls begin on a new row so that they stay apart from the identity fields.
		startNewRow(true);
		addControl(Milestone.SCHEDULED_START_DATE);
		addControl(Milestone.SCHEDULED_END_DATE);
		addControl(Milestone.PROJECTED_START_DATE);
		addControl(Milestone.PROJECTED_END_DATE);
		addControl(Milestone.ACTUAL_START_DATE);
		addControl(Milestone.ACTUAL_END_DATE);

		startNewRow(true);
		addControl(Milestone.DESCRIPTION);

		// The team tab sorts the milestone's parties by role and uses the Team title.
		addRelatedTab(new PMRelatedTableTab(Milestone.PARTIES, Party.ROLE, MessagePGM.TEAM));
		addRelatedTab(new RelatedTasksTab(Milestone.TASKS));
		addRelatedTab(new RelatedIssuesTab(Milestone.ISSUES));
	}
}
