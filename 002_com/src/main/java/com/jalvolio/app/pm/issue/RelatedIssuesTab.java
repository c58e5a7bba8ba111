/*
 * Shows the issues of a program, project or milestone, sorted by creation date. Besides the
 * inherited default query, it offers two named queries that divide the issues by status: open (any
 * status other than Closed, or no status) and closed.
 */
package com.jalvolio.app.pm.issue;

import com.jalvolio.app.pm.PMRelatedTableTab;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.pm.Issue;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.table.BaseTable;

/**
 * Related tab of the issues of a program or project, newest first, with the queries of the open
 * and of the closed ones besides all of them.
 */
public class RelatedIssuesTab extends PMRelatedTableTab {

	/**
	 * Compared as an exact string against the issue status, in both named queries.
	 */
	private static final String CLOSED = "Closed";

	public RelatedIssuesTab(Attribute attribute) {
		// Issue.CREATION_DATE is the sort attribute; the null third argument leaves the tab's
		// title to the superclass.
		super(attribute, Issue.CREATION_DATE, null);
	}

	@Override
	protected void populateTable(BaseTable table, Persistent object) {
		super.populateTable(table, object);
		// Example: the statuses In Progress and null both fall under the open query; the explicit
		// null test makes sure issues without a status are not missed.
		ObjectQuery<? extends Persistent> open = getQuery(object).and(Issue.STATUS.isNotEqualTo(CLOSED).or(Issue.STATUS.isNull()));
		open.setName(MessagePGM.OPEN_ISSUES);
		table.addQuery(open);
		// Only an issue whose status is exactly Closed appears here, so the two queries together
		// cover every issue.
		ObjectQuery<? extends Persistent> closed = getQuery(object).and(Issue.STATUS.isEqualTo(CLOSED));
		closed.setName(MessagePGM.CLOSED_ISSUES);
		table.addQuery(closed);
	}
}
