/*
 * Links suppliers to an owner object through three hooks a subclass supplies: the owner, its
 * linked suppliers, and how one supplier is linked. The interactive path shows the suppliers that
 * are not linked yet in a multi-select popup. The picked suppliers go through setSuppliers and
 * performAction, which runs in one transaction. performAction links each new supplier, and only
 * when at least one was added does it save the owner once, record tracking and start the
 * workflows. The table is refreshed afterwards, and errors show in a dialog.
 */
package com.jalvolio.app.pm.supplier;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.form.control.PopupListDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Links suppliers to an object (a task or a request): on the suppliers table of its form, which
 * adds the action (TaskSupplierTable; no other supplier table shows it), the user picks them from the
 * suppliers not linked yet; a web service sets them with {@link #setSuppliers(List)} and runs
 * {@link #performAction()}. Suppliers already linked are skipped.
 */
abstract class AbstractAddSuppliersAction extends DataAction {

	/**
	 * The list is never null, because setSuppliers replaces null with an empty list.
	 */
	private List<Supplier> _suppliers = new ArrayList<Supplier>();

	protected AbstractAddSuppliersAction(Message description) {
		super(Supplier.DEFINITION, Message.ADD.append("..."), description,
			BaseImage.getImage(ResourcePath.IMAGE_ICON, "add"), false, false);
	}

	/** The object the suppliers are linked to. */
	protected abstract Persistent getOwner();

	/** The suppliers linked to the owner now. */
	protected abstract Collection<Supplier> getLinkedSuppliers();

	/** Links one supplier to the owner. */
	protected abstract void link(Supplier supplier) throws RMException;

	public void setSuppliers(List<Supplier> suppliers) {
		_suppliers = (suppliers == null) ? new ArrayList<Supplier>() : suppliers;
	}

	@Override
	public void resetState() {
		super.resetState();
		// Without an owner the action stays disabled and isEnabledFor is not called; with one, the
		// inherited check decides.
		setEnabled(getOwner() != null && isEnabledFor(getOwner()));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Collects the ids of the suppliers that are already linked, so the picker can leave them
		// out.
		List<Long> linkedIds = new ArrayList<Long>();
		for (Supplier supplier : getLinkedSuppliers()) {
			linkedIds.add(supplier.getId());
		}
		BaseTable table = Supplier.DEFINITION.createDefaultTable();
		// Suppliers can only be picked here, not created.
		table.removeInsertAction();
		// The exclusion narrows the definition's own row level security, so the user still sees
		// only suppliers they are allowed to see.
		ObjectQuery rls = Supplier.DEFINITION.getRowLevelSecurity();
		if (!linkedIds.isEmpty()) {
			// Added only when something is already linked, since the not-contained-in condition is
			// built from that list.
			rls = rls.and(Supplier.ID.isNotContainedIn(linkedIds));
		}
		table.setRowLevelSecurity(rls);
		table.executeDefaultQuery();

		PopupListDialog dialog = new PopupListDialog(getDescription(), table);
		// The dialog stays open when it is cleared, and several suppliers can be picked at once.
		dialog.setCloseOnClear(false);
		dialog.setMultiSelectMode(true);
		dialog.addListener(new DialogListener() {
			public void dialogClosed(BaseDialog d) {
				if (!d.isCanceled()) {
					doAddSuppliers(((PopupListDialog) d).getValueSelected());
				}
			}
		});
		dialog.setVisible(true);
	}

	@SuppressWarnings("unchecked")
	private void doAddSuppliers(Object selected) {
		List<Supplier> suppliers = new ArrayList<Supplier>();
		if (selected instanceof Collection) {
			suppliers.addAll((Collection<Supplier>) selected);
		} else if (selected instanceof Supplier) {
			suppliers.add((Supplier) selected);
		}
		// An empty selection returns before anything is saved or refreshed.
		if (suppliers.isEmpty()) {
			return;
		}
		setSuppliers(suppliers);
		try {
			performAction();
			refresh();
		} catch (RMException e) {
			new ErrorDialog(e).setVisible(true);
		}
	}

	/**
	 * Links the suppliers set with {@link #setSuppliers(List)}, records it in the owner's tracking
	 * and starts the owner's workflows.
	 */
	@Override
	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = Throwable.class)
	public void performAction() throws RMException {
		Persistent owner = getOwner();
		Collection<Supplier> linked = getLinkedSuppliers();
		boolean changed = false;
		for (Supplier supplier : _suppliers) {
			// Skips suppliers that are in the collection read at the start, so a supplier that is
			// already linked causes neither a second link nor a save.
			if (!linked.contains(supplier)) {
				link(supplier);
				changed = true;
			}
		}
		// Example: if two of three picked suppliers are new, link runs twice, but the owner is
		// saved, tracked and passed to the workflows only once; if none is new, nothing happens.
		if (changed) {
			owner.saveOrUpdate();
			// Tracking and workflows come after the save, so they see the owner with its new
			// links.
			createDataActionTracking(owner, getDescription());
			triggerDataActionWorkflows(owner);
		}
	}
}
