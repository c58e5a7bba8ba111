/*
 * Builds a read view over LogMessage records. The columns appear in the order they are added: the
 * creation date first and the message text last.
 */
package com.jalvolio.app.admin.logger;

import com.jalvolio.log.db.LogMessage;
import com.jalvolio.ui.table.BaseTable;

/**
 * Table of the logged messages: when, by which logger, at which level and what.
 */
public class LogMessageTable extends BaseTable
{
  public LogMessageTable()
  {
    super(LogMessage.DEFINITION);
    addColumn(LogMessage.CREATION_DATE);
    addColumn(LogMessage.LOGGER);
    addColumn(LogMessage.LEVEL);
    addColumn(LogMessage.MESSAGE);
  }
}
