/*
 * A supplier table for a related tab on task and request forms, where suppliers are linked to or
 * unlinked from the owning record instead of being inserted or deleted. The constructor switches
 * to FORM_ADD_REMOVE through the overridden setMode, which hides insert and delete every time a
 * mode is set. setRelatedTableTab then adds the permitted add/remove actions, bound to the form's
 * task or request. Each search drops the data-source and linking-status columns.
 */
package com.jalvolio.app.pm.supplier;

import com.jalvolio.app.mdm.request.RequestForm;
import com.jalvolio.app.mdm.supplier.SupplierTable;
import com.jalvolio.app.pm.task.TaskForm;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.pm.Task;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.RelatedTableTab;
import com.jalvolio.ui.table.TableMode;

public class TaskSupplierTable extends SupplierTable {

    public TaskSupplierTable() {
        super();
        // setMode is overridden below, so this call also hides the inherited insert and delete
        // actions.
        this.setMode(TableMode.FORM_ADD_REMOVE);

        getDownloadTableToExcelAction().setVisible(true);
        getDownloadTableToPDFAction().setVisible(true);
        getRefreshTableAction().setVisible(true);

    }

    @Override
    public void setRelatedTableTab(final RelatedTableTab tab) {
        super.setRelatedTableTab(tab);
        // The form's object is cast to Task only for a TaskForm; any other form gets neither task
        // action.
        if (tab.getForm() instanceof TaskForm) {
            final Task task = (Task) tab.getForm().getObject();

            final AddSuppliersToTaskAction add = Supplier.DEFINITION.createDataAction(AddSuppliersToTaskAction.class);
            // An action whose isAllowed returns false is never added, so only the link operations
            // the user may perform appear.
            if (add.isAllowed()) {
                add.setTask(task);
                addDataAction(add);
            }

            final RemoveSuppliersFromTaskAction remove = Supplier.DEFINITION.createDataAction(RemoveSuppliersFromTaskAction.class);
            if (remove.isAllowed()) {
                remove.setTask((Task) tab.getForm().getObject());
                addDataAction(remove);
            }
        }
        // This check is independent of the TaskForm branch; a form of neither type keeps only the
        // inherited actions.
        if (tab.getForm() instanceof RequestForm) {
            final Request request = (Request) tab.getForm().getObject();

            final AddSuppliersToRequestAction add = Supplier.DEFINITION.createDataAction(AddSuppliersToRequestAction.class);
            if (add.isAllowed()) {
                add.setRequest(request);
                addDataAction(add);
            }

            final RemoveSuppliersFromRequestAction remove = Supplier.DEFINITION.createDataAction(RemoveSuppliersFromRequestAction.class);
            if (remove.isAllowed()) {
                remove.setRequest((Request) tab.getForm().getObject());
                addDataAction(remove);
            }
        }
    }

    @Override
    public <E extends Persistent> void search(final ObjectQuery<E> query) {
        super.search(query, true);

        // remove hidden columns
        removeColumn(Supplier.DATA_SOURCE);
        removeColumn(Supplier.LINKING_STATUS);
    }

    @Override
    public void setMode(final TableMode mode) {
        super.setMode(mode);
        // These lines run after super.setMode, so insert and delete stay hidden whatever
        // visibility the base mode applies.
        getInsertDataAction().setVisible(false);
        getDeleteDataAction().setVisible(false);
    }
    
    @Override
    protected boolean shouldDisplayOptionsMenu() {
        // FORM_ADD_REMOVE forces the options menu on; every other mode defers to the base table's
        // rule.
        if (getMode().equals(TableMode.FORM_ADD_REMOVE)) {
            return true;
        }
        return super.shouldDisplayOptionsMenu();
    }
}
