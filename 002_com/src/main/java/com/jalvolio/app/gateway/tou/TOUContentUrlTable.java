/*
 * Lists one editable row per enabled language for a terms-of-use record, showing the language
 * read-only and the content URL as an editable field, then writes each row back as a terms-of-use
 * content record. The caller first fills the table with setTerm and later calls commit with the
 * term to attach. Both the table and its rows read the enabled-language map kept in a static
 * field, which is reloaded each time a table is constructed. The en_US row is the one whose
 * controls are marked required when the table enters form edit mode.
 */
package com.jalvolio.app.gateway.tou;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.html.jsoup.HtmlUtil;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.tou.TermsOfUse;
import com.jalvolio.model.tou.TermsOfUseContent;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableColumn;
import com.jalvolio.ui.table.EditableTableRow;
import com.jalvolio.ui.table.TableMode;

import java.util.Map;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.event.ActionEvent;

/**
 * TOUContentUrlTable class
 */
class TOUContentUrlTable extends BaseTable
{
	
	/**
	 * Enabled languages, keyed by locale code.
	 */
	private static Map<String, Message> _enabledLanguages = null;
	
	/**
	 * Add columns for Language, URL
	 */
	TOUContentUrlTable()
	{
		// Language gets a fixed 200-pixel width and URL takes the rest; the calls below switch off
		// action, search, selection, paging and query features so only the rows themselves show.
		super(TermsOfUseContent.DEFINITION);
		
		BaseTableColumn langColumn = addColumn(TermsOfUseContent.LANGUAGE);
		langColumn.setWidth(new Extent(200));
		addColumn(TermsOfUseContent.URL);
		
		setActionBarVisible(false);
		setMultiSelectMode(false);
		setSearchable(false);
		setSelectable(false);
		setPageSize(0);
		setPagingBarVisible(false);
		setQueriesVisible(false);
		setRowSelectionColumnVisible(false);
		
		// The map is static, so it is shared by every instance and row, and the latest table built
		// decides which languages all of them see.
		_enabledLanguages = TOUContentUtil.getEnabledLanguages();
		
		removeAllDataActions();
		
	}
	
	/**
	 * The row selection column is always hidden.
	 */
	@Override
	public void setRowSelectionColumnVisible(boolean visible)	{
		// The argument is ignored, so the column stays hidden even through the call in the
		// constructor or any later caller.
		super.setRowSelectionColumnVisible(false);
	}
	
	/**
	 * Initialize the table with the enabled rows for a particular TermsOfUse.
	 * 
	 * @param term TermsOfUse
	 */
	void setTerm(TermsOfUse term)
	{
		// Clears earlier rows so that calling setTerm again does not add the languages a second
		// time.
		reset();
		int row = 0;
		for (String langCode: _enabledLanguages.keySet())
		{
			TermsOfUseContent termContent = null;
			
			// Stored content is looked up only for a saved term; an unsaved term gives every row a
			// null content and an empty URL.
			if (term.isSaved())
			{
				termContent = term.getTermContent(langCode);
			}

			boolean required = false;
			// en_US is matched without regard to case and is the only required language; the row
			// index passed on is how the row later recognises itself as required.
			if ("en_US".equalsIgnoreCase(langCode))
			{
				required = true;
			}
			TOUContentTableRow tcRow = new TOUContentTableRow(this, row, term, termContent, langCode, required);
			addRow(tcRow);
			row++;
		}
	}
	
	/**
	 * Commits all modifications.
	 * 
	 * @param term TermsOfUse
	 * @throws PersistenceException
	 */
	void commit(TermsOfUse term) throws PersistenceException
	{
		// The cast holds because setTerm only adds TOUContentTableRow rows.
		int numRows = getRowCount();
		for (int i = 0; i < numRows; i++)
		{
			TOUContentTableRow row = (TOUContentTableRow) getRow(i);
			// The term is handed to each row before its commit because a row with no stored
			// content builds a new record and links it to this term.
			row.setTerm(term);
			row.commit();
		}
	}
	
