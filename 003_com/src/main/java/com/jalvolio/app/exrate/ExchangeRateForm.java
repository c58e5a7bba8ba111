/*
 * Edits one exchange rate. Once the rate is saved, the currency pair and date are locked.
 * Validation requires two valid, distinct currencies, a non-negative rate and an effective date.
 * setObject fills in defaults for unsaved rates. In multi-customer mode, saveChanges and doDelete
 * treat a rate with no owner account specially when an application account is selected, calling
 * ExchangeRate.copyExchangeRates unless the dataset overrides exchange rates. Some save paths, and
 * the shared-delete path, reset the ExchangeRate cache.
 */
package com.jalvolio.app.exrate;

import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.Dataset;
import com.jalvolio.model.ExchangeRate;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.service.ServiceRequestContext;
import com.jalvolio.ui.action.SendObjectAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.util.DateUtil;

import java.util.Date;

public class ExchangeRateForm extends BaseForm {

  /**
   * These controls are kept so setObject can lock the key fields of saved rates and
   * validateControls can compare the two currencies.
   */
  private FormControl _dateControl = null;
  private FormControl _currencyControl = null;
  private FormControl _fromCurrencyControl = null;

  public ExchangeRateForm() {
    super(ExchangeRate.DEFINITION);
    addGroup(Message.EXCHANGE_RATE_DETAIL);
    _fromCurrencyControl = addControl(ExchangeRate.BASE_CURRENCY_CODE);
    _dateControl = addControl(ExchangeRate.CURRENCY_DATE);
    _currencyControl = addControl(ExchangeRate.CURRENCY_CODE);
    addControl(ExchangeRate.CURRENCY_RATE);
  }

  @Override
  public void setObject(Persistent object) {
    ExchangeRate exRate = (ExchangeRate) object;
    // Unsaved rates get defaults. Saved ones have the base currency, date and target currency made
    // read-only, leaving the rate as the only editable field.
    if (!exRate.isSaved()) {
      // Default values
      if (!ServiceRequestContext.isServiceRequest()) {
        exRate.setBaseCurrencyCode(ApplicationProperties.getBaseCurrency());
        exRate.setCurrencyDate(DateUtil.getTodayDateWithOutTime());
        exRate.setCurrencyRate(new Double(1.0));
      }
      exRate.setCurrent(Boolean.TRUE);
      exRate.setCopyOfDate(null);
      exRate.setCreationDate(new Date());
      exRate.setModificationDate(new Date());
    } else {
      _dateControl.setEditable(false);
      _currencyControl.setEditable(false);
      _fromCurrencyControl.setEditable(false);
    }

    // Defaults and editability are settled before the object is handed to the base form.
    super.setObject(object);

    // Disable the "Send" button
    getDataAction(SendObjectAction.class).setVisible(false);
  }

  @Override
  public void validateControls() throws ValidationException {
    // Base checks run first. Then the currency pair must differ, the rate must be zero or more,
    // both codes must be valid options, and the date must be present. The first failing check
    // throws.
    super.validateControls();

    // Currency codes cannot be equal
    if (
      _currencyControl.getValue() != null &&
      _fromCurrencyControl.getValue() != null &&
      _currencyControl.getValue().equals(_fromCurrencyControl.getValue())
    ) {
      // Equality is checked only when both codes are filled; a missing code is reported later by
      // validateCurrencyCode.
      throw new ValidationException(Message.EXCHANGE_RATE_CANNOT_BE_FROM_CURRENCY_TO_ITSELF);
    }

    // Ensure that the rate is not negative
    double currencyRate = ((Number) getControl(ExchangeRate.CURRENCY_RATE).getValue()).doubleValue();
    // Zero passes. A rate of -0.5 marks the rate control with an error and throws a message
    // carrying -0.5.
    if (currencyRate < 0) {
      getControl(ExchangeRate.CURRENCY_RATE).setErrorMessage(Message.NOT_A_VALID_EXCHANGE_RATE);
      throw new ValidationException(Message.OBJECT_IS_NOT_A_VALID_EXCHANGE_RATE.args(Double.valueOf(currencyRate)));
    }

    validateCurrencyCode(ExchangeRate.BASE_CURRENCY_CODE);
    validateCurrencyCode(ExchangeRate.CURRENCY_CODE);
    Object effectiveDate = getControl(ExchangeRate.CURRENCY_DATE).getValue();
    if (effectiveDate == null) {
      throw new ValidationException(
        Message.YOU_MUST_SUPPLY_A_VALUE_FOR_OBJECT.args(
          ExchangeRate.CURRENCY_DATE.getColumnLabel().getTranslatedText()
        ));
    }
  }

