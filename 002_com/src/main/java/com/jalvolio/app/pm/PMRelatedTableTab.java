package com.jalvolio.app.pm;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.RelatedTableTab;
import com.jalvolio.ui.table.BaseTable;

/**
 * Related tab of a program management form (program, project): the objects of a collection
 * attribute in the order of one of their attributes, under the given label (the attribute's label
 * when null). Nothing can be added to a closed object.
 */
public class PMRelatedTableTab extends RelatedTableTab {

	public PMRelatedTableTab(Attribute attribute, Attribute orderByAttribute, Message label) {
		super(attribute, orderByAttribute);
		if (label != null) {
			setLabel(label);
		}
	}

	@Override
	protected void populateTable(BaseTable table, Persistent object) {
		super.populateTable(table, object);
		if (object != null && object.getDefinition().getAttribute("status") != null
			&& Status.CLOSED.equals(object.getValue(object.getDefinition().getAttribute("status")))) {
			table.removeInsertAction();
		}
	}
}
