/*
 * Per-type create permission and shortcut for logos and images packages. Run, it hands its table
 * and the LogosAndImages type to CreateBrandingAction.createBranding, which opens the new
 * package's form. Its action rules are not shown in the admin configuration.
 */
package com.jalvolio.app.branding.actions.create;

import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.model.branding.Branding;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Permission to create branding packages of logos and images (LogosAndImages) type: the type is offered in the form of a
 * new package only to users allowed this action. It shows on no table or form;
 * run, it opens the form of a new package of the type.
 */
public class CreateProductLogosBrandingTypeAction extends DataAction {

    public CreateProductLogosBrandingTypeAction() {
        super(Branding.DEFINITION, MessageAdministration.BRANDING_CREATE_PRODUCT_LOGOS, MessageAdministration.BRANDING_CREATE_PRODUCT_LOGOS,
            BaseImage.getImage(ResourcePath.IMAGE_ICON, "new"), false, false);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // A null table makes createBranding select the branding sub-module and insert there
        // instead.
        CreateBrandingAction.createBranding(getTable(), Branding.BrandingType.LogosAndImages);
    }

    @Override
    public boolean shouldDisplayActionRulesInAdminConfig() {
        return false;
    }
}
