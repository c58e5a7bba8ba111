/*
 * Removes links between an owner object and suppliers, from two starting points: the table button
 * asks for confirmation and then passes the selected suppliers to setSuppliers and performAction,
 * while other callers may call those two methods directly. Subclasses supply the owner and the
 * unlinking of a single supplier. performAction loops over the stored list. Only if some link went
 * away does it save the owner, record tracking and trigger workflows, all in one transaction that
 * rolls back on any Throwable.
 */
package com.jalvolio.app.pm.supplier;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Unlinks suppliers from an object (a task or a request): on the suppliers table of its form, which
 * adds the action (TaskSupplierTable; no other supplier table shows it), the selected suppliers, after
 * a confirmation; a web service sets them with {@link #setSuppliers(List)} and runs
 * {@link #performAction()}. Suppliers not linked are skipped.
 */
abstract class AbstractRemoveSuppliersAction extends DataAction {

	private final Message _confirmation;
	/**
	 * Suppliers the next performAction unlinks; each setSuppliers call replaces the list, and the
	 * caller's list is kept as given, not copied.
	 */
	private List<Supplier> _suppliers = new ArrayList<Supplier>();

	protected AbstractRemoveSuppliersAction(Message description, Message confirmation) {
		super(Supplier.DEFINITION, Message.REMOVE, description,
			BaseImage.getImage(ResourcePath.IMAGE_ICON, "remove"), false, false);
		_confirmation = confirmation;
	}

	/** The object the suppliers are unlinked from. */
	protected abstract Persistent getOwner();

	/**
	 * Unlinks one supplier from the owner.
	 *
	 * @return whether the supplier was linked
	 */
	protected abstract boolean unlink(Supplier supplier) throws RMException;

	public void setSuppliers(List<Supplier> suppliers) {
		// A null list becomes an empty one, so performAction then unlinks, saves and triggers
		// nothing.
		_suppliers = (suppliers == null) ? new ArrayList<Supplier>() : suppliers;
	}

	@Override
	public void resetState() {
		super.resetState();
		// Enabled only with an owner, a table and at least one selected row, and only when the
		// owner passes isEnabledFor; a null owner stops the check before isEnabledFor is reached.
		setEnabled(getOwner() != null && getTable() != null && getTable().getSelectionCount() > 0
			&& isEnabledFor(getOwner()));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The selection is copied at click time, so the confirmation acts on the rows that were
		// selected when the dialog opened.
		final List<Supplier> selected = new ArrayList<Supplier>();
		for (Persistent object : getSelectedObjects()) {
			selected.add((Supplier) object);
		}
		MessageDialog dialog = new MessageDialog(MessagePGM.REMOVE_SUPPLIERS, _confirmation, Buttons.OK_CANCEL);
		dialog.addListener(new DialogListener() {
			public void dialogClosed(BaseDialog d) {
				if (!d.isCanceled()) {
					setSuppliers(selected);
					try {
						// refresh runs only after performAction succeeds; an RMException skips it
						// and shows the error instead.
						performAction();
						refresh();
					} catch (RMException ex) {
						new ErrorDialog(ex).setVisible(true);
					}
				}
			}
		});
		dialog.setVisible(true);
	}

	/**
	 * Unlinks the suppliers set with {@link #setSuppliers(List)}, records it in the owner's
	 * tracking and starts the owner's workflows.
	 */
	@Override
	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = Throwable.class)
	public void performAction() throws RMException {
		Persistent owner = getOwner();
		boolean changed = false;
		for (Supplier supplier : _suppliers) {
			// The non-short-circuit |= calls unlink for every supplier; written as changed ||
			// unlink(...), the loop would stop unlinking after the first supplier that was linked.
			changed |= unlink(supplier);
		}
		// When no selected supplier was linked, for example because all were already removed, the
		// owner is not saved and no tracking or workflow happens.
		if (changed) {
			owner.saveOrUpdate();
			createDataActionTracking(owner, getDescription());
			triggerDataActionWorkflows(owner);
		}
	}

}
