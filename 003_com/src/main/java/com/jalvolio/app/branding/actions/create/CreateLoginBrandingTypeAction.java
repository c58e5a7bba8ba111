package com.jalvolio.app.branding.actions.create;

import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.model.branding.Branding;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Permission to create branding packages of login pages (LoginWorkflow) type: the type is offered in the form of a
 * new package only to users allowed this action. It is granted, not run: it shows on no table or
 * form.
 */
public class CreateLoginBrandingTypeAction extends DataAction {

    public CreateLoginBrandingTypeAction() {
        super(Branding.DEFINITION, MessageAdministration.BRANDING_CREATE_LOGIN, MessageAdministration.BRANDING_CREATE_LOGIN,
            BaseImage.getImage(ResourcePath.IMAGE_ICON, "new"), false, false);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Only the permission is used (BrandingForm); the action itself is never shown.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean shouldDisplayActionRulesInAdminConfig() {
        return false;
    }
}
