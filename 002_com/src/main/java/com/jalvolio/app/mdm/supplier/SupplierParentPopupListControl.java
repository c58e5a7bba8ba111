/*
 * A popup list control that uses a SupplierTable when the definition it edits is the supplier
 * definition, and that definition's default table otherwise. Before each popup, when the table is
 * a SupplierTable and the form holds a supplier, the control configures the table: it gives the
 * table that supplier, turns off showing the supplier's duplicates and sets a data source. Only
 * then does the base class open the popup.
 */
package com.jalvolio.app.mdm.supplier;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.PopupListControl;
import com.jalvolio.ui.table.BaseTable;

/**
 * Popup list control of the parent of a supplier. The parent is picked from a
 * {@link SupplierTable} that knows the supplier of the form, so the supplier itself, its
 * descendants and its duplicates are not offered, and only suppliers of its data source are.
 */
public class SupplierParentPopupListControl extends PopupListControl
{
  private static final long serialVersionUID = 1L;

  public SupplierParentPopupListControl(Message label, boolean required,
                                        BusinessObjectDefinition<? extends Persistent> bod)
  {
    // The kind of table is fixed here from bod. Only a control built for the supplier definition
    // gets the filtering in doPopup.
    super(label, required, Supplier.DEFINITION.equals(bod) ? new SupplierTable() : bod.createDefaultTable(), true);
  }

  @Override
  public void doPopup()
  {
    BaseTable table = getTable();
    BaseForm form = getForm();
    // Without a form, with a non-supplier object, or with a table of another kind, the popup opens
    // with no caller filtering.
    if (table instanceof SupplierTable && form != null && form.getObject() instanceof Supplier)
    {
      SupplierTable supplierTable = (SupplierTable) table;
      Supplier supplier = (Supplier) form.getObject();
      supplierTable.setCallerSupplier(supplier);
      supplierTable.showCallerDuplicates(false);

      // The data source chosen on the form (not yet applied to a new supplier) limits the
      // parents, else the supplier's own.
      DataSource dataSource = supplier.getDataSource();
      FormControl dataSourceControl = form.getControl(Supplier.DATA_SOURCE);
      // A null value, or a value that is not a DataSource, keeps the data source taken from the
      // supplier itself.
      if (dataSourceControl != null && dataSourceControl.getValue() instanceof DataSource)
      {
        dataSource = (DataSource) dataSourceControl.getValue();
      }
      supplierTable.setCallerSuppplierDataSource(dataSource);
    }
    // The table is configured before the base popup opens, so the list shown is already filtered.
    super.doPopup();
  }
}
