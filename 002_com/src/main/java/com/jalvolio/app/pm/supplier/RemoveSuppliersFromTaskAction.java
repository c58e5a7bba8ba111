/*
 * Supplies the task-specific unlink for the remove-suppliers action. Every task-supplier link that
 * points at the given supplier is detached from the task and deleted, and the result tells
 * performAction whether anything changed. setTask must be called before unlink runs.
 */
package com.jalvolio.app.pm.supplier;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.pm.Task;
import com.jalvolio.model.pm.TaskSupplier;
import com.jalvolio.or.Persistent;
import com.jalvolio.util.ObjectUtil;

import java.util.ArrayList;

/**
 * Unlinks suppliers from a task (deletes its task suppliers of them).
 */
public class RemoveSuppliersFromTaskAction extends AbstractRemoveSuppliersAction {

	private Task _task;

	public RemoveSuppliersFromTaskAction() {
		super(MessagePGM.REMOVE_SUPPLIERS_FROM_THIS_TASK,
			MessagePGM.ARE_YOU_SURE_YOU_WANT_TO_REMOVE_THE_SELECTED_SUPPLIERS_FROM_THIS_TASK);
	}

	public void setTask(Task task) {
		_task = task;
	}

	@Override
	protected Persistent getOwner() {
		return _task;
	}

	@Override
	protected boolean unlink(Supplier supplier) throws RMException {
		boolean unlinked = false;
		// Loops over a copy so that removeTaskSupplier can change the task's links without
		// disturbing the iteration; all matching links are removed, not just the first.
		for (TaskSupplier link : new ArrayList<TaskSupplier>(_task.getTaskSuppliers())) {
			if (ObjectUtil.equals(supplier, link.getSupplier())) {
				_task.removeTaskSupplier(link);
				link.delete();
				unlinked = true;
			}
		}
		return unlinked;
	}
}
