/*
 * Fixed column layout for implementations, set once in the constructor in the order shown.
 */
package com.jalvolio.app.admin.implementation;

import com.jalvolio.model.Implementation;
import com.jalvolio.ui.table.BaseTable;

/**
 * Table of the implementations: the classes (utilities, processors and the like) added to the
 * application, with the interface each implements.
 */
public class ImplementationTable extends BaseTable
{
  public ImplementationTable()
  {
    super(Implementation.DEFINITION);
    // Only the name column, the first one, is added with the flag true.
    addColumn(Implementation.NAME, true);
    addColumn(Implementation.DESCRIPTION);
    addColumn(Implementation.INTERFACE_IMPLEMENTED);
    addColumn(Implementation.CLASS_NAME);
    addColumn(Implementation.MODULE);
  }
}
