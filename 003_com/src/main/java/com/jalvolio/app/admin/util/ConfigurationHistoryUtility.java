package com.jalvolio.app.admin.util;

import com.jalvolio.app.util.Utility;

import nextapp.echo2.app.Component;

/**
 * Utility used to show Configuration History.
 */
public class ConfigurationHistoryUtility
implements Utility {

    /**
     * @see com.jalvolio.app.util.Utility#createUtility()
     */
    @Override
    public Component createUtility() {
        // Builds a new pane, running the query again, each time the utility opens.
        return new ConfigurationHistoryPane();
    }

}
