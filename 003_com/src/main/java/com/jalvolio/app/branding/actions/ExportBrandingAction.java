/*
 * Export action bound to the Branding definition, taking the selected packages for import on
 * another system.
 */
package com.jalvolio.app.branding.actions;

import com.jalvolio.app.admin.group.ExportAction;
import com.jalvolio.model.branding.Branding;

/**
 * Exports the selected branding packages (with their files) for import on another system.
 */
public class ExportBrandingAction extends ExportAction {

    public ExportBrandingAction() {
        super(Branding.DEFINITION);
    }
}
