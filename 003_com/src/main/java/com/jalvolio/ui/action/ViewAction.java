/*
 * Action that finds the submodule for a module, a kind of objects and a label, and selects it.
 * When that submodule is a table submodule, it also selects the child named by the query name. The
 * query name is used for both texts of the action, and no icon is given.
 */
package com.jalvolio.ui.action;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.ui.app.ApplicationWithModules;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.module.table.TableSubModule;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Shows, in the table submodule of a module for a kind of objects, the objects of one of its
 * queries.
 */
public class ViewAction extends AbstractAction {

    private final ModuleWithSubModules _module;

    private final BusinessObjectDefinition _bod;

    private final Message _queryName;

    private final Message _subModuleLabel;

    public ViewAction(ModuleWithSubModules module, BusinessObjectDefinition bod, Message queryName, Message subModuleLabel) {
        super(queryName, queryName, null);
        _module = module;
        _bod = bod;
        _queryName = queryName;
        _subModuleLabel = subModuleLabel;
    }

    public void actionPerformed(ActionEvent e) {
        ApplicationWithModules app = ApplicationWithModules.getInstanceWithModules();
        SubModule subModule = app.getSubModuleFor(_module, _bod, _subModuleLabel);
        app.selectSubModule(subModule);
        // Any other kind of submodule is only selected. The query name is used only for a table
        // submodule, where it is passed as the key of the child to pick.
        if (subModule instanceof TableSubModule) {
            ((TableSubModule) subModule).selectChild(_queryName);
        }
    }
}