	/**
	 * TOUContentTableRow Class
	 */
	private static final class TOUContentTableRow extends EditableTableRow
	implements BaseActionListener
	{
		/**
		 * The term that newly created content is attached to; setTerm replaces it before commit.
		 */
		private TermsOfUse _term;
		private TermsOfUseContent _termContent;
		private String _langCode;
		
		/**
		 * @required UrlCtrl is the URL control field
		 */
		private FormControl _requiredUrlCtrl = null;
		/**
		 * @required langCtrl is the language control field
		 */
		private FormControl _requiredLangCtrl = null;
		/**
		 * @required required row number
		 */
		private int _requiredRow = -1;
		
		/**
		 * Create a <code>TOUContentTableRow</code> Row
		 * @param table - BaseTable
		 * @param row
		 * @param term
		 * @param termContent
		 * @param langCode
		 * @param required
		 */
		private TOUContentTableRow(BaseTable table, int row, TermsOfUse term, TermsOfUseContent termContent, String langCode, boolean required)
		{
			super(table, row);
			_term = term;
			_termContent = termContent;
			_langCode = langCode;
			
			if (required)
			{
				_requiredRow = row;
			}
			
			// Values are added in column order, language at index 0 and URL at index 1, which is
			// where createControl reads them back.
			if (_termContent == null)
			{
				addValue(_langCode);
				addValue(null);
			}
			else
			{
				addValue(_langCode);
				addValue(_termContent.getUrl());
			}
			
			// Makes the URL control editable
			actionPerformed(null);
		}
		
		/**
		 * @see com.jalvolio.ui.table.EditableTableRow#createControl(com.jalvolio.metadata.Attribute)
		 */
		@Override
		protected Component createControl(Attribute attribute)
		{
			FormControl ctrl = null;
			Object value = null;
			
			// Every enabled language becomes an option, but the control is in view mode, so a
			// row's language cannot be changed.
			if (attribute == TermsOfUseContent.LANGUAGE)
	        {
				ctrl = attribute.createDefaultControl();
				SelectControl languageCtrl = (SelectControl) ctrl;
				for (String langCode: _enabledLanguages.keySet())
				{
					languageCtrl.addOption(langCode, _enabledLanguages
						.get(langCode));
				}
				ctrl.setMode(FormMode.VIEW);
				value = getValue(0);

				if (this.getRow() == _requiredRow)
				{
					_requiredLangCtrl = ctrl;
				}
	        }
			else if (attribute == TermsOfUseContent.URL)
			{
				ctrl = attribute.createDefaultControl();
				ctrl.setMode(FormMode.EDIT);
				
				if (this.getRow() == _requiredRow)
				{
					_requiredUrlCtrl = ctrl;
				}
				
				value = getValue(1);
			}
			else
			{
				// Only the two columns added in the table constructor are expected.
				throw new RMRuntimeException();
			}
			
			ctrl.setValue(value);
			return ctrl;
		}
		
		/**
		 * @see com.jalvolio.ui.action.BaseActionListener#actionPerformed(nextapp.echo2.app.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent e)
		{
			((FormControl) getControl(TermsOfUseContent.URL))
			.setEditable(true);
		}
		
		
		/**
		 * @see com.jalvolio.ui.table.Row#setTableMode(com.jalvolio.ui.table.TableMode)
		 */
		@Override
		public void setTableMode(TableMode tableMode)
		{
			super.setTableMode(tableMode);
			try {
				// In FORM_EDIT the URL mode is set before the required flags, so it applies to
				// every row, including rows that never stored required controls.
				switch (tableMode) {
					case FORM_EDIT:
						((FormControl) getControl(TermsOfUseContent.URL))
						.setMode(FormMode.EDIT);
						_requiredUrlCtrl.setRequired(true);
						_requiredLangCtrl.setRequired(true);
						break;
		
					// Every mode other than FORM_EDIT makes the URL read-only.
					case VIEW:
					case FORM_VIEW:
					case FORM_ADD:
					default:
						((FormControl) getControl(TermsOfUseContent.URL))
						.setMode(FormMode.VIEW);
						break;
				}
			} catch (Throwable t) {
				
			}
		}
			
		
		/**
		 * @param term - TermsOfUse
		 */
		public void setTerm(TermsOfUse term)
		{
			_term = term;
		}
		
		/**
		 * Commits modifications in this row.
		 * @throws PersistenceException
		 */
		private void commit() throws PersistenceException
		{
			// A row with no stored content creates a new record at commit, attached to the term
			// set just before.
			if (_termContent == null)
			{
				_termContent = TermsOfUseContent.DEFINITION
				.newInstance();
				_termContent.setTerm(_term);
			}
			
			FormControl url = (FormControl) getControl(TermsOfUseContent.URL);
			String value = (String) url.getValue();
			value = HtmlUtil.cleanUp(value);
			// Any URL that contains "javascript" in any case after cleanUp is cleared, so
			// "JAVASCRIPT:x" is saved as null.
			if(value != null && value.toLowerCase().indexOf("javascript") != -1){
				value = null;
			}
			_termContent.setUrl(value);
			
			FormControl language = (FormControl)
			getControl(TermsOfUseContent.LANGUAGE);
			_termContent.setLanguage((String) language.getValue());
			
			// Each row commits its own record, so a failure part way leaves the earlier rows
			// already committed.
			_termContent.commit();
		}
	}
	
}
