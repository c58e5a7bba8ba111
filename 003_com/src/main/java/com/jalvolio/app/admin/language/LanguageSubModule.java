/*
 * Plugs the language definition into the generic table sub-module. The parent builds the module
 * around Language.DEFINITION and calls createTable for the grid, which here is always a new
 * LanguageTable.
 */
package com.jalvolio.app.admin.language;

import com.jalvolio.i18n.Language;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.ui.table.BaseTable;

/**
 * Administration sub-module listing the languages.
 */
public class LanguageSubModule extends TableSubModule
    {
    public LanguageSubModule(ModuleWithSubModules module)
        {
        super(module, Language.DEFINITION);
        }

    @Override
    protected BaseTable createTable()
        {
        return new LanguageTable();
        }
    }