  @Override
  public void saveChanges() throws ValidationException, PersistenceException, RMException {

    // Before any branch saves, the object is made current, given a fresh modification time and
    // cleared of its copy date.
    ExchangeRate exRate = (ExchangeRate) getObject();
    exRate.setCurrent(Boolean.TRUE);
    exRate.setModificationDate(new Date());
    exRate.setCopyOfDate(null);

    if (ApplicationProperties.MULTI_CUSTOMER_ENABLED) {

      // When no application account is selected, this path uses the base save and does not reset
      // the cache.
      if (Application.getInstance().getApplicationAccountId() == null) {
        // only a system administrator can modify exchange rates for all
        // accounts.
        super.saveChanges();
        return;
      }

      // Validation and applying the control values happen here explicitly because the branches
      // below commit without going through the base save.
      validateControls();
      applyChanges();

      // The (Long) cast picks the single-id overload of copyExchangeRates, which also has a list
      // form. This path closes the form without resetting the cache.
      if (!exRate.isSaved()) {
        // copy this new exchange rate to all accounts that do not already
        // override it.
        if (!Dataset.getInstance().overridesExchangeRates()) {
          ExchangeRate.copyExchangeRates((Long) null);
        }
        commitChanges();
        close();
        return;
      }

      // A shared rate is saved by committing a copy built from the edited object. The original is
      // reloaded, dropping the edits now held by the copy, and its id is passed to
      // copyExchangeRates before the commit.
      if (exRate.getOwnerAccount() == null) {

        // Updating Exchange Rate for all Customers

        ExchangeRate newExRate = new ExchangeRate(exRate);
        exRate.refresh(); // refresh our original obj that we are no longer going
               // to use
        if (!Dataset.getInstance().overridesExchangeRates()) {
          ExchangeRate.copyExchangeRates(exRate.getId());
        }
        newExRate.commit();
        close();
        ExchangeRate.reset();
        return;
      }
    }

    // Single-customer mode and account-owned rates use the base save followed by a cache reset.
    super.saveChanges();
    ExchangeRate.reset(); // Reset the local exchange rate cache
  }

  /**
   * Overridden to manage deletion in multi customer mode: - delete if current
   * customer selected - copy if all accounts selected
   *
   * @throws com.jalvolio.exception.ValidationException
   * @throws com.jalvolio.or.PersistenceException
   */
  @Override
  public void doDelete() throws ValidationException, PersistenceException {
    // Only a shared rate deleted while an application account is selected takes the special path.
    // That path deletes nothing directly; it passes the id to copyExchangeRates unless the dataset
    // overrides rates, then closes the form.
    ExchangeRate exRate = (ExchangeRate) getObject();
    if (ApplicationProperties.MULTI_CUSTOMER_ENABLED && exRate.getOwnerAccount() == null) {
      if (Application.getInstance().getApplicationAccountId() != null) {
        // Delete this exchange rate for all accounts that do not already
        // override it.
        if (!Dataset.getInstance().overridesExchangeRates()) {
          ExchangeRate.copyExchangeRates(exRate.getId());
        }
        close();
        exchangeRateReset();

        return;
      }
    }
    super.doDelete();
  }

  /**
   * Being protected, this reset can be overridden by a subclass. Only doDelete uses it, while
   * saveChanges calls ExchangeRate.reset directly.
   */
  protected void exchangeRateReset() {
    ExchangeRate.reset();
  }

  /**
   * A missing code and a code not among the select options both throw. The missing case names the
   * attribute's column label.
   */
  private void validateCurrencyCode(Attribute currencyAttribute) throws ValidationException {
    SelectControl currencyControl = (SelectControl) getControl(currencyAttribute);
    Object currencyCode = currencyControl.getValue();
    if (currencyCode != null) {
      if (!isValidCurrency(currencyAttribute, currencyCode)) {
        throw new ValidationException(MessageAdministration.NOT_VALID_CURRENCY_CODE.args(currencyCode));
      }
    } else {
      throw new ValidationException(
        Message.YOU_MUST_SUPPLY_A_VALUE_FOR_OBJECT.args(
          currencyAttribute.getColumnLabel().getTranslatedText()
      ));
    }
  }

  /**
   * A fresh select control is built for the attribute only to test whether the code is one of its
   * options; it is never added to the form.
   */
  private boolean isValidCurrency(Attribute currencyAttribute, Object currencyCode) {
    SelectControl control =
        (SelectControl) currencyAttribute.createControl(ControlType.SELECT);
    return control.isOptionValid(currencyCode);
  }
}
