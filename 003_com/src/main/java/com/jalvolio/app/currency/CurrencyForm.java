/*
 * Edits currencies, shows one of two symbol controls depending on mode, and guards both creation
 * and deactivation. A record state of 0.0 is active and 1.0 inactive; a new currency starts at
 * 0.0, and only a saved, active currency lets the user change its state. Creating a currency whose
 * code already exists as an inactive row turns into an update of that row, while an active row
 * blocks it. Deactivating a saved currency runs three usage checks and reports every reason found
 * together, and Currency.reloadCurrencies is called after each save.
 */
package com.jalvolio.app.currency;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.metadata.Type;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.model.Currency;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.or.AttributeOperator;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;

import java.util.ArrayList;

/**
 * CurrencyForm
 */
public class CurrencyForm extends BaseForm {

	private FormControl _currencyCodeControl;
	/**
	 * Captured when a saved currency is loaded; validateObject compares it with the edited state
	 * to detect a change from active (0.0) to inactive (1.0).
	 */
	private Double _oldRecordState = null;

	/**
	 * Constructor.
	 */
	public CurrencyForm() {
		super(Currency.DEFINITION);
		addGroup(Message.CURRENCY_DETAILS);
		addControl(Currency.CURRENCY_NAME);
		_currencyCodeControl = addControl(Currency.CURRENCY_CODE);
		// CURRENCY_SYMBOL starts hidden and SYMBOL borrows its label, so one symbol control shows
		// under the same label; setMode swaps them.
		addControl(Currency.CURRENCY_SYMBOL).setVisible(false);
		FormControl symbolControl = addControl(Currency.SYMBOL);
		symbolControl.setLabel(Currency.CURRENCY_SYMBOL.getFormLabel());
		if (ComponentFactory.getInstance().useCurrencyDisplayFormat()) {
			addControl(Currency.DISPLAY_FORMAT);
		}
		addControl(Currency.RECORD_STATE, ControlType.SELECT);
	}

	/**
	 * @see com.jalvolio.ui.form.BaseForm#setMode(FormMode)
	 */
	@Override
	public void setMode(FormMode mode) {
		super.setMode(mode);
		// EDIT mode shows the CURRENCY_SYMBOL control instead of SYMBOL; any other mode shows
		// SYMBOL.
		if (FormMode.EDIT.equals(getMode())) {
			getControl(Currency.CURRENCY_SYMBOL).setVisible(true);
			getControl(Currency.SYMBOL).setVisible(false);
		}
		else {
			getControl(Currency.CURRENCY_SYMBOL).setVisible(false);
			getControl(Currency.SYMBOL).setVisible(true);
		}
	}

	/**
	 * @see com.jalvolio.ui.form.BaseForm#setObject(Persistent)
	 */
	@Override
	public void setObject(Persistent object) {
		Currency currency = (Currency) object;
		if (currency.isSaved()) {
			_currencyCodeControl.setEditable(false);
			_oldRecordState = currency.getRecordState();
		}
		else {
			getControl(Currency.RECORD_STATE).setValue(0.0);
		}
		// Example: a saved currency with state 0.0 gets an editable state control, while one at
		// 1.0 or a new one keeps it read-only.
		if (currency.isSaved() && (currency.getRecordState().doubleValue() == 0.0)) {
			getControl(Currency.RECORD_STATE).setEditable(true);
		}
		else {
			getControl(Currency.RECORD_STATE).setEditable(false);
		}
		super.setObject(object);
	}

	/**
	 * @see com.jalvolio.ui.form.BaseForm#validateObject()
	 */
	@Override
	public void validateObject() throws ValidationException {
		super.validateObject();
		Currency currency = (Currency) getObject();
		if (!currency.isSaved()) {
			ObjectQuery<Currency> query = Currency.select().where(
					Currency.CURRENCY_CODE.isEqualTo(currency.getCurrencyCode()));
			// Logical deletes are included so an inactive currency with the same code is found and
			// reused below.
			query.setShowLogicalDeletes(true);

			ObjectList<Currency> list = query.execute();
			if (!list.isEmpty()) {
				if (list.size() > 1) { // should NEVER happen, data is corrupt if it does
					throw new RMRuntimeException("Found 2 currencies with same currency code :" +
							currency.getCurrencyCode());
				}
				Currency existingObject = list.get(0);
				if (existingObject.getRecordState().doubleValue() == 0.0) {
					throw new ValidationException(
							Message.THE_SPECIFIED_CURRENCY_ALREADY_PRESENT_SO_IT_CAN_NOT_BE_CREATED_AGAIN);
				}
				// The entered values are copied onto the existing row, which then becomes the form
				// object; setObject on that saved row also stores _oldRecordState and locks the
				// code control.
				existingObject.setCurrencyName(currency.getCurrencyName());
				existingObject.setCurrencySymbol(currency.getCurrencySymbol());
				existingObject.setDisplayFormat(currency.getDisplayFormat());
				existingObject.setRecordState(currency.getRecordState());
				this.setObject(existingObject);
			}
		}
		else {
			// Only the change from 0.0 to 1.0 triggers the checks; each check's reasons are
			// collected instead of thrown at once, so one exception carries every blocking usage.
			if ((_oldRecordState.doubleValue() == 0.0) && (currency.getRecordState().doubleValue() == 1.0)) {
				ArrayList<Message> errors = new ArrayList<Message>();
				try {
					validateCurrencyUsageInBusinessObject(currency);
				}
				catch (ValidationException e) {
					errors.addAll(e.getReasons());
				}
				try {
					validateCurrencyUsageInPreference(currency);
				}
				catch (ValidationException e) {
					errors.addAll(e.getReasons());
				}
				try {
					validateCurrencyUsageInConfiguration(currency);
				}
				catch (ValidationException e) {
					errors.addAll(e.getReasons());
				}
				if (!errors.isEmpty()) {
					throw new ValidationException(errors);
				}
			}
		}
	}

