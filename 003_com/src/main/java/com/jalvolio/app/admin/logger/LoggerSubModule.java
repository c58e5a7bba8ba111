/*
 * Shows stored loggers as a tree under a fixed set of four package prefixes. The table is
 * restricted to loggers whose names start with one of those prefixes, ordered by name. The tree
 * roots are the loggers named exactly as a prefix, and each node's children come from the logger's
 * own children.
 */
package com.jalvolio.app.admin.logger;

import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.log.db.Logger;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.tree.TreeSubModule;
import com.jalvolio.ui.table.BaseTable;

import java.util.ArrayList;
import java.util.List;

public class LoggerSubModule extends TreeSubModule
{
  public LoggerSubModule(ModuleWithSubModules module)
  {
    super(module, Logger.DEFINITION);
  }

  @Override
  protected BaseTable createTable()
  {
    LoggerTable table = new LoggerTable();
    // The same query is named and used as row-level security, so the table never lists loggers
    // outside these four prefixes.
    ObjectQuery<Logger> rls = Logger.select()
        .where(Logger.NAME.startsWith("com.jalvolio")
            .or(Logger.NAME.startsWith("com.telex"))
            .or(Logger.NAME.startsWith("com.ibm"))
            .or(Logger.NAME.startsWith("com.melnenix")))
        .orderBy(Logger.NAME);
    rls.setName(MessageAdministration.ALL_LOGGERS);
    table.setRowLevelSecurity(rls);
    return table;
  }

  @Override
  protected List<? extends Persistent> getRootObjects()
  {
    return Logger.select()
        .where(Logger.NAME.isEqualTo("com.jalvolio")
            .or(Logger.NAME.isEqualTo("com.telex"))
            .or(Logger.NAME.isEqualTo("com.ibm"))
            .or(Logger.NAME.isEqualTo("com.melnenix")))
        .execute();
  }

  @Override
  protected List<? extends Persistent> getChildObjects(Persistent parent)
  {
    // The children are copied into a new list before being handed to the tree.
    return new ArrayList<Logger>(((Logger)parent).getChildren());
  }
}
