/*
 * Sets up the inherited resource bundle export with its boolean option switched on and a label of
 * its own; all export work is done by the parent action.
 */
package com.jalvolio.app.admin.language;

import com.jalvolio.i18n.MessageAdministration;

/**
 * Exports only the texts whose translation in the language differs from the original value.
 */
public class LanguageResourceBundleMutatorExportAction extends LanguageResourceBundleExportAction
    {
    public LanguageResourceBundleMutatorExportAction()
        {
        super(true);
        this.setText(MessageAdministration.EXPORT_MUTATOR);
        }
    }