	/* Method validates whether this currency is used in any of BOD as currency attribute */
	private void validateCurrencyUsageInBusinessObject(Currency currency) throws ValidationException {
		// Scans every business object definition for mapped attributes of currency type and counts
		// rows referencing this currency; the first definition with a count of 1 or more throws,
		// naming the definition and the count formatted with zero decimal places.
		for (Type type : MetadataManager.getInstance().getTypes()) {
			if (type instanceof BusinessObjectDefinition) {
				BusinessObjectDefinition<? extends Persistent> bod = (BusinessObjectDefinition) type;
				for (Attribute currencyAtt : bod.getAttributes()) {
					if (currencyAtt.getType() == Currency.DEFINITION && currencyAtt.isMapped()) {
						AttributeQuery query =
								new AttributeQuery(bod, null, AttributeOperator.COUNT)
										.where(currencyAtt.isEqualTo(currency));
						Integer count = (Integer) query.execute().get(0);
						if (count.intValue() >= 1) {
							throw new ValidationException(
									Message.THIS_CURRENCY_CAN_NOT_BE_DEACTIVATED_BECAUSE_THERE_ARE_N_OBJECT_USING_IT.args(
											bod.getName(), Format.getNumberFormatter(0).getFormattedValue(count)));
						}
					}
				}
			}
		}
	}

	/* Method validates whether this currency is used in the User preferences */
	private void validateCurrencyUsageInPreference(Currency currency) throws ValidationException {
		// Counts preference properties named CurrencyPreference whose value equals the currency's
		// display text.
		ObjectQuery<AdfConfiguredProperty> userCountQuery =
				AdfConfiguredProperty.select().where(
						AdfConfiguredProperty.COMPONENT_TYPE.isEqualTo("preferences").and(
								AdfConfiguredProperty.NAME.isEqualTo("CurrencyPreference").and(
										AdfConfiguredProperty.CURRENT_VALUE.isEqualTo(currency.toDisplay()))));
		Integer count = (Integer) userCountQuery.createCountQuery().execute().get(0);
		if (count.intValue() >= 1) {
			throw new ValidationException(
					MessageAdministration.THIS_CURRENCY_CAN_NOT_BE_DEACTIVATED_BECAUSE_REF_BY_ATLEAST_ONE_USER_PREFERENCE);
		}
	}

	/* Method validates whether this currency is used in the configuration */
	private void validateCurrencyUsageInConfiguration(Currency currency) throws ValidationException {
		// Counts properties named default outside the bookmark component type whose value is the
		// currency code, unlike the preference check, which matches the display text.
		ObjectQuery<AdfConfiguredProperty> configCountQuery =
				AdfConfiguredProperty.select().where(
						(AdfConfiguredProperty.COMPONENT_TYPE.isNotEqualTo("bookmark").and(
								AdfConfiguredProperty.NAME.isEqualTo("default"))).and(
								AdfConfiguredProperty.CURRENT_VALUE.isEqualTo(currency.getCurrencyCode())));
		Integer count = (Integer) configCountQuery.createCountQuery().execute().get(0);
		if (count.intValue() >= 1) {
			throw new ValidationException(
					MessageAdministration.THIS_CURRENCY_CAN_NOT_BE_DEACTIVATED_BECAUSE_REF_BY_ATTRIBUTE_OR_FORM_CONFIGURATION);
		}
	}

	/**
	 * @see com.jalvolio.ui.form.BaseForm#doPostSaveChanges(boolean)
	 */
	@Override
	protected void doPostSaveChanges(boolean updating) throws RMException {
		// The currencies are reloaded before the superclass post-save step runs.
		Currency.reloadCurrencies();
		super.doPostSaveChanges(updating);
	}

}
