/*
 * Builds the contract search form in edit mode. The contract name and the contract number each
 * pair an operator select with a text field, and a contract class select is filled from reference
 * data. The user then gives either a supplier, chosen in a popup list, or a company name with its
 * own operator. Each operator select stores an option key such as "Starts_With" or "At_Or_Below"
 * as its value. A listener copies each popup selection into _supplier, so the chosen supplier can
 * be read from that field. A hidden rows-per-page select holds the value "20".
 */
package com.jalvolio.app.pm.contract;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.Reference;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.pm.Contract;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.PlainForm;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.PopupListControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.control.TextControl;
import com.jalvolio.ui.form.control.TextFieldControl;

import java.util.Map;

import nextapp.echo2.app.event.ActionEvent;

public class ContractSearchForm extends PlainForm {

  /**
   * Kept as a field because the action listener reads the popup's current value long after the
   * constructor has returned.
   */
  private FormControl _supplierControl;
  /**
   * The last supplier taken from the popup. It stays null until the popup fires its first action.
   */
  protected Supplier _supplier;
  /**
   * The operator selects are fields so their values can be read directly. The name and number text
   * fields are instead registered under Contract.NAME and Contract.CONTRACT_NUMBER.
   */
  protected SelectControl _contractNameOperator; 
  protected SelectControl _contractNumberOperator;
  protected SelectControl _companyNameOperator;
  /**
   * The company name field is added without an attribute key, so this field is the only handle on
   * its value.
   */
  protected FormControl _companyName;
  
  
  public ContractSearchForm() {
    
    // Initialize the group
    addGroup(MessagePGM.CONTRACT_SEARCH_CRITERIA, 3);
    
    // select control to select in comparison operator for contract name
    _contractNameOperator = new SelectControl(
        MessagePGM.CONTRACT_SEARCH_CONTRACT_NAME, false);
    // In each option, the first argument is the value the select stores and the second is the
    // label shown. Code that reads the form compares against these key strings, so renaming a key
    // changes search behaviour.
    _contractNameOperator.addOption("Starts_With", MessageAdministration.STARTS_WITH);
    _contractNameOperator.addOption("Contains", MessageAdministration.CONTAINS);
    _contractNameOperator.addOption("Ends_With", MessageAdministration.ENDS_WITH);
    _contractNameOperator.addOption("Equals", MessageAdministration.EQUAL_TO);
    addControl(_contractNameOperator);
    
    // text field control for contract name
    FormControl _contractName = new TextFieldControl();
    addControl(Contract.NAME, _contractName);
    // Each startNewRow call closes the current row, which keeps every operator on the same row as
    // the field it applies to.
    startNewRow(true);
    
    // select control to select in comparison operator for contract number
    _contractNumberOperator = new SelectControl(
        MessagePGM.CONTRACT_SEARCH_CONTRACT_NUMBER, false);
    // The contract number gets comparison operators instead of the text-matching operators used
    // for the name.
    _contractNumberOperator.addOption("Equals", MessageAdministration.EQUAL_TO);
    _contractNumberOperator.addOption("Not_Equal", MessageAdministration.NOT_EQUAL_TO);
    _contractNumberOperator.addOption("Below", MessageAdministration.LESS_THAN);
    _contractNumberOperator.addOption("At_Or_Below", MessageAdministration.LESS_THAN_OR_EQUAL_TO);
    _contractNumberOperator.addOption("Above", MessageAdministration.GREATER_THAN);
    _contractNumberOperator.addOption("At_Or_Above", MessageAdministration.GREATER_THAN_OR_EQUAL_TO);
    addControl(_contractNumberOperator);
    
    // text field control for contract Number
    FormControl _contractNumber = new TextFieldControl();
    addControl(Contract.CONTRACT_NUMBER, _contractNumber);
    startNewRow(true);
    
    // select control to select contract class
    SelectControl _contractClass = 
      new SelectControl(MessagePGM.CONTRACT_SEARCH_CONTRACT_CLASS, false);

    // Options come from the "contract_class" reference map, added in the map's iteration order.
    // Each key becomes the stored value and the reference text becomes the label. An empty map
    // leaves the select with no options.
    Map<String, Reference> referenceMap = Reference.getReferenceMap("contract_class");
    for (Map.Entry<String, Reference> entry : referenceMap.entrySet()){
       _contractClass.addOption(entry.getKey(), new Message(entry.getValue().getText()));      
    }
    
    addControl(Contract.CONTRACT_CLASS, _contractClass);
    startNewRow(true);
    
    addControl(new TextControl(MessagePGM.CONTRACT_SEARCH_SELECT_SUPPLIER_OR_COMPANY_NAME));
    startNewRow(true);
    // supplier control
    _supplierControl = addControl(ApplicationUser.SUPPLIER,
                        ControlType.POPUP_LIST);

    if (_supplierControl instanceof PopupListControl) {   
       PopupListControl popup = (PopupListControl)_supplierControl;
       // Narrows the supplier definition's own row-level security with an AND of two literal
       // conditions, one on the data source name and one on the linking status. The popup then
       // lists only suppliers that meet all three.
       ObjectQuery<Supplier> rls = 
          Supplier.DEFINITION.getRowLevelSecurity().and(
                 Supplier.dataSource().name().isEqualTo("ECM")
                .and(
                    Supplier.LINKING_STATUS.isEqualTo("Mastered")
                    )
        );
       popup.setRowLevelSecurity(rls);
     }

    // The cast assumes the popup's value is a Supplier or null.
    _supplierControl.addActionListener(new BaseActionListener() {
      public void actionPerformed(ActionEvent e) {
        _supplier = (Supplier)_supplierControl.getValue();
      }
    });
    startNewRow(true);  
    
    // This text only tells the user that supplier and company name are alternatives. Nothing in
    // the form stops both from being filled.
    addControl(new TextControl(Message.OR));
    startNewRow(true);
    
    // select control to select in comparison operator for company name
     _companyNameOperator = new SelectControl(
         MessagePGM.CONTRACT_SEARCH_CONTRACT_COMPANY_NAME, false);
     _companyNameOperator.addOption("Starts_With", MessageAdministration.STARTS_WITH);
     _companyNameOperator.addOption("Contains", MessageAdministration.CONTAINS);
     _companyNameOperator.addOption("Ends_With", MessageAdministration.ENDS_WITH);
     _companyNameOperator.addOption("Equals", MessageAdministration.EQUAL_TO);
     addControl(_companyNameOperator);

    
    // text field control for company
    _companyName = new TextFieldControl();
    addControl(_companyName);
    startNewRow(true);
    
    // The page size select gets its mode and its default value "20" before it is hidden, so the
    // form still carries a value for it.
    SelectControl recordsPerPage = new SelectControl(MessagePGM.ROWS_PER_PAGE, true); 
    recordsPerPage.addOption("20", new Message("2"));
    recordsPerPage.addOption("30", new Message("3"));
    recordsPerPage.addOption("40", new Message("4"));
    recordsPerPage.setMode(FormMode.EDIT);
    recordsPerPage.setValue("20");
    recordsPerPage.setVisible(false);
    addControl(recordsPerPage);
    setMode(FormMode.EDIT);
  
  }
  
}
