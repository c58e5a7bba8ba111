/*
 * Edits a city: name and state in the general group, with its postal codes on a related tab.
 */
package com.jalvolio.app.city;

import com.jalvolio.i18n.Message;
import com.jalvolio.model.City;
import com.jalvolio.ui.form.BaseForm;

/**
 * CityForm: the city, its state and its postal codes.
 */
public class CityForm extends BaseForm {

	public CityForm() {
		super(City.DEFINITION);
		addGroup(Message.GENERAL_INFO);
		addControl(City.NAME);
		addControl(City.STATE);
		addRelatedTab(City.POSTALCODES);
	}
}
