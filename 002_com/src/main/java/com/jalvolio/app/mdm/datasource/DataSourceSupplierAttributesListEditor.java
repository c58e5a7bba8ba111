/*
 * Attribute list editor tied to the supplier definition; the caller supplies only the heading of
 * its column.
 */
package com.jalvolio.app.mdm.datasource;

import com.jalvolio.config.component.AttributeListEditor;
import com.jalvolio.i18n.Message;
import com.jalvolio.model.mdm.Supplier;

/**
 * Editor of a list of supplier attributes (of the supplier and, through its paths, of its
 * supplier attributes), used by the data source and data source rule forms for the attributes a
 * data source supplies or a rule looks at. Attributes are chosen from the supplier attribute tree;
 * a chosen path is kept whole (not cut to its top level attribute).
 */
public class DataSourceSupplierAttributesListEditor extends AttributeListEditor
{
  private static final long serialVersionUID = 1L;

  /**
   * @param columnName heading of the editor's single column
   */
  public DataSourceSupplierAttributesListEditor(Message columnName)
  {
    // Supplier.DEFINITION roots the attribute tree the editor offers, and the false flag is handed
    // to AttributeListEditor unchanged.
    super(Supplier.DEFINITION, columnName, false);
  }
}
