/*
 * Deletes branding packages only where the base rule holds: not the system package and not
 * deployed.
 */
package com.jalvolio.app.branding.actions;

import com.jalvolio.model.branding.Branding;
import com.jalvolio.ui.action.DeleteAction;

/**
 * Deletes branding packages: neither the system package nor a deployed (active) one can be
 * deleted.
 */
public class DeleteBrandingAction extends DeleteAction {

    public DeleteBrandingAction() {
        super(Branding.DEFINITION);
        // A row passes only when both flags are not true, so either flag being true blocks the
        // delete.
        setBaseRule(Branding.SYSTEM_PACKAGE.isTrue().not().and(Branding.ACTIVE.isTrue().not()));
    }
}
