/*
 * Shows a dialog for finding contract templates, with a ContractTemplateSearchForm and a search
 * button above a single-select results table. The search button calls doSearch. doSearch first
 * uses validateSearchCriteria to check that each operator and its value are set together, and
 * stops if they are not. It then uses buildSearchCriteria to collect the form values, plus the
 * category and origin given through the setters, into a map, and passes that map to
 * ContractHelper. Each returned ContractTemplateWrapper becomes a ContractTemplateSearchTableRow
 * that keeps the wrapper, which is how getSelectedContractTemplate returns it. The category and
 * origin must be set before a search for them to count.
 */
package com.jalvolio.app.pm.contract;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.pm.Contract;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.action.HyperlinkAction;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.control.DateControl;
import com.jalvolio.ui.form.control.HyperlinkControl;
import com.jalvolio.ui.form.group.CollapsableControlGroupLabel;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.Hyperlink;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableEvent;
import com.jalvolio.ui.table.BaseTableRow;
import com.jalvolio.ui.table.TableMode;
import com.jalvolio.ui.table.TableRow;
import com.jalvolio.util.ResourcePath;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.ColumnLayoutData;
import nextapp.echo2.app.layout.RowLayoutData;

public class ContractTemplateSearchDialog extends BaseDialog {
  /**
   * The table and the form belong to this dialog instance and are reused by every search. The
   * table is reset each time results arrive.
   */
  BaseTable _contractTemplateTable = new ContractTemplateTable();
  ContractTemplateSearchForm _contractTemplateForm = new ContractTemplateSearchForm();
  /**
   * Sent to the search as the "contractCategory" and "suitableFor" entries. Both stay null unless
   * the setters are called.
   */
  private String _contractCategory = null;
  private String _origin = null;
 
  /**
   * Creates the dialog with the search form, the search button and the
   * table of matching templates.
   * @param title the dialog title
   */
  public ContractTemplateSearchDialog(Message title) {
    super(title, 900, 500, true, Buttons.OK_CANCEL_CLEAR);
    
    // Configure _contractTemplateTable
    _contractTemplateTable.setActionBarVisible(false);
    _contractTemplateTable.setPagingBarVisible(true);
    _contractTemplateTable.setMultiSelectMode(false);
    _contractTemplateTable.setMode(TableMode.EXPLORER);
    _contractTemplateTable.setOptionsVisible(false);
    // Page size comes from the BaseTable default preference, not from the hidden rows-per-page
    // control of a search form.
    _contractTemplateTable.setPageSize(BaseTable
        .PREFERENCE_DEFAULT_PAGE_SIZE.getInt());

    BaseButton search = new BaseButton(Message.SEARCH, BaseImage
        .getImage(ResourcePath.IMAGE_ICON, "search"));

    search.addActionListener(new BaseActionListener() {
      public void actionPerformed(final ActionEvent e) {
        doSearch();
      }
    });

    Column col = new Column();
    Row formRow = new Row();

    RowLayoutData rld = new RowLayoutData();
    // The width is in percent, so the form takes a relative share of the row
    // and the search button sits at its east edge.
    rld.setWidth(new Extent(100, Extent.PERCENT));
    rld.setInsets(new Insets(0, 5, 0, 0));
    _contractTemplateForm.setLayoutData(rld);
    formRow.add(_contractTemplateForm);


    RowLayoutData rld1 = new RowLayoutData();
    // The search button is pushed to the east edge of the row, with a 10-unit inset separating it
    // from the form.
    rld1.setAlignment(BaseAlignment.EAST);
    rld1.setInsets(new Insets(10, 0, 0, 0));
    search.setLayoutData(rld1);
    formRow.add(search);
    col.add(formRow);

    CollapsableControlGroupLabel tableLabel = new CollapsableControlGroupLabel(
        MessagePGM.CONTRACT_TEMPLATE_SEARCH_MATCHING_TEMPLATES);

    ColumnLayoutData cld = new ColumnLayoutData();
    cld.setInsets(new Insets(0, 10, 10, 0));
    tableLabel.setLayoutData(cld);
    col.add(tableLabel);

    ColumnLayoutData cld1 = new ColumnLayoutData();
    cld1.setInsets(new Insets(10, 0, 0, 0));
    _contractTemplateTable.setLayoutData(cld1);
    col.add(_contractTemplateTable);
    setContent(col);

    // OK starts disabled because no row is selected yet. The selection listener below turns it on.
    setOkButtonEnabled(false);

    _contractTemplateTable.addListener(new ContractTableListener() {

      public void selectionChanged(final BaseTableEvent e) {
        // Checked again on every selection change, so OK is enabled exactly while at least one row
        // is selected.
        if (_contractTemplateTable.getSelectionCount() > 0) {
          setOkButtonEnabled(true);
        }
        else {
          setOkButtonEnabled(false);
        }
      }

      // A table action, such as the one doSelectAndClose fires, confirms the dialog straight away
      // through doOK.
      public void actionPerformed(final BaseTableEvent e) {
        doOK();
      }
    });

  }
  
