/*
 * A supplier action labelled with the create message, a space and the supplier definition's name.
 * Running it always throws UnsupportedOperationException, and
 * shouldDisplayActionRulesInAdminConfig always answers false.
 */
package com.jalvolio.app.mdm.supplier.action;

import com.jalvolio.i18n.Message;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Permission to enter suppliers (data requestors, SupplierManager.isUserDataRequestor).
 * It is granted, not run: it shows on no table or form.
 */
public class CreateSupplierAction extends DataAction {

    public CreateSupplierAction() {
        super(Supplier.DEFINITION, Message.CREATE.append(" ").append(Supplier.DEFINITION.getName()), Message.CREATE.append(" ").append(Supplier.DEFINITION.getName()),
            BaseImage.getImage(ResourcePath.IMAGE_ICON, "add"), false, false);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Only the permission is used; the action itself is never shown.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean shouldDisplayActionRulesInAdminConfig() {
        return false;
    }
}
