/*
 * Shows a search dialog where the user looks up contract term definitions and picks one. The
 * constructor lays out a form row (operator, name prefilled from the attribute label, Search
 * button) above a results table. Search runs doSearch, which turns the form and the dialog's type
 * and format into a criteria map via buildSearchCriteria, asks ContractHelper for matching terms
 * and loads them into the table. Selecting a row enables OK, and a table action also triggers OK.
 * Callers then read the chosen row through getSelectedTerm.
 */
package com.jalvolio.app.pm.contract;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.metadata.Type;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.group.CollapsableControlGroupLabel;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableEvent;
import com.jalvolio.ui.table.BaseTableListener;
import com.jalvolio.ui.table.BaseTableRow;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.ColumnLayoutData;
import nextapp.echo2.app.layout.RowLayoutData;

public class ContractTermSearchDialog extends BaseDialog implements BaseTableListener{
	
	private BaseTable _table = null;
	private Row _formRow = null;
	private ContractTermSearchForm _contractTermSearchForm = null;
	/**
	 * Type and format of the attribute being matched; buildSearchCriteria reads them to decide
	 * which term data types the search asks for.
	 */
	private Type							_type=null;
	private Format                        _fmt = null;
	/**
	 * term search dialog. 
	 */
	public ContractTermSearchDialog(Type type, Format fmt, String attributeLabel) {
		super(MessagePGM.CONTRACT_TERM_SEARCH_TITLE, 900, 500, true,Buttons.OK_CANCEL_CLEAR);
		_type=type;
		_fmt=fmt;
		Column col = new Column();

		ColumnLayoutData columnLayout = new ColumnLayoutData();
		columnLayout.setAlignment(BaseAlignment.WEST);
		columnLayout.setInsets(new Insets(5, 0, 0, 5));

		_formRow = new Row();
		RowLayoutData rld = new RowLayoutData();
		rld.setWidth(new Extent(100, Extent.PERCENT));
		rld.setInsets(new Insets(0, 5, 0, 0));
		
		// search criteria
		_contractTermSearchForm = new ContractTermSearchForm();
		// Prefills the name field with the attribute label, so the first search looks for terms
		// named like the attribute.
		_contractTermSearchForm._termName.setValue(attributeLabel);
		_contractTermSearchForm.setLayoutData(rld);
		_formRow.add(_contractTermSearchForm);
		
		Column buttons = new Column();
		RowLayoutData rld1 = new RowLayoutData();
		rld1.setAlignment(BaseAlignment.EAST);
		rld1.setInsets(new Insets(10, 0, 0, 0));
		buttons.setLayoutData(rld1);
		
		ColumnLayoutData cb = new ColumnLayoutData();
		cb.setInsets(new Insets(2, 2, 2, 2));
		BaseButton search = new BaseButton(Message.SEARCH,BaseImage.getImage(ResourcePath.IMAGE_ICON, "search"));
		// The query runs only on click; nothing is searched when the dialog opens, so the table
		// starts empty.
		search.addActionListener(new BaseActionListener() {
			public void actionPerformed(ActionEvent e) {				
				doSearch();
			}});	

		search.setLayoutData(cb);
		buttons.add(search);
		_formRow.add(buttons);
		col.add(_formRow);
		
		// table
		CollapsableControlGroupLabel tableLabel = new CollapsableControlGroupLabel(MessagePGM.CONTRACT_TERM_SEARCH_MATCHING_TERMS);
		ColumnLayoutData cld = new ColumnLayoutData();
		cld.setInsets(new Insets(0, 10, 10, 0));
		tableLabel.setLayoutData(cld);
		col.add(tableLabel);
		
		_table = new ContractTermTable();
		// Registers the dialog for table events; of its handlers only actionPerformed does
		// anything.
		_table.addListener(this);
		ColumnLayoutData cld1 = new ColumnLayoutData();
		cld1.setInsets(new Insets(10, 0, 0, 0));
		_table.setLayoutData(cld1);
		col.add(_table);
		
		setContent(col);
		// OK starts disabled because no row exists yet; the listener below turns it on only while
		// at least one row is selected.
		setOkButtonEnabled(false);
		_table.addListener(new ContractTermTableListener() {
			public void selectionChanged(BaseTableEvent e) {
				if (_table.getSelectionCount() > 0) {
					setOkButtonEnabled(true);
				} else {
					setOkButtonEnabled(false);
				}
			}
			

		});		
	}

