/*
 * Edits branding packages only where the base rule holds: neither the system package nor deployed.
 * This is the same rule the delete action uses.
 */
package com.jalvolio.app.branding.actions;

import com.jalvolio.model.branding.Branding;
import com.jalvolio.ui.action.EditAction;

/**
 * Edits a branding package: neither the system package nor a deployed (active) one can be edited.
 */
public class EditBrandingAction extends EditAction {

    public EditBrandingAction() {
        super(Branding.DEFINITION);
        setBaseRule(Branding.SYSTEM_PACKAGE.isTrue().not().and(Branding.ACTIVE.isTrue().not()));
    }
}
