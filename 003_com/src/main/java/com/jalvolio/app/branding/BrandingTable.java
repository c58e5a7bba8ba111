/*
 * Lists branding packages by name, type, system flag, deployed (active) flag and modification
 * date. The name column is added with the extra true flag.
 */
package com.jalvolio.app.branding;

import com.jalvolio.model.branding.Branding;
import com.jalvolio.ui.table.BaseTable;

/**
 * Default table of the branding packages: name, type, whether system and whether deployed.
 */
public class BrandingTable extends BaseTable {

    public BrandingTable() {
        super(Branding.DEFINITION);
        addColumn(Branding.NAME, true);
        addColumn(Branding.TYPE);
        addColumn(Branding.SYSTEM_PACKAGE);
        addColumn(Branding.ACTIVE);
        addColumn(Branding.MODIFICATION_DATE);
    }
}
