package com.jalvolio.app.mdm.country;

import com.jalvolio.app.mdm.region.RegionForm;
import com.jalvolio.model.mdm.Country;
import com.jalvolio.ui.form.RelatedTableTab;

/**
 * A table for MDM countries.
 */
public class CountryTable extends com.jalvolio.app.country.CountryTable {

  /**
   * setAllowed(false) takes the SID codes column away entirely rather than just hiding it by
   * default.
   */
  public CountryTable() {
    //Hide the SID codes column.
    getColumn(Country.SID_CODES).setAllowed(false);
  }

  /**
   * Countries shown under a region can't be inserted or deleted there.
   */
  @Override
  public void setRelatedTableTab(RelatedTableTab relatedTableTab) {

    // The check must run before the super call so the insert and delete actions are gone before
    // the tab wires up the table.
    if (relatedTableTab.getForm() instanceof RegionForm) {
      removeInsertAction();
      removeDeleteAction();
    }
    super.setRelatedTableTab(relatedTableTab);
  }
}
