/*
 * Supplies the task-specific parts of the add-suppliers action: the task as owner, the suppliers
 * its task-supplier links point to, and how a new link is made. setTask must be called first,
 * because getLinkedSuppliers and link dereference _task.
 */
package com.jalvolio.app.pm.supplier;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.pm.Task;
import com.jalvolio.model.pm.TaskSupplier;
import com.jalvolio.or.Persistent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Links suppliers to a task (its task suppliers).
 */
public class AddSuppliersToTaskAction extends AbstractAddSuppliersAction {

	private Task _task;

	public AddSuppliersToTaskAction() {
		super(MessagePGM.ADD_SUPPLIERS_TO_THIS_TASK);
	}

	public void setTask(Task task) {
		_task = task;
	}

	@Override
	protected Persistent getOwner() {
		return _task;
	}

	@Override
	protected Collection<Supplier> getLinkedSuppliers() {
		List<Supplier> suppliers = new ArrayList<Supplier>();
		// One entry per link, so a supplier that is linked twice appears twice in the result.
		for (TaskSupplier link : _task.getTaskSuppliers()) {
			suppliers.add(link.getSupplier());
		}
		return suppliers;
	}

	@Override
	protected void link(Supplier supplier) throws RMException {
		// A fresh link is given its supplier and attached to the task before it is saved.
		TaskSupplier link = TaskSupplier.DEFINITION.newInstance();
		link.setSupplier(supplier);
		_task.addTaskSupplier(link);
		link.saveOrUpdate();
	}
}
