/*
 * Finds contracts in contract management and lets the user pick one. The search button turns the
 * form's values into a criteria map for ContractHelper.searchContracts and loads the matches into
 * a single-select table. OK, or an action on a table row, then closes the dialog, and the caller
 * reads the choice with getSelectedContract. OK is enabled only while a row is selected, and each
 * new search disables it again because the table's content is replaced.
 */
package com.jalvolio.app.pm.contract;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.model.pm.Contract;
import com.jalvolio.or.DefaultObjectList;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.form.group.CollapsableControlGroupLabel;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableEvent;
import com.jalvolio.ui.table.TableMode;
import com.jalvolio.util.ResourcePath;

import java.util.HashMap;
import java.util.Map;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.ColumnLayoutData;
import nextapp.echo2.app.layout.RowLayoutData;

/**
 * Dialog to find a contract in contract management: the contract search form, a search button and
 * the table of matching contracts; OK takes the selected one.
 */
public class ContractSearchDialog extends BaseDialog {

  private static final long serialVersionUID = 1L;

  /**
   * The form's operator and value controls are read directly by buildSearchCriteria, so the two
   * must keep matching field names.
   */
  private final ContractSearchForm _searchForm = new ContractSearchForm();
  /**
   * Holds the results of the last search; its row selection is what getSelectedContract returns
   * and what gates the OK button.
   */
  private final BaseTable _contractTable = new ContractTable();

  public ContractSearchDialog(Message title) {
    // The dialog is 900 by 500 and offers OK and Cancel; callers check isCanceled before reading
    // the selection.
    super(title, 900, 500, true, Buttons.OK_CANCEL);

    // Single selection matters because getSelectedContract returns one object; the explorer mode
    // with no action bar or options keeps the table a read-only result list with paging.
    _contractTable.setActionBarVisible(false);
    _contractTable.setPagingBarVisible(true);
    _contractTable.setMultiSelectMode(false);
    _contractTable.setMode(TableMode.EXPLORER);
    _contractTable.setOptionsVisible(false);
    _contractTable.addColumn(Contract.NAME);
    _contractTable.addColumn(Contract.CONTRACT_NUMBER);
    _contractTable.addColumn(Contract.CONTRACT_CLASS);
    _contractTable.addColumn(Contract.STATUS);
    _contractTable.addColumn(Contract.EFFECTIVE_START_DATE);
    _contractTable.addColumn(Contract.EFFECTIVE_END_DATE);

    // The search runs only when this button is pressed, never while the form is being typed in.
    BaseButton search = new BaseButton(Message.SEARCH, BaseImage.getImage(ResourcePath.IMAGE_ICON, "search"));
    search.addActionListener(new BaseActionListener() {
      public void actionPerformed(ActionEvent e) {
        doSearch();
      }
    });

    // Layout: a row with the form, which stretches to the full width, and the search button
    // aligned to the right; under it the collapsible label and the result table.
    Column col = new Column();
    Row formRow = new Row();
    RowLayoutData rld = new RowLayoutData();
    rld.setWidth(new Extent(100, Extent.PERCENT));
    rld.setInsets(new Insets(0, 5, 0, 0));
    _searchForm.setLayoutData(rld);
    formRow.add(_searchForm);
    RowLayoutData rld1 = new RowLayoutData();
    rld1.setAlignment(BaseAlignment.EAST);
    rld1.setInsets(new Insets(10, 0, 0, 0));
    search.setLayoutData(rld1);
    formRow.add(search);
    col.add(formRow);

    CollapsableControlGroupLabel tableLabel = new CollapsableControlGroupLabel(MessagePGM.CONTRACT_SEARCH_MATCHING_CONTRACTS);
    ColumnLayoutData cld = new ColumnLayoutData();
    cld.setInsets(new Insets(0, 10, 10, 0));
    tableLabel.setLayoutData(cld);
    col.add(tableLabel);
    ColumnLayoutData cld1 = new ColumnLayoutData();
    cld1.setInsets(new Insets(10, 0, 0, 0));
    _contractTable.setLayoutData(cld1);
    col.add(_contractTable);
    setContent(col);

    // OK needs a selected contract
    setOkButtonEnabled(false);
    // The adapter ignores every other table event, so only selection and row actions reach the
    // dialog.
    _contractTable.addListener(new ContractTableListener() {
      @Override
      public void selectionChanged(BaseTableEvent e) {
        // Re-evaluated on every selection change: selecting a row enables OK and clearing the
        // selection disables it again.
        setOkButtonEnabled(_contractTable.getSelectionCount() > 0);
      }

      @Override
      public void actionPerformed(BaseTableEvent e) {
        // A row action confirms the dialog just as OK does, so the caller's close listener sees a
        // dialog that was not canceled.
        doOK();
      }
    });
  }

  /**
   * The criteria of the form, under the keys ContractHelper.searchContracts reads.
   */
  private Map<String, String> buildSearchCriteria() {
    // Every key is always put, even when the control is empty, so the helper receives the full key
    // set with null values for empty fields.
    Map<String, String> criteria = new HashMap<String, String>();
    criteria.put(ContractHelper.s_contract_name_operator, (String) _searchForm._contractNameOperator.getValue());
    criteria.put(ContractHelper.s_contract_name, (String) _searchForm.getControl(Contract.NAME).getValue());
    criteria.put(ContractHelper.s_contract_number_operator, (String) _searchForm._contractNumberOperator.getValue());
    criteria.put(ContractHelper.s_contract_number, (String) _searchForm.getControl(Contract.CONTRACT_NUMBER).getValue());
    criteria.put(ContractHelper.s_contract_class, (String) _searchForm.getControl(Contract.CONTRACT_CLASS).getValue());
    criteria.put(ContractHelper.s_company_name_operator, (String) _searchForm._companyNameOperator.getValue());
    criteria.put(ContractHelper.s_company_name, (String) _searchForm._companyName.getValue());
    // The supplier key is added only when the form holds a supplier; without one the criteria have
    // no supplier entry at all.
    if (_searchForm._supplier != null) {
      criteria.put(ContractHelper.s_supplier_vsm_id, _searchForm._supplier.getVsmId());
    }
    return criteria;
  }

  private void doSearch() {
    // Runs the search with the criteria built from the form as it is now.
    DefaultObjectList<Contract> contracts = ContractHelper.getInstance().searchContracts(buildSearchCriteria());
    // The old results are cleared first, so a search with no match leaves the table empty and does
    // not keep the previous hits.
    _contractTable.reset();
    if (!contracts.isEmpty()) {
      _contractTable.setObjects(contracts);
    }
    // Any earlier selection belonged to the old results, so OK waits until a row of the new list
    // is selected.
    setOkButtonEnabled(false);
  }

  /**
   * @return the selected contract; null when none is selected
   */
  public Contract getSelectedContract() {
    // The cast is valid because the table is built on the contract definition and only ever holds
    // the contracts that a search returned.
    return (Contract) _contractTable.getSelectedObject();
  }

  /**
   * The table of the contracts a search found.
   */
  private static final class ContractTable extends BaseTable {

    private static final long serialVersionUID = 1L;

    ContractTable() {
      // Ties the table to the contract definition, which is what lets the dialog add columns by
      // Contract attributes.
      super(Contract.DEFINITION);
    }
  }
}
