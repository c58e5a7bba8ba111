/*
 * A column that stacks a red warning label with an icon above a table given by the caller. It
 * holds only these two children, in that order. The table is also kept so it can be reached
 * through getTable after the component is built.
 */
package com.jalvolio.app.mdm.supplier;

import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.Color;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.layout.ColumnLayoutData;

/**
 * Content of the closest matches tab while the supplier search index is off: a warning that the
 * list may be incomplete above the table of closest matches.
 */
class ClosestMatchTabComponent extends Column
{
  private static final long serialVersionUID = 1L;

  private final BaseTable _table;

  ClosestMatchTabComponent(BaseTable table)
  {
    _table = table;

    BaseLabel warning = new BaseLabel(MessageVSM.CLOSEST_MATCHES_SUPPLIER_INDEX_DISABLED_WARNING);
    warning.setForeground(Color.RED);
    warning.setIcon(BaseImage.getImage(ResourcePath.IMAGE_ICON, "warning"));
    ColumnLayoutData layout = new ColumnLayoutData();
    // Five-pixel insets set the warning label off from the table below it.
    layout.setInsets(new Insets(5, 5, 5, 5));
    warning.setLayoutData(layout);
    add(warning);
    add(table);
  }

  /**
   * @return the table of closest matches
   */
  BaseTable getTable()
  {
    return _table;
  }
}
