/*
 * Shows exchange rates as a table sub-module of a parent module. Its table is the default table
 * created by the ExchangeRate definition.
 */
package com.jalvolio.app.exrate;

import com.jalvolio.model.ExchangeRate;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.ui.table.BaseTable;

public class ExchangeRateSubModule extends TableSubModule {

  public ExchangeRateSubModule(ModuleWithSubModules module) {
    super(module, ExchangeRate.DEFINITION);
  }

  /**
   * @see com.jalvolio.ui.module.table.TableSubModule#createTable()
   */
  @Override
  protected BaseTable createTable() {
    return ExchangeRate.DEFINITION.createDefaultTable();
  }
}
