/*
 * Attaches the state definition to an administration table sub-module under the given parent. It
 * returns a new StateTable each time the base class asks for its table.
 */
package com.jalvolio.app.state;

import com.jalvolio.model.State;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.ui.table.BaseTable;

/**
 * Administration sub-module listing the states.
 */
public class StateSubModule extends TableSubModule
{
    public StateSubModule(ModuleWithSubModules module)
    {
        super(module, State.DEFINITION);
    }

    @Override
    protected BaseTable createTable()
    {
        return new StateTable();
    }
}
