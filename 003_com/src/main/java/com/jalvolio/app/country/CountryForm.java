/*
 * Builds the edit form for a country, with its controls, a sorted currency list and related state
 * and city tabs. Ticking the area-code-required check box makes the area code length mandatory
 * through a listener, and validation then insists that this length is a number no greater than 5.
 * When a new country is applied, a logically deleted country with the same code is brought back
 * and used in its place, so a row per code is reused rather than duplicated.
 */
package com.jalvolio.app.country;

import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.model.Country;
import com.jalvolio.model.Currency;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.CheckBoxControl;
import com.jalvolio.ui.form.control.SelectControl;

import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

/**
 * CountryForm
 */
public class CountryForm extends BaseForm {

	private CheckBoxControl _isAreaCodeReqdControl = null;

	/**
	 * Constructor
	 */
	public CountryForm() {
		super(Country.DEFINITION);
		addGroup(Message.GENERAL_INFO);
		addControl(Country.COUNTRY_CODE);
		addControl(Country.MOBILE_COUNTRY_CODES);
		addControl(Country.NAME);
		addControl(Country.SID_CODES);
		SelectControl currencyControl = (SelectControl) addControl(Country.CURRENCY, ControlType.SELECT);
		// The currency choices come from the currency definition's row level security query,
		// sorted by currency code.
		currencyControl.setQuery(Currency.DEFINITION.getRowLevelSecurity().orderBy(Currency.CURRENCY_CODE));
		addControl(Country.DIAL_EXIT_CODE);
		addControl(Country.DIAL_CODE);
		addControl(Country.STATE_LABEL);
		addControl(Country.REGION);

		_isAreaCodeReqdControl = (CheckBoxControl) addControl(Country.IS_AREA_CODE_REQUIRED);
		// The listener runs on each click of the check box, so the required flag of the length
		// control follows the box as it changes.
		_isAreaCodeReqdControl.addActionListener(new BaseActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				isAreaCodeRequired();
			}
		});
		addControl(Country.AREA_CODE_LABEL);
		addControl(Country.AREA_CODE_LENGTH);
		addRelatedTab(Country.STATES);
		addRelatedTab(Country.CITIES);

	}

	/**
	 * For a saved country, locks the country code, keeps the currency editable and
	 * defaults a missing area code length to 5 before handing the object to the form.
	 * @see com.jalvolio.ui.form.BaseForm#setObject(Persistent)
	 */
	@Override
	public void setObject(Persistent object) {
		Country country = (Country) object;
		if (object.isSaved()) {
			getControl(Country.COUNTRY_CODE).setEditable(false);
			// Enable Currency Code
			getControl(Country.CURRENCY).setEditable(true);
			if (country.getAreaCodeLength() == null) {
				country.setAreaCodeLength("5");
			}
		}

		// The defaulting happens before super.setObject, so the object handed to the form already
		// carries the length.
		super.setObject(object);
	}

	/* private method to display mandatory Area code length control */
	private void isAreaCodeRequired() {
		boolean areaCodeRequired = (Boolean) getControl(Country.IS_AREA_CODE_REQUIRED).getValue();
		if (areaCodeRequired) {
			getControl(Country.AREA_CODE_LENGTH).setRequired(true);
		}
		else {
			getControl(Country.AREA_CODE_LENGTH).setRequired(false);
		}
	}

	/**
	 * On insert, reactivates a logically deleted country with the same code instead of creating a new one.
	 * @see com.jalvolio.ui.form.BaseForm#applyChanges()
	 */
	@Override
	public void applyChanges() throws ValidationException {
		Country co = (Country) getObject();
		if (!co.isSaved()) {
			String cCode = (String) getControl(Country.COUNTRY_CODE).getValue();
			// setShowLogicalDeletes(true) below lets this query include rows with record state
			// 1.0; only the first match is used.
			ObjectQuery<Country> query = Country.select().where(
					Country.COUNTRY_CODE.isEqualTo(cCode).and(Country.RECORD_STATE.isEqualTo(1.0)));
			query.setShowLogicalDeletes(true);
			List<Country> countries;
			countries = query.execute();
			if (!countries.isEmpty()) {
				// Setting the record state to 0.0 reactivates the found row, which then becomes
				// the object super.applyChanges works on.
				countries.get(0).setRecordState(0.0);
				co = countries.get(0);
			}
			// When nothing matches, _object stays the unsaved country and a new row is created.
			_object = co;
		}
		super.applyChanges();

	}

	/**
	 * @see com.jalvolio.ui.form.BaseForm#validateControls()
	 */
	@Override
	public void validateControls() throws ValidationException {
		super.validateControls();
		// The number format is set right before validateValue so the length is checked as a number
		// before it is parsed below.
		getControl(Country.AREA_CODE_LENGTH).setFormat(Format.NUMBER);
		getControl(Country.AREA_CODE_LENGTH).validateValue();
		String areaCodeLength = (String) getControl(Country.AREA_CODE_LENGTH).getValue();
		if (areaCodeLength != null) {
			// Example: "7" parses to 7 and is rejected, "5" passes, and an empty control (null)
			// skips the check.
			Integer areaCodeMaxLength = Integer.parseInt(areaCodeLength);
			if (areaCodeMaxLength > 5) {
				throw new ValidationException(Message.PLEASE_ENTER_A_VALID_AREA_CODE_LENGTH);
			}
		}
	}

}