  /**
   * The key order must match the column order of ContractTemplateTable: name, title, class, last
   * modified date and link. template.toArray builds each row's values in this order, and
   * getControl reads cells by column index, so the two lists must change together.
   */
  private static ArrayList<String> s_template_keys = new ArrayList<String>();

  static {
	  s_template_keys.add(ContractTemplateWrapper.s_contract_template_name);
	  s_template_keys.add(ContractTemplateWrapper.s_contract_template_title);
	  s_template_keys.add(ContractTemplateWrapper.s_contract_template_class);
	  s_template_keys.add(ContractTemplateWrapper.s_contract_template_lmb_date);
	  s_template_keys.add(ContractTemplateWrapper.s_contract_template_link);
  }

  /**
   * Five columns with rows selectable. The selection count drives the OK button.
   */
  public static class ContractTemplateTable extends BaseTable {
    public ContractTemplateTable() {
      addColumn(MessagePGM.CONTRACT_TEMPLATE_SEARCH_CONTRACT_TEMPLATE);
      addColumn(MessagePGM.CONTRACT_TEMPLATE_SEARCH_CONTRACT_TITLE);
      addColumn(MessagePGM.CONTRACT_TEMPLATE_SEARCH_CLASS);
      addColumn(MessagePGM.CONTRACT_TEMPLATE_SEARCH_LM_DATE);
      addColumn(MessagePGM.CONTRACT_TEMPLATE_SEARCH_GUIDELINE);
      setSelectable(true);
    }
  }

  /**
   * Table row class. We need this special row class to override the
   * getControl method where we will be putting the hyperlinked values for
   * the table.
   */
  private static final class ContractTemplateSearchTableRow extends BaseTableRow {
	  /**
	   * The wrapper behind this row, handed back by getSelectedContractTemplate when this row is
	   * selected.
	   */
	  ContractTemplateWrapper template = null;
    /**
     * Constructor for table row.
     *
     * @param table  the reference table
     * @param values the row values
     * @param rowObj the template shown in this row
     */
    @SuppressWarnings("unchecked")
    public ContractTemplateSearchTableRow(final BaseTable table, final ArrayList values,
    		ContractTemplateWrapper rowObj) {
      super(table, values);
      this.template = rowObj;
    }
    
    ContractTemplateWrapper getTemplate() {
	  return this.template;
    }
    
    /**
     * Finds this row's index by scanning the table with equals, selects that row and fires the
     * table's action for that index. An RMException from the action is rethrown as
     * RMRuntimeException, because the hyperlink listener that calls this method cannot throw
     * checked exceptions.
     */
    protected void doSelectAndClose() {
        int row = 0;
        BaseTable table = this.getTable();

        for (int i = 0; i < table.getRowCount(); i++) {
          if (this.equals(table.getRow(i))) {
            table.selectRow(i);
            row = i;
            break;
          }
        }

        if (row >= 0) {
          try {
            table.doActionPerformed(row);
          } catch (RMException e) {
            throw new RMRuntimeException(e);
          }
        }
    }
    
