/*
 * Lists Logger records in three columns. Only the name column is added with the extra true
 * argument.
 */
package com.jalvolio.app.admin.logger;

import com.jalvolio.log.db.Logger;
import com.jalvolio.ui.table.BaseTable;

/**
 * Table of the loggers with their level; a logger without level inherits the level of its parent.
 */
public class LoggerTable extends BaseTable
{
  public LoggerTable()
  {
    super(Logger.DEFINITION);
    addColumn(Logger.NAME, true);
    addColumn(Logger.LEVEL);
    addColumn(Logger.PARENT);
  }
}
