/*
 * Plugs the import feature into the Utility contract by returning a new ImportUtilityPane.
 */
package com.jalvolio.app.admin.util;

import com.jalvolio.app.util.Utility;

import nextapp.echo2.app.Component;

/**
 * Utility used to import configuration components from an XML file.
 */
public class ImportUtility
implements Utility {

    /**
     * @see com.jalvolio.app.util.Utility#createUtility()
     */
    @Override
    public Component createUtility() {
        // A new pane is created on every call.
        return new ImportUtilityPane();
    }
}
