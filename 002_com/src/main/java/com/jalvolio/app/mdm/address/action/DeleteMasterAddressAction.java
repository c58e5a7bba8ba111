/*
 * A named data action on the address definition whose only purpose is to carry a grantable
 * permission. Running it throws instead of deleting anything.
 */
package com.jalvolio.app.mdm.address.action;

import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.Address;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Permission to delete addresses of a master supplier (Address.canDeleteinMasterSupplier).
 * It is granted, not run: it shows on no table or form.
 */
public class DeleteMasterAddressAction extends DataAction {

    public DeleteMasterAddressAction() {
        super(Address.DEFINITION, MessageVSM.DELETE_MASTER_ADDRESS, MessageVSM.DELETE_MASTER_ADDRESS,
            BaseImage.getImage(ResourcePath.IMAGE_ICON, "delete"), false, false);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Only the permission is used; the action itself is never shown.
        throw new UnsupportedOperationException();
    }

    /**
     * false keeps rules for this action off the admin configuration screen, because only the grant
     * matters.
     */
    @Override
    public boolean shouldDisplayActionRulesInAdminConfig() {
        return false;
    }
}
