/*
 * Lists one language's translations as an in-memory table rather than a database query. Rows come
 * from the TextManager's translated phrases for the language's locale and current account, plus
 * untranslated messages shown with their own text as the translation. refresh applies the search
 * control's text as a case-insensitive substring filter and then sorts by the first column.
 * Opening a row shows the form of the matching LanguagePhrase, created if needed, and the cell
 * provider cuts long texts to 100 characters.
 */
package com.jalvolio.app.admin.language;

import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.i18n.Language;
import com.jalvolio.i18n.LanguagePhrase;
import com.jalvolio.i18n.TextManager;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.OrderBy;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.TextFieldControl;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableRow;
import com.jalvolio.ui.table.TableRow;
import com.jalvolio.ui.table.cell.BaseLabelCell;
import com.jalvolio.ui.table.cell.DefaultTableCellProvider;
import com.jalvolio.ui.table.cell.HyperlinkTableCell;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nextapp.echo2.app.Component;

public class LanguagePhrasesTable extends BaseTable
    {
    private Language _language;
    private TextFieldControl _searchCtrl;

    public LanguagePhrasesTable(Language language, TextFieldControl searchCtrl)
        {
        _language = language;
        _searchCtrl = searchCtrl;
        this.setAdvanceSearchLinkVisible(false);
        this.setOptionsVisible(false);
        // Twenty rows per page, with the paging bar enabled below.
        this.setPageSize(20);
        this.setActionBarVisible(true);
        this.setPagingBarVisible(true);
        this.setQueriesVisible(false);
        this.setQuickSearchVisible(false);
        this.setRowSelectionColumnVisible(false);        
        this.addColumn(LanguagePhrase.FROM_PHRASE, true);  
        this.addColumn(LanguagePhrase.TO_PHRASE);   
        this.addInsertAction();
        this.addDataAction(new LanguagePhraseExportAction());
        this.addDataAction(new LanguagePhraseImportAction());
        
        // The cache-reset action is offered only when translation caching is switched on.
        if (ApplicationProperties.CAN_CACHE_TRANSLATIONS)
            {
            this.addDataAction(new ResetMessageCacheAction());
            }
        // Presets the language attribute to this table's language for records created from the
        // table.
        setDefault(LanguagePhrase.LANGUAGE, _language);
        this.setCellProvider(new MyPhraseTableCellProvider(this));
        }

    public void refresh()
        {
        // The search text is lower-cased once so each comparison below is case-insensitive; null
        // means no filter, and an empty string matches every phrase because indexOf("") is 0.
        String searchText = (String) _searchCtrl.getValue();
        if (searchText != null)
            {
            searchText = searchText.toLowerCase();
            }

        List<TableRow> rows = new ArrayList<TableRow>();
        
        TextManager manager = TextManager.getInstance(_language.getLocale(), Application.getInstance().getApplicationAccount());
        Map<String, String> phrases = manager.getAllTranslatedPhrases();
     
        // First pass: translated phrases, skipping blank keys; a phrase matches when either its
        // source or its translation contains the search text, e.g. "save" matches the source "Save
        // As".
        for (String from : phrases.keySet())
            {
            String to = phrases.get(from);
            boolean matches = false; //should display this phrase
            if (from != null && from.trim().equalsIgnoreCase("")) {
                //Should not display this phrase
                continue;
                } 
            else if (searchText == null)
                {
                matches = true;                	
                }
            else if (from.toLowerCase().indexOf(searchText) != -1)
                {
                matches = true;
                }
            else if (to != null && to.toLowerCase().indexOf(searchText) != -1)
                {
                matches = true;
                }
            
            if (matches)
                {
                BaseTableRow row = new BaseTableRow(this);                
                row.addValue(from);
                row.addValue(to);               
                rows.add(row);
                }
            }
        
        // Second pass: messages that have no entry in the translated map are listed with the
        // source text in both columns and filtered on the source only.
        Set<String> messages = TextManager.getAllUnTranslatedMessages();

        Iterator<String> iterator = messages.iterator();
            
        while (iterator.hasNext())
            {
            String from = iterator.next();
            String to = phrases.get(from);
            if (to != null)
                {
                //Message has been translated; skip it.
                continue;
                }
            boolean matches = false;            
            
            if (searchText == null)
                {
                matches = true;                	
                }
            else if (from.toLowerCase().indexOf(searchText) != -1)
                {
                matches = true;
                }
            
            if (matches)
                {
                BaseTableRow row = new BaseTableRow(this);
                row.addValue(from);
                row.addValue(from);
                rows.add(row);
                }
                
            }                           
        // Both passes are loaded together and then sorted by the first column, so translated and
        // untranslated entries are interleaved by source text.
        setRows(rows);
        validate();
        List<OrderBy> orderBy = new ArrayList<OrderBy>();        
        orderBy.add(new OrderBy(getAttribute(0)));
        sort(orderBy);        
        }
    
    /**
     * Reads both values of the display row and gets or creates the LanguagePhrase for them. If a
     * dialog is already open for that phrase, it is brought to the front and its form is returned
     * instead of opening a second one. A phrase that is not yet saved, such as one from the
     * untranslated messages, opens in edit mode.
     */
    protected BaseForm showForm(int row) throws PersistenceException
        {
        TableRow tableRow = getRow(row);
        String fromPhrase = ((String) tableRow.getValue(0));
        String toPhrase = ((String) tableRow.getValue(1)); 
         LanguagePhrase phrase = _language.getOrCreateLanguagePhrase(fromPhrase, toPhrase);        
        FormDialog formDialog = Application.getInstance().getFormHandle(phrase);

        if (formDialog != null)
            {
            Application.getInstance().setWindowOnTop(formDialog);
            return formDialog.getForm();
            }
        
        BaseForm form = createForm(phrase);

        showForm(form, row);

        if (!phrase.isSaved())
            {
            form.setMode(FormMode.EDIT);
            }

        return form;
        }
    
    public BusinessObjectDefinition<? extends Persistent> getBusinessObjectDefinition()
        {
        return LanguagePhrase.DEFINITION;
        }

    public Language getLanguage()
        {
        return _language;
        }

    private class MyPhraseTableCellProvider extends DefaultTableCellProvider
        {

        private MyPhraseTableCellProvider(BaseTable table)
            {
            super(table);
            }

        /**
         * The source column shows a hyperlink cell and every other column shows a label from the
         * row's second value; texts longer than 100 characters are cut, so a 150-character phrase
         * shows its first 100 characters followed by "...". A null translation is passed to the
         * label unchanged.
         */
        public Component createTableCell(BaseTable table, int row, Attribute attribute) {
           if (attribute == LanguagePhrase.FROM_PHRASE) {
               TableRow tableRow = LanguagePhrasesTable.this.getRow(row);
               String fromPhrase = ((String) tableRow.getValue(0));
               if (fromPhrase.length() > 100) {
                   fromPhrase = fromPhrase.substring(0, 100) + "...";
               }
               return new HyperlinkTableCell(row, attribute, fromPhrase, table.getAlignment(attribute), true);
            } else {
               TableRow tableRow = LanguagePhrasesTable.this.getRow(row);
               String toPhrase = ((String) tableRow.getValue(1));
               if (toPhrase != null && toPhrase.length() > 100) {
                   toPhrase = toPhrase.substring(0, 100) + "...";
               }
                return new BaseLabelCell(toPhrase);
            } 
        } 

    }
}