    /**
     * getControl method overridden to return our hyperlinked control.
     *
     * @param attribute attribute for which this control is used
     * @return Component representing this row/attribute in the table.
     */
    @SuppressWarnings("unchecked")
    public Component getControl(final Attribute attribute) {
      // Check for the contract template name attribute to add the hyperlink
      if (attribute.getName()
            .equals(
              MessagePGM.CONTRACT_TEMPLATE_SEARCH_CONTRACT_TEMPLATE
                        .getUnTranslatedText())) {

        // Create a hyperlink control whose action selects this row and
        // triggers the table action.
        int col = getTable().getColumnIndex(attribute);
        // Columns are matched by comparing the attribute name with each column message's
        // untranslated text. The template name column becomes a hyperlink whose text is this row's
        // cell value and whose action calls doSelectAndClose.
        HyperlinkControl nameControl = new HyperlinkControl(Message.BLANK,
            false);

        HyperlinkAction action = new HyperlinkAction() {
          public void actionPerformed(final ActionEvent e) {
            doSelectAndClose();
          }
        };

        action.setType(2);
        action.setLinkText(new Message((String) getValue(col)));
        action.setObject(null, false, null);
        nameControl.setHyperlinkAction(action);
        nameControl.setFont(BaseFont.DEFAULT);

        return nameControl;

      } else if (attribute.getName()
    	            .equals(
    	              MessagePGM.CONTRACT_TEMPLATE_SEARCH_GUIDELINE
    	                        .getUnTranslatedText())) {
    	  // In the guideline column, every row shows the same link label, and the cell value, cast
    	  // to String, is used as the URL.
    	  int col = getTable().getColumnIndex(attribute);
    	  Hyperlink link = new Hyperlink(MessagePGM.CONTRACT_TEMPLATE_SEARCH_GUIDELINE_LINK);
    	  link.setURL((String) getValue(col));
        return link;
      } else if (attribute.getName()
	            .equals(
	              MessagePGM.CONTRACT_TEMPLATE_SEARCH_LM_DATE
	                        .getUnTranslatedText())) {
	      // The last modified column shows its Date cell in a DateControl instead of as plain
	      // text.
	      int col = getTable().getColumnIndex(attribute);
    	  Date date = (Date) getValue(col);
    	  DateControl dc = new DateControl();
    	  dc.setValue(date);
    	  return dc;
      }

      // Otherwise pass to superclass for default handling.
      return super.getControl(attribute);
    }
      }


