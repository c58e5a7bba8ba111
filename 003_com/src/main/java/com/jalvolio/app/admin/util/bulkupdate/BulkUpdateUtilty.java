package com.jalvolio.app.admin.util.bulkupdate;

import com.jalvolio.app.util.Utility;

import nextapp.echo2.app.Component;

/**
 * Utility listing the saved bulk update queries, from which new ones are created and run.
 */
public class BulkUpdateUtilty
implements Utility {

    /**
     * @see com.jalvolio.app.util.Utility#createUtility()
     */
    @Override
    public Component createUtility() {
        return new BulkUpdateQueryTable(null);
    }
}
