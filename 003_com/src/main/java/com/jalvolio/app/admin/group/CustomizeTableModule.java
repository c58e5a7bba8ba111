/*
 * Wraps one table and one group into a module whose single sub-module builds the table's
 * configuration tree. The table and group are only stored here and handed on when the sub-modules
 * are asked for.
 */
package com.jalvolio.app.admin.group;

import com.jalvolio.i18n.Message;
import com.jalvolio.security.Group;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.table.BaseTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Module shown by the {@link CustomizeTableDialog}: a single {@link CustomizeTableSubModule}
 * whose tree is the table and its columns. It keeps the explorer layout under every style.
 */
public class CustomizeTableModule extends ModuleWithSubModules {

    private final BaseTable _table;
    private final Group _group;

    /**
     * @param table the table to customize
     * @param group the group the customization is stored for
     */
    public CustomizeTableModule(BaseTable table, Group group) {
        // The edit-columns message serves as both titles, and the icon name is table.
        super(Message.EDIT_COLUMNS, Message.EDIT_COLUMNS, "table", 200);
        _table = table;
        _group = group;
        setInboxVisible(false);
    }

    @Override
    protected List<SubModule> createSubModules() {
        // Each call builds a new list holding a new sub-module, so no sub-module instance is
        // shared between calls.
        List<SubModule> subModules = new ArrayList<SubModule>();
        subModules.add(new CustomizeTableSubModule(this, _table, _group));
        return subModules;
    }

    @Override
    public String getLegacyCode() {
        // A constant code, the same whatever table or group is being customized.
        return "customizeTable";
    }
}