  /**
   * Returns the first failing message, or Message.SUCCESS if nothing fails. It checks in order the
   * name, the title, the first name, the last name and the last modified date. For each text
   * criterion, an operator needs a non-empty value and a value needs an operator. For example, no
   * name operator with the name "abc" returns CONTRACT_SEARCH_ERROR_NAME_OPERATOR. Emptiness is
   * judged by StringUtil.isEmptyString. The keyword and the contract class have no operator and
   * are not checked.
   */
  private Message validateSearchCriteria() {

	String nameOp = (String) _contractTemplateForm._nameOperator.getValue();
    String nameValue = (String) _contractTemplateForm.getControl(Contract.NAME).getValue();
    boolean nameEmpty = StringUtil.isEmptyString(nameValue);

    if (nameOp != null) {
        if (nameEmpty) {
            return MessagePGM.CONTRACT_SEARCH_ERROR_NAME;
        }

    }
    else {
        if (!nameEmpty) {
            return MessagePGM.CONTRACT_SEARCH_ERROR_NAME_OPERATOR;
        }
    }

    String titleOp = (String) _contractTemplateForm._titleOperator.getValue();
    String titleValue = (String) _contractTemplateForm.getControl(Contract.TITLE).getValue();
    boolean titleEmpty = StringUtil.isEmptyString(titleValue);

    if (titleOp != null) {
        if (titleEmpty) {
            return MessagePGM.CONTRACT_TEMPLATE_SEARCH_ERROR_TITLE;
        }

    }
    else {
        if (!titleEmpty) {
            return MessagePGM.CONTRACT_TEMPLATE_SEARCH_ERROR_TITLE_OPERATOR;
        }
    }
    
    String lmbFirstNameOp = (String) _contractTemplateForm._lmbFirstNameOperator.getValue();
    String lmbFirstName = (String) _contractTemplateForm._lmbFirstName.getValue();
    boolean lmbFirstNameEmpty = StringUtil.isEmptyString(lmbFirstName);

    if (lmbFirstNameOp != null) {
        if (lmbFirstNameEmpty) {
            return MessagePGM.CONTRACT_TEMPLATE_SEARCH_ERROR_LMB_FIRST_NAME;
        }

    }
    else {
        if (!lmbFirstNameEmpty) {
            return MessagePGM.CONTRACT_TEMPLATE_SEARCH_ERROR_LMB_FIRST_NAME_OPERATOR;
        }
    } 
    
    String lmbLastNameOp = (String) _contractTemplateForm._lmbLastNameOperator.getValue();
    String lmbLastName = (String) _contractTemplateForm._lmbLastName.getValue();
    boolean lmbLastNameEmpty = StringUtil.isEmptyString(lmbLastName);

    if (lmbLastNameOp != null) {
        if (lmbLastNameEmpty) {
            return MessagePGM.CONTRACT_TEMPLATE_SEARCH_ERROR_LMB_FIRST_NAME;
        }

    }
    else {
        if (!lmbLastNameEmpty) {
            return MessagePGM.CONTRACT_TEMPLATE_SEARCH_ERROR_LMB_FIRST_NAME_OPERATOR;
        }
    }
    
    // When an operator is chosen, the first date is required. For "Between", the second date must
    // also be set and must be strictly after the first, so two equal dates return the range error.
    // With no operator, a first date is an error, but a second date alone is accepted.
    String lastModifiedOp = (String) _contractTemplateForm._lastModifiedOnOperator.getValue(); 
    Date date1 = (Date)_contractTemplateForm._lastModifiedDate1.getValue();  
    Date date2 = (Date)_contractTemplateForm._lastModifiedDate2.getValue();

    if (lastModifiedOp != null) {
      if (date1 == null) {
          return MessagePGM.CONTRACT_TEMPLATE_SEARCH_ERROR_LAST_MODIFIED_DATE1;
        }
        else if (lastModifiedOp.equals("Between")) {
          if (date2 == null) {
              return MessagePGM.CONTRACT_TEMPLATE_SEARCH_ERROR_LAST_MODIFIED_DATE2;
          }
          else if (!date2.after(date1)) {
              return MessagePGM.CONTRACT_TEMPLATE_SEARCH_ERROR_LAST_MODIFIED_DATE_RANGE;
          }
        }
    }
    else if (date1 != null) {
        return MessagePGM.CONTRACT_TEMPLATE_SEARCH_ERROR_LAST_MODIFIED_OPERATOR;
    }

    return Message.SUCCESS;
  }
  
  public String getContractCategory() {
      return _contractCategory;
  }

  public void setContractCategory(String contractCategory) {
      this._contractCategory = contractCategory;
  }
  
  public String getOrigin() {
      return _origin;
  }

  public void setOrigin(String origin) {
      this._origin = origin;
  }
  
