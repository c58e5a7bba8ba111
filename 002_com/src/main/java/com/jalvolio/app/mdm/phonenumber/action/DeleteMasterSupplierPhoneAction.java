/*
 * Data action on phone numbers that exists only to be granted. Users holding it may delete phone
 * numbers of a master supplier, which PhoneNumberTable checks through
 * SupplierPhoneNumber.canDeleteinMasterSupplier. Running it always throws.
 */
package com.jalvolio.app.mdm.phonenumber.action;

import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.SupplierPhoneNumber;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Permission to delete phone numbers of a master supplier (SupplierPhoneNumber.canDeleteinMasterSupplier).
 * It is granted, not run: it shows on no table or form.
 */
public class DeleteMasterSupplierPhoneAction extends DataAction {

    public DeleteMasterSupplierPhoneAction() {
        // The delete icon and the delete-master message are used as both of its texts.
        super(SupplierPhoneNumber.DEFINITION, MessageVSM.DELETE_MASTER_PHONE_NUMBER, MessageVSM.DELETE_MASTER_PHONE_NUMBER,
            BaseImage.getImage(ResourcePath.IMAGE_ICON, "delete"), false, false);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Only the permission is used; the action itself is never shown.
        throw new UnsupportedOperationException();
    }

    /**
     * Returns false, so unlike other actions it does not ask for its action rules to be shown in
     * the admin configuration.
     */
    @Override
    public boolean shouldDisplayActionRulesInAdminConfig() {
        return false;
    }
}
