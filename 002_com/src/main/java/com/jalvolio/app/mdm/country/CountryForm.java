/*
 * Adapts the general country form for master data: it adds the numerical code control, makes
 * region editable, and hides the dialing, area code, state label and currency controls that the
 * base form provides.
 */
package com.jalvolio.app.mdm.country;

import com.jalvolio.model.mdm.Country;

/**
 * Form for a MDM country
 * 
 */
public class CountryForm extends com.jalvolio.app.country.CountryForm {

  public CountryForm() {
    addControl(Country.NUMERICAL_CODE);
    // Hidden controls stay on the form; setVisible(false) only stops them from being shown.
    getControl(Country.REGION).setEditable(true);

    //Don't want to enter these for MDM
    getControl(Country.MOBILE_COUNTRY_CODES).setVisible(false);
    getControl(Country.SID_CODES).setVisible(false);
    getControl(Country.DIAL_EXIT_CODE).setVisible(false);
    getControl(Country.DIAL_CODE).setVisible(false);
    getControl(Country.STATE_LABEL).setVisible(false);
    getControl(Country.AREA_CODE_LABEL).setVisible(false);
    getControl(Country.AREA_CODE_LENGTH).setVisible(false);
    getControl(Country.IS_AREA_CODE_REQUIRED).setVisible(false);
    getControl(Country.CURRENCY).setVisible(false);
  }
}