  /**
   * Every key is always put, even when its value is null, so the search receives the full set of
   * keys on every call. Operator values are the option keys stored by the form's selects.
   */
  private Map buildSearchCriteria() {

	String nameOp = (String) _contractTemplateForm._nameOperator.getValue();
	String nameValue = (String) _contractTemplateForm.getControl(Contract.NAME).getValue();

	String titleOp = (String) _contractTemplateForm._titleOperator.getValue();
	String titleValue = (String) _contractTemplateForm.getControl(Contract.TITLE).getValue();
	
	String contractClassValue = (String) _contractTemplateForm.getControl(Contract.CONTRACT_CLASS).getValue();
	String keyword = (String) _contractTemplateForm._keyword.getValue();
	
	String lmbFirstNameOperator = (String) _contractTemplateForm._lmbFirstNameOperator.getValue();
	String lmbFirstName = (String) _contractTemplateForm._lmbFirstName.getValue();
	
	String lmbLastNameOperator = (String) _contractTemplateForm._lmbLastNameOperator.getValue();
	String lmbLastName = (String) _contractTemplateForm._lmbLastName.getValue();
	
	String lastModifiedOp = (String) _contractTemplateForm._lastModifiedOnOperator.getValue(); 
	Date date1 = (Date)_contractTemplateForm._lastModifiedDate1.getValue();  
	Date date2 = (Date)_contractTemplateForm._lastModifiedDate2.getValue(); 
	
	Map searchCriteriaMap = new HashMap();
	// The category and origin come from the setters, not the form, and go out under
	// "contractCategory" and "suitableFor".
	searchCriteriaMap.put("contractCategory", _contractCategory);
	searchCriteriaMap.put("suitableFor", _origin);
	searchCriteriaMap.put("nameOp", nameOp);
	searchCriteriaMap.put("name", nameValue);
	searchCriteriaMap.put("titleOp", titleOp);
	searchCriteriaMap.put("title", titleValue);
	searchCriteriaMap.put("contractClass", contractClassValue);
	searchCriteriaMap.put("keyword", keyword);
	searchCriteriaMap.put("lmbFirstNameOp", lmbFirstNameOperator);
	searchCriteriaMap.put("lmbFirstName", lmbFirstName);
	searchCriteriaMap.put("lmbLastNameOp", lmbLastNameOperator);
	searchCriteriaMap.put("lmbLastName", lmbLastName);
	searchCriteriaMap.put("lastModifiedOp", lastModifiedOp);
	searchCriteriaMap.put("lastModifiedDate1", date1);
	searchCriteriaMap.put("lastModifiedDate2", date2);	

	return searchCriteriaMap;
	}

  private void doSearch() {
	 
	  // Validation runs first. On failure the message is shown and the table keeps its previous
	  // rows.
	  Message toProceed = validateSearchCriteria();

      if (!toProceed.equals(Message.SUCCESS)) {
          //validation error, show message and return
          new MessageDialog(MessagePGM.CONTRACT_TEMPLATE_SEARCH, 
        		  toProceed, Buttons.OK).setVisible(true);
          return;
      }
      
      Map searchFields = buildSearchCriteria();
      
      // A null result is reported as the contract application not running, while an empty list
      // just means nothing matched.
      List<ContractTemplateWrapper> contractTemplates = 
		  ContractHelper.getInstance().searchContractTemplates(searchFields);
      
      if (contractTemplates == null) {
            new MessageDialog(MessagePGM.CONTRACT_TEMPLATE_SEARCH, 
          		  MessagePGM.CONTRACT_APPLICATION_IS_NOT_RUNNING, Buttons.OK)
          		  .setVisible(true);
        	return;
      }

      // With no matches the table is only reset, which clears the old results.
      if (contractTemplates.size() == 0) {
    	  _contractTemplateTable.reset();
      }
      else {
    	  _contractTemplateTable.reset();
    	  List<TableRow> tableRows = new ArrayList<TableRow>(); 
    	  for (ContractTemplateWrapper template : contractTemplates) {
    		  // Row values follow the s_template_keys order, and the row keeps the wrapper so the
    		  // selection can be mapped back to it.
    		  ArrayList values = template.toArray(s_template_keys);
    		  BaseTableRow row = new ContractTemplateSearchTableRow(_contractTemplateTable, values, template);
    		  tableRows.add(row);
    	  }
    	  _contractTemplateTable.setRows(tableRows);
      }
  }
  
  /**
   * Returns the wrapper of the selected row, or null when nothing is selected. The cast holds
   * because doSearch fills the table only with ContractTemplateSearchTableRow instances.
   */
  public ContractTemplateWrapper getSelectedContractTemplate() {
      int selected = _contractTemplateTable.getSelectedRow();

      if (selected >= 0) {
          ContractTemplateSearchTableRow row = 
        	  (ContractTemplateSearchTableRow) _contractTemplateTable.getRow(selected);
          return row.getTemplate();
      }

      return null;
    }
}
