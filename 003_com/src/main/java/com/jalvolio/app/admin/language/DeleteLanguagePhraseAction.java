/*
 * Delete action for language phrases that refreshes all TextManager translations after the delete
 * succeeds.
 */
package com.jalvolio.app.admin.language;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.LanguagePhrase;
import com.jalvolio.i18n.TextManager;
import com.jalvolio.ui.action.DeleteAction;

/**
 * Deletes translated phrases; the cached translations are read again afterwards so the deleted
 * translations are no longer used.
 */
public class DeleteLanguagePhraseAction extends DeleteAction
    {
    public DeleteLanguagePhraseAction()
        {
        super(LanguagePhrase.DEFINITION);
        }

    @Override
    public void performAction() throws RMException
        {
        super.performAction();
        // Runs only when super.performAction returns normally; if the delete throws, the cached
        // texts are not refreshed.
        TextManager.refreshAll();
        }
    }
