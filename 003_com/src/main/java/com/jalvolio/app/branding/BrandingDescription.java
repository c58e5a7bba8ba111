/*
 * Pairs a branding read from an import file with the name, type label and new flag that the import
 * table shows. The branding is held here until the import commits it.
 */
package com.jalvolio.app.branding;

import com.jalvolio.app.admin.util.ComponentDescription;
import com.jalvolio.model.branding.Branding;

/**
 * Description of a branding read from an import file.
 */
public class BrandingDescription
extends ComponentDescription {

    /**
     * The uncommitted branding, returned unchanged by getBranding.
     */
    private final Branding _branding;

    /**
     * @param branding  the branding filled from the file (not yet committed)
     * @param name      name of the branding
     * @param type      type label shown in the import table
     * @param isNew     whether the branding is new to this system
     */
    public BrandingDescription(Branding branding, String name, String type, boolean isNew) {
        super(name, type, isNew);
        _branding = branding;
    }

    /** @return the branding filled from the file */
    public Branding getBranding() {
        return _branding;
    }
}
