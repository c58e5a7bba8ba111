/*
 * Plugs the purge feature into the Utility contract by returning a new PurgeUtilityPane.
 */
package com.jalvolio.app.admin.util;

import com.jalvolio.app.util.Utility;

import nextapp.echo2.app.Component;

/**
 * Utility used to physically delete (purge) records of a purgeable business object.
 */
public class PurgeUtility
implements Utility {

    /**
     * @see com.jalvolio.app.util.Utility#createUtility()
     */
    @Override
    public Component createUtility() {
        // A new pane is created on every call.
        return new PurgeUtilityPane();
    }
}
