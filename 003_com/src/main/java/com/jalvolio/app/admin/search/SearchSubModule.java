/*
 * Shows search indexes in the generic table sub-module. Instead of building a table itself, it
 * asks SearchIndex.DEFINITION for its default table, so the table registered there is used.
 */
package com.jalvolio.app.admin.search;

import com.jalvolio.search.SearchIndex;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.ui.table.BaseTable;

/**
 * Administration sub-module listing the search indexes.
 */
public class SearchSubModule extends TableSubModule {

    public SearchSubModule(ModuleWithSubModules module) {
        super(module, SearchIndex.DEFINITION);
    }

    /** The table registered for search indexes: SearchTable, or the one of the suite's search server. */
    @Override
    protected BaseTable createTable() {
        return SearchIndex.DEFINITION.createDefaultTable();
    }
}