	/**
	 * A null result is taken to mean the contract application is not available: a message is shown
	 * and the table keeps its old rows. An empty list clears the table. Otherwise each term
	 * becomes one row whose cells are added in the order name, label, data type.
	 */
	private void doSearch() {
		// build search criteria
		Map searchFields = buildSearchCriteria();

		List<TermDefinitionWrapper> terms = ContractHelper.getInstance().searchTermDefinition(searchFields);
		if(terms == null){
			new MessageDialog(MessagePGM.CONTRACT_TERM_SEARCH,MessagePGM.CONTRACT_APPLICATION_IS_NOT_RUNNING,Buttons.OK).setVisible(true);				
			return;
		}
		if(terms.size() == 0){
			_table.reset();
		}else{
			List<BaseTableRow> rows = new ArrayList<BaseTableRow>();
			for(TermDefinitionWrapper term : terms){
				BaseTableRow row = new BaseTableRow(_table);
				row.addValue(term.getName());
				row.addValue(term.getLabel());
				row.addValue(term.getDataType());
				rows.add(row);
			}
			_table.setRows(rows);
		}			
	}

	/**
	 * Turns the dialog's type and format into five type flags plus the name filter. STRING sets
	 * text, DATE sets date, DOUBLE with CURRENCY format sets currency, and DOUBLE with PERCENTAGE
	 * sets percentage. A plain DOUBLE, for example with a null format, sets both numeric and
	 * percentage. Any other type leaves all five false, and system terms are always excluded.
	 */
	private Map buildSearchCriteria() {
		Boolean isTextType = false;
		Boolean isDateType = false;
		Boolean isNumericType = false;
		Boolean isCurrencyType = false;
		Boolean isPercentageType = false;
		
		// Both form values are cast to String, so the controls must hold String values or null.
		String nameOperator = (String)_contractTermSearchForm._termNameOperator.getValue();
		String searchTermName = (String)_contractTermSearchForm._termName.getValue();
		if (_type == SimpleType.STRING){
			isTextType = true;
		} else if (_type == SimpleType.DATE) {
			isDateType = true;
		} else if (_type == SimpleType.DOUBLE && _fmt != null && _fmt.equals(Format.CURRENCY)) {
			isCurrencyType = true;
		} else if (_type == SimpleType.DOUBLE && _fmt != null && _fmt.equals(Format.PERCENTAGE)) {
			isPercentageType = true;
		} else if (_type == SimpleType.DOUBLE) {
			isNumericType = true;
			isPercentageType = true;
		}

		Map searchCriteriaMap = new HashMap();
		searchCriteriaMap.put("termDefinitionName", searchTermName);
		searchCriteriaMap.put("termDefinitionNameOp", nameOperator);
		searchCriteriaMap.put("termDefinitionCurrencyType", isCurrencyType);
		searchCriteriaMap.put("termDefinitionDateType", isDateType);
		searchCriteriaMap.put("termDefinitionNumericType", isNumericType);
		searchCriteriaMap.put("termDefinitionPercentType", isPercentageType);
		searchCriteriaMap.put("termDefinitionTextType", isTextType);
		searchCriteriaMap.put("termDefinitionExcludeSysTerm", Boolean.TRUE);
		return searchCriteriaMap;
	}
	
	/**
	 * Returns the row at the selected index, or null when no row is selected; its cells follow the
	 * name, label, data type order set in doSearch.
	 */
	public BaseTableRow getSelectedTerm() {
		if(_table.getSelectionCount() > 0){
			return (BaseTableRow)_table.getRow(_table.getSelectedRow());
		}else{
			return null;
		}		
	}
	
	
	/**
	 * Left empty because the interface requires it; the OK button state is handled by the separate
	 * selection listener added in the constructor.
	 */
	public void tableChanged(BaseTableEvent e) {
		
	}

	public void tableStyleChanged(BaseTableEvent e) {
		
	}

	public void selectionChanged(BaseTableEvent e) {
		
	}

	/**
	 * A table action goes straight to the dialog's OK handling without checking whether the OK
	 * button is enabled.
	 */
	public void actionPerformed(BaseTableEvent event) {
		super.doOK();		
	}

	public void newObjectCreated(Persistent object) {
		
	}

}
