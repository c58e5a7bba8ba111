/*
 * Creates or rebuilds a table submodule that a group adds to a module for a business object
 * definition, and lists that definition's objects in the definition's default table. The first
 * constructor sets the module and definition and marks the submodule as not base when a group adds
 * it. The string constructor recovers both from a ref of the form "moduleRef.bodRef": it looks the
 * module up among the application's modules and then puts the full ref back.
 */
package com.jalvolio.ui.module;

import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.app.ApplicationWithModules;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.ui.table.BaseTable;

/**
 * Submodule a group added to a module for the objects of a business object (group administration,
 * ModuleForm): a table submodule over the definition's default table. Its ref is the module's ref
 * followed by the definition's ref; the stored configuration is turned back into a submodule with
 * CustomSubModule(ref) (ConfigurableFactory, component type "subModule").
 */
public class CustomSubModule extends TableSubModule {

    /**
     * @param module       the module the submodule is added to
     * @param bod          the definition of the objects listed
     * @param addedByGroup whether a group adds the submodule (it is then not a base component)
     */
    public CustomSubModule(ModuleWithSubModules module, BusinessObjectDefinition<? extends Persistent> bod, boolean addedByGroup) {
        super(module, bod);
        setBase(!addedByGroup);
    }

    /**
     * Rebuilds a submodule added by a group from its ref "moduleRef.bodRef"; the module is the one
     * of the application with that ref (ModuleWithSubModules sets it when it loads the submodule).
     */
    public CustomSubModule(String ref) {
        this(findModule(ref), BusinessObjectDefinition.extractBusinessObjectDefinition(ref), true);
        // init builds the ref from the module that was found, or from the definition's ref alone
        // when none is found, so the ref passed in is put back to keep the stored key exactly as
        // it was read.
        setRef(ref);
    }

    /**
     * @return the module of the application whose ref starts the submodule's ref, or null
     */
    private static ModuleWithSubModules findModule(String ref) {
        // Without an application that has modules there is nothing to search, so the submodule
        // starts with no module.
        if (!(Application.getInstance() instanceof ApplicationWithModules)) {
            return null;
        }
        ApplicationWithModules app = ApplicationWithModules.getInstanceWithModules();
        if (app.getModules() == null) {
            return null;
        }
        for (Module module : app.getModules()) {
            // The dot after the module's ref stops a module "crm" from matching the ref
            // "crmx.task", while "crm.task" matches it; the first module that matches wins.
            if (module instanceof ModuleWithSubModules && module.getRef() != null && ref.startsWith(module.getRef() + ".")) {
                return (ModuleWithSubModules) module;
            }
        }
        return null;
    }

    @Override
    protected BaseTable createTable() {
        // The table comes straight from the definition, so the columns are those of the
        // definition's default table.
        return getBusinessObjectDefinition().createDefaultTable();
    }
}
