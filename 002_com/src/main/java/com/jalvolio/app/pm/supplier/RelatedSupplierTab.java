/*
 * Shows the suppliers of a task, request or project by narrowing the base supplier query to ids
 * gathered from the shown object's supplier links. Tasks and requests use their own links, while a
 * project merges the links of all its undeleted tasks without duplicates. The table is always a
 * TaskSupplierTable, whatever the object.
 */
package com.jalvolio.app.pm.supplier;

import com.jalvolio.model.mdm.Request;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.pm.Project;
import com.jalvolio.model.pm.RequestSupplier;
import com.jalvolio.model.pm.Task;
import com.jalvolio.model.pm.TaskSupplier;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.RelatedTableTab;
import com.jalvolio.ui.table.BaseTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Related tab of the suppliers of a task or request (those linked to it, which the table can link
 * and unlink), or of a project (those linked to its tasks).
 */
public class RelatedSupplierTab extends RelatedTableTab {

	/**
	 * @param form the form the tab is added to; the tab reads its object when it is shown
	 */
	public RelatedSupplierTab(BaseForm form) {
		super(Supplier.DEFINITION, Supplier.DEFINITION.getPlural());
	}

	@Override
	protected BaseTable createTable(Persistent object) {
		return new TaskSupplierTable();
	}

	@Override
	protected ObjectQuery<? extends Persistent> getQuery(Persistent object) {
		ObjectQuery<? extends Persistent> query = super.getQuery(object);
		List<Long> ids = getSupplierIds(object);
		// With no ids, the query gets an id-is-null condition instead of an empty contained-in
		// list.
		return query.and(ids.isEmpty() ? Supplier.ID.isNull() : Supplier.ID.isContainedIn(ids));
	}

	private static List<Long> getSupplierIds(Persistent object) {
		List<Long> ids = new ArrayList<Long>();
		if (object instanceof Task) {
			addTaskSuppliers(ids, (Task) object);
		} else if (object instanceof Request) {
			// Request ids are added as found, without the duplicate check used on the task path.
			for (RequestSupplier link : ((Request) object).getRequestSuppliers()) {
				ids.add(link.getSupplier().getId());
			}
		} else if (object instanceof Project) {
			// For example, two tasks with suppliers 5, 7 and 7, 9 give the ids 5, 7, 9.
			for (Task task : ((Project) object).getUndeletedTasks()) {
				addTaskSuppliers(ids, task);
			}
		}
		// Any object that is not a task, request or project yields an empty list, and therefore
		// the is-null condition.
		return ids;
	}

	private static void addTaskSuppliers(List<Long> ids, Task task) {
		for (TaskSupplier link : task.getTaskSuppliers()) {
			// The check keeps each supplier id once across all tasks of a project.
			if (!ids.contains(link.getSupplier().getId())) {
				ids.add(link.getSupplier().getId());
			}
		}
	}
}
