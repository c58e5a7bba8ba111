/*
 * Exports message strings through the resource bundle export without merging any values from the
 * original resource bundle, since its override supplies an empty map. The action is meant for a
 * Language form. There it is enabled only for system administrators on a saved language whose
 * locale language is "en", and on a table it is hidden.
 */
package com.jalvolio.app.admin.language;

import com.jalvolio.i18n.Language;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.TextManager;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.table.BaseTable;

import java.util.HashMap;
import java.util.Map;

public class LanguageResourceBundleMessagesExportAction extends LanguageResourceBundleExportAction
    {

    public LanguageResourceBundleMessagesExportAction()
        {
        super(false);       
                
        this.setText(MessageAdministration.EXPORT_MESSAGES);
        this.setDescription(MessageAdministration.EXPORT_RESOURCE_STRINGS_FROM_MESSAGE_CLASSES_AND_METADATA);
        }
    
    /**
     * Returns an empty map, so no original resource bundle values are used.
     */
    protected Map<String, String> getAllOriginalValuesFromResourceBundle(TextManager manager)
        {
        return new HashMap<String, String>();
        }    
    
    public void resetState()
        {
        BaseForm form = this.getForm();
        BaseTable table = this.getTable();
        
        if (form != null)
            {
            Language language = (Language)form.getObject();
            // Any other locale, such as "fr", an unsaved language or a non-administrator, disables
            // the action.
            if (Application.getInstance().isSystemAdministrator() && language.isSaved() &&  language.getLocale().getLanguage().equals("en"))
                {
                setEnabled(true);
                }
            else 
                {
                setEnabled(false);
                }
            }
        else if (table != null)
            {
            // When the action has neither a form nor a table, its state is left unchanged.
            setVisible(false);
            }
        }
    }
