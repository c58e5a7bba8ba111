/*
 * An int property named "pageSize" with the PAGE_SIZE label, for whichever component type the
 * caller names; all conversion is inherited from IntProperty.
 */
package com.jalvolio.config.component;

import com.jalvolio.config.IntProperty;
import com.jalvolio.i18n.MessageReport;

/**
 * The number of rows a query folder or report shows per page; none means the user's preference.
 */
public class PageSizeProperty extends IntProperty {

    private static final long serialVersionUID = 1L;

    public PageSizeProperty(String componentType) {
        super(componentType, "pageSize", MessageReport.PAGE_SIZE);
    }
}
