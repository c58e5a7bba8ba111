/*
 * Inserts new branding packages and, through createBranding, serves the per-type create actions.
 * createBranding builds a package of one type and starts the insert on the given table. With no
 * table, it selects the branding sub-module and uses that sub-module's table.
 */
package com.jalvolio.app.branding.actions.create;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.model.branding.Branding;
import com.jalvolio.ui.action.InsertAction;
import com.jalvolio.ui.app.ApplicationWithModules;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.ui.table.BaseTable;

/**
 * Creates a branding package; the types offered in the new package's form are those whose
 * create permission ({@link CreateLoginBrandingTypeAction} and its siblings) the user has.
 */
public class CreateBrandingAction extends InsertAction {

    public CreateBrandingAction() {
        super(Branding.DEFINITION);
    }

    /**
     * Opens the form of a new branding package of the given type (the form registered for that
     * type), from the given table, or else from the table of the branding sub-module, which is
     * selected first (as an insert does).
     */
    static void createBranding(BaseTable table, Branding.BrandingType type) {
        // The type is set before the insert, so the form registered for that type opens on the new
        // package.
        Branding branding = Branding.DEFINITION.newInstance();
        branding.setType(type.name());
        if (table == null) {
            ApplicationWithModules app = ApplicationWithModules.getInstanceWithModules();
            SubModule subModule = app.getSubModuleFor(Branding.DEFINITION);
            if (!(subModule instanceof TableSubModule)) {
                // Thrown when the branding sub-module is missing or is not a table sub-module,
                // since there is then no table to insert into.
                throw new RMRuntimeException();
            }
            // Selected first so that the insert happens in the visible sub-module.
            app.selectSubModule(subModule);
            table = ((TableSubModule) subModule).getTable();
        }
        table.doInsert(branding);
    }
}
