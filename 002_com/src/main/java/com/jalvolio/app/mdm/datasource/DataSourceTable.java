/*
 * Data source table with a display name column and an internal-flag column, and with edit-all
 * turned off.
 */
package com.jalvolio.app.mdm.datasource;

import com.jalvolio.model.mdm.DataSource;

public class DataSourceTable extends com.jalvolio.app.datasource.DataSourceTable {

   @Override
   protected void addColumns() {
      addColumn(DataSource.DISPLAY_NAME, true);
      addColumn(DataSource.IS_INTERNAL);
   }
   
   @Override
   public boolean isEditAllApplicable() {
      // Always false, so edit-all is never offered.
      return false;
   }

}
