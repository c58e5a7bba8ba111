/*
 * Edit action for DataSource records, restricted by a base rule to data sources that are not
 * system ones.
 */
package com.jalvolio.app.mdm.datasource;

import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.ui.action.EditAction;

public class EditDataSourceAction extends EditAction {

   /**
    * <p>
    * Default Constructor.
    * </p>
    */
   public EditDataSourceAction() {
      super(DataSource.DEFINITION);
      // Matches records where IS_SYSTEM is null or false; records where it is true do not match.
      setBaseRule(DataSource.IS_SYSTEM.isNull().or(DataSource.IS_SYSTEM.isFalse()));
   }

}
