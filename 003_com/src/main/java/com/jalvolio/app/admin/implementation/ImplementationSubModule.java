/*
 * Table sub-module over the Implementation definition whose rows are shown in an
 * ImplementationTable.
 */
package com.jalvolio.app.admin.implementation;

import com.jalvolio.model.Implementation;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.ui.table.BaseTable;

/**
 * Administration sub-module listing the implementations.
 */
public class ImplementationSubModule extends TableSubModule
{
  public ImplementationSubModule(ModuleWithSubModules module)
  {
    super(module, Implementation.DEFINITION);
  }

  @Override
  protected BaseTable createTable()
  {
    // Returns a new table on each call; the column layout is set in ImplementationTable.
    return new ImplementationTable();
  }
}
