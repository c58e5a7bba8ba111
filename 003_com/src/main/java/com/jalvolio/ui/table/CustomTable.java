/*
 * Makes a BaseTable for a business object definition by handing the definition straight to the
 * BaseTable constructor; it adds no behaviour of its own.
 */
package com.jalvolio.ui.table;

import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;

/**
 * Table of a business object whose columns all come from the configuration of its table registry
 * entry (e.g. the default table made for a new business object in the group administration); the
 * entry gives it its ref.
 */
public class CustomTable extends BaseTable {

    public CustomTable(BusinessObjectDefinition<? extends Persistent> bod) {
        super(bod);
    }
}
