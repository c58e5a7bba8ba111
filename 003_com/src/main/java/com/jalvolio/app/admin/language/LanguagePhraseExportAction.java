/*
 * Data action on the phrases table that downloads every translated phrase of the table's language.
 * The phrases are sorted by phrase and sent through the shared download method of
 * LanguageResourceBundleExportAction.
 */
package com.jalvolio.app.admin.language;

import com.jalvolio.i18n.Language;
import com.jalvolio.i18n.LanguagePhrase;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.TextManager;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import java.util.Map;
import java.util.TreeMap;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Exports the phrases of the language shown in the phrases table as a text file of lines
 * "phrase=translation", the format LanguagePhraseImportAction reads.
 */
public class LanguagePhraseExportAction extends DataAction
    {
    public LanguagePhraseExportAction()
        {
        super(LanguagePhrase.DEFINITION, Message.EXPORT, MessageAdministration.EXPORT_PHRASES,
                BaseImage.getImage(ResourcePath.IMAGE_ICON, "text"), true, false);
        setAllowed();
        }

    public void actionPerformed(ActionEvent e)
        {
        // The action must sit on a LanguagePhrasesTable; on any other table this cast fails.
        Language language = ((LanguagePhrasesTable) getTable()).getLanguage();
        TextManager manager = TextManager.getInstance(language.getLocale(), Application.getInstance().getApplicationAccount());
        // The TreeMap sorts the phrases by key, so the file keeps a stable order.
        Map<String, String> phrases = new TreeMap<String, String>(manager.getAllTranslatedPhrases());
        // For the locale "de", the file is named phrases_de.txt.
        LanguageResourceBundleExportAction.download("phrases_" + language.getLocale() + ".txt", phrases);
        }

    public void resetState()
        {
        // Stays enabled on every state reset, whatever the selection, because the export needs no
        // selected row.
        setEnabled(true);
        }
    }
