package com.jalvolio.app.exrate;

import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.Dataset;
import com.jalvolio.model.ExchangeRate;
import com.jalvolio.or.DisplayValueCache;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.TableRowInterval;
import com.jalvolio.ui.table.cell.DefaultTableCellProvider;

import java.util.ArrayList;
import java.util.List;

public class ExchangeRateTable extends BaseTable {

  public ExchangeRateTable() {
    super(ExchangeRate.DEFINITION);

    // Define the columns to display by default.
    addColumn(ExchangeRate.BASE_CURRENCY_CODE);
    addColumn(ExchangeRate.CURRENCY_CODE);
    addColumn(ExchangeRate.CURRENCY_DATE);
    addColumn(ExchangeRate.CURRENCY_RATE, true);
    addColumn(ExchangeRate.CURRENT);

    setCellProvider(new MyTableCellProvider(this));
  }


  @Override
  public void doDelete() throws ValidationException, PersistenceException {

    // Only selected rows inside each interval are counted; the totals drive the
    // shared-versus-account rule below.
    List<TableRowInterval> intervals = getSelectionIntervals();

    int numSpecific = 0; // number of exchange rates with a non null owner account
    int numAgnostic = 0; // number of exchange rates with a null owner
               // account
    List<Long> exchangeRateIdsToDelete = new ArrayList<Long>();

    for (TableRowInterval interval : intervals) {
      int firstRow = interval.getFirstRow();
      int lastRow = interval.getLastRow();
      for (int i = firstRow; i <= lastRow; i++) {
        if (isSelected(i)) {
          ExchangeRate exRate = (ExchangeRate) getObject(i);
          exchangeRateIdsToDelete.add(exRate.getId());
          if (exRate.getOwnerAccount() == null){
            numAgnostic++;
          } else {
            numSpecific++;
          }
        }
      }
    }
    // Rates owned by an account and rates shared by all accounts cannot be deleted in the same
    // operation.
    if ((numAgnostic > 0) && (numSpecific > 0)) {
      // cannot mix deletions of agnostic and specific exchange rates in one
      // operation.
      // must either select a specific account (to delete a specific
      // exchange rate)
      // or select none (to delete all agnostic exchange rates)
      throw new ValidationException(MessageAdministration.PLEASE_SELECT_A_SPECIFIC_CUSTOMER_BEFORE_ATTEMPTING_THIS_ACTION);
    }

    boolean needToRefresh = false;
    // With an account selected, shared rates are only copied for accounts that do not override
    // them and are not deleted, so the table is refreshed to show the result.
    if (ApplicationProperties.MULTI_CUSTOMER_ENABLED && (numAgnostic > 0)
        && Application.getInstance().getApplicationAccountId() != null) {
      // Delete each selected exchange rate for all accounts that do not
      // already override it.
      if (!Dataset.getInstance().overridesExchangeRates()) {
        ExchangeRate.copyExchangeRates(exchangeRateIdsToDelete);
      }
      exchangeRateReset();
      needToRefresh = true;
    } else {
      super.doDelete();
    }
    // Force a reset so it will be reloaded next time
    ExchangeRate.reset();
    if (needToRefresh) {
      refresh();
    }
  }

  protected void exchangeRateReset() {
    ExchangeRate.reset();
  }

  /**
   * Cell provider used by this table.
   */
  private static class MyTableCellProvider extends DefaultTableCellProvider {

    MyTableCellProvider(BaseTable table) {
      super(table);
    }

    @Override
    public FormControl createSearchControl(BaseTable table, Attribute attribute) {
      return super.createSearchControl(table, attribute);
    }
  }
  
  @Override
  protected Message getDownloadDisplayValue(Attribute attribute, Object codeValue, DisplayValueCache displayValueCache) {
    // Downloads show the raw code text instead of its looked-up display value, and null stays
    // empty.
    if (codeValue == null)
      return null;
    return new Message(codeValue.toString());
  }
}
