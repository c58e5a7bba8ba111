/*
 * Delete action for DataSource records, restricted by a base rule to data sources that are not
 * system ones.
 */
package com.jalvolio.app.mdm.datasource;

import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.ui.action.DeleteAction;

public class DeleteDataSourceAction extends DeleteAction {

   /**
    * <p>
    * Default Constructor.
    * </p>
    */
   public DeleteDataSourceAction() {
      super(DataSource.DEFINITION);
      // A null IS_SYSTEM counts as false, so only records where IS_SYSTEM is true are excluded.
      setBaseRule(DataSource.IS_SYSTEM.isNull().or(DataSource.IS_SYSTEM.isFalse()));
   }

}
