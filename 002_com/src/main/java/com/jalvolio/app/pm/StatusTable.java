/*
 * Builds a table for a business object definition. At construction it registers one extra named
 * query: rows whose status attribute holds an active status, combined with the table's row level
 * security condition when there is one.
 */
package com.jalvolio.app.pm;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.table.BaseTable;

/**
 * Table of objects that have a program management status (projects, tasks). Next to the table's
 * queries it offers the query of the active ones: those in one of the {@link Status#getActiveStatuses()
 * active statuses}, within the table's row level security.
 */
public class StatusTable extends BaseTable {

	private static final long serialVersionUID = 1L;

	private final Attribute _statusAttribute;

	public StatusTable(BusinessObjectDefinition<? extends Persistent> bod, Attribute statusAttribute) {
		super(bod);
		// Must be assigned before addActiveQuery runs, because that method reads this field.
		// Swapping the two lines would make it call isContainedIn on null.
		_statusAttribute = statusAttribute;
		addActiveQuery(bod);
	}

	/** The attribute that holds the status of the objects. */
	public Attribute getStatusAttribute() {
		return _statusAttribute;
	}

	private void addActiveQuery(BusinessObjectDefinition<? extends Persistent> bod) {
		Expression active = _statusAttribute.isContainedIn(Status.getActiveStatuses());
		ObjectQuery<? extends Persistent> rls = getRowLevelSecurity();
		// With no security query or no where clause, only the status filter applies. Otherwise
		// both conditions must hold.
		Expression where = (rls == null || rls.getWhere() == null) ? active : rls.getWhere().and(active);
		ObjectQuery<? extends Persistent> query = bod.select().where(where);
		// The query name is the ACTIVE message, a space and the definition's plural.
		query.setName(Message.ACTIVE.append(" ").append(bod.getPlural()));
		addQuery(query);
	}
}
