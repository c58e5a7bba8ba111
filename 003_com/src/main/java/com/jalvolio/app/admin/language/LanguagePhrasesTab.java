/*
 * Shows a language's phrases as a related tab: a search field above a LanguagePhrasesTable. Every
 * action event from the field reloads the table, and the table reads the field's text itself when
 * it refreshes. The content is built from the Language passed to createRelatedContent, so
 * setObject keeps no state.
 */
package com.jalvolio.app.admin.language;

import com.jalvolio.i18n.Language;
import com.jalvolio.i18n.LanguagePhrase;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.form.PlainForm;
import com.jalvolio.ui.form.RelatedTab;
import com.jalvolio.ui.form.control.SearchTextFieldControl;
import com.jalvolio.ui.form.control.TextFieldControl;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.event.ActionEvent;

public class LanguagePhrasesTab extends RelatedTab
    {

    /**
     * Default Constructor
     */

    public LanguagePhrasesTab()
        {
        super(LanguagePhrase.DEFINITION, Language.PHRASES.getFormLabel());
        }

    public void setObject(Persistent object)
        {
        // intentionally empty
        }

        protected Component createRelatedContent(Persistent object)
        {
            // The related object must be a Language, or this cast throws ClassCastException.
            return new LanguagePhrasesForm((Language) object);
        }
        
    private static class LanguagePhrasesForm extends PlainForm
        {

        private TextFieldControl _searchPhrasesCtrl;

        private LanguagePhrasesTable _phrasesTable;

        private Language _language;        

        LanguagePhrasesForm(Language language)
            {
            _language = language;           
            addGroup(MessageAdministration.PHRASE, 1);          

            _searchPhrasesCtrl = new SearchTextFieldControl(null, false);
            
            _searchPhrasesCtrl.addActionListener(new BaseActionListener()
                    {
                
                public void actionPerformed(ActionEvent e)
                    {

                    refreshPhrases();
                    }
                });
                        
            addControl(_searchPhrasesCtrl);
            
            // The table keeps a reference to the search control and reads its value on every
            // refresh, so the listener only needs to trigger the refresh.
            _phrasesTable = new LanguagePhrasesTable(_language, _searchPhrasesCtrl);
            
            addControl(_phrasesTable);            
            
            // Fills the table once at construction, before any search text is entered.
            refreshPhrases();
            }

        private void refreshPhrases()
            {
            _phrasesTable.refresh();
            }
        }    
    }
