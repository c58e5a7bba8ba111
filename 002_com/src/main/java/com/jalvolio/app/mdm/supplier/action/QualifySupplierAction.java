/*
 * Runs on the supplier of its form. A supplier whose status already equals "Qualify" is refused,
 * with a message naming the company. Otherwise the supplier manager qualifies the supplier. The
 * action then records tracking, triggers its workflows, refreshes the form and shows a
 * confirmation. Any exception is shown in an error dialog instead.
 */
package com.jalvolio.app.mdm.supplier.action;

import com.jalvolio.app.mdm.supplier.SupplierManager;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Submits a data source supplier to qualification: the supplier master rules of its data source
 * run on it, and without a master or duplicate found it is copied to the supplier lifecycle
 * management data source.
 */
public class QualifySupplierAction extends DataAction {

    /**
     * The status that blocks a second submission. It is compared with equals, so it must match
     * exactly, and a null status never blocks.
     */
    private static final String STATUS_QUALIFY = "Qualify";

    public QualifySupplierAction() {
        super(Supplier.DEFINITION, MessageVSM.QUALIFY_SUPPLIER,
            MessageVSM.QUALIFY_SUPPLIER_DESC.args(Supplier.DEFINITION.getName()),
            BaseImage.getImage(ResourcePath.IMAGE_ICON, "approve"), false, true);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Supplier supplier = (Supplier) getForm().getObject();
        if (STATUS_QUALIFY.equals(supplier.getStatus())) {
            new MessageDialog(MessageVSM.QUALIFY_SUPPLIER,
                MessageVSM.QUALIFY_SUPPLIER_SUBMITTED_ERROR.args(supplier.getCompanyName()), Buttons.OK).setVisible(true);
            return;
        }
        try {
            // Each later step runs only if the steps before it returned normally. The first
            // exception goes to the error dialog and skips the rest, including the success
            // message.
            SupplierManager.getInstance().qualifySupplier(supplier);
            createDataActionTracking(supplier, getDescription());
            triggerDataActionWorkflows(supplier);
            getForm().doRefresh();
            new MessageDialog(MessageVSM.QUALIFY_SUPPLIER,
                MessageVSM.QUALIFY_SUPPLIER_SUBMITTED_SUCESSFULLY.args(supplier.getCompanyName()), Buttons.OK).setVisible(true);
        } catch (Exception ex) {
            new ErrorDialog(ex).setVisible(true);
        }
    }
}
