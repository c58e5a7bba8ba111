/*
 * startWorkflow triggers the action's workflows for one supplier and can be called directly.
 * actionPerformed calls it for each selected object in turn, casting each one to Supplier. A
 * PersistenceException stops the loop, so later selections get no workflow, and the error is shown
 * in a dialog.
 */
package com.jalvolio.app.mdm.supplier.action;

import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Starts the workflow of a data source supplier whose hierarchy the supplier master rules leave to be resolved by hand (rule result RESOLVE_HIERARCHY_MANUALLY). The workflows that an administrator set to start on this action run for the
 * supplier once the current transaction commits.
 */
public class StartDataSourceSupplierHierarchyProcessAction extends DataAction {

    public StartDataSourceSupplierHierarchyProcessAction() {
        super(Supplier.DEFINITION, MessageVSM.START_SUPPLIER_HIERARCHY_WORKFLOW.args(Supplier.DEFINITION.getName()),
            MessageVSM.START_SUPPLIER_HIERARCHY_WORKFLOW.args(Supplier.DEFINITION.getName()),
            BaseImage.getImage(ResourcePath.IMAGE_ICON, "workflow"), false, false);
    }

    /**
     * Starts the workflows of this action for the supplier, after the commit.
     */
    public void startWorkflow(Supplier supplier) throws PersistenceException {
        // A failure is passed to the caller as a PersistenceException. Only actionPerformed turns
        // it into a dialog.
        triggerDataActionWorkflows(supplier);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            for (Persistent object : getSelectedObjects()) {
                startWorkflow((Supplier) object);
            }
        } catch (PersistenceException ex) {
            new ErrorDialog(ex).setVisible(true);
        }
    }
}
