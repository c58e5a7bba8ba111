/*
 * Action that, when fired, asks the application for the submodule that belongs to the module, the
 * kind of objects and the label. It selects that submodule and, when it is a table submodule,
 * switches it to its search. The label is the action's first text, the search message followed by
 * the label is its second text, and the icon is looked up by name among the icon resources.
 */
package com.jalvolio.ui.action;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.ui.app.ApplicationWithModules;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Opens the search of the table submodule of a module for a kind of objects.
 */
public class SearchAction extends AbstractAction {

    private final ModuleWithSubModules _module;

    private final BusinessObjectDefinition _bod;

    private final Message _subModuleLabel;

    /**
     * @param module         the module
     * @param bod            the kind of objects searched
     * @param iconName       the icon of the submodule
     * @param subModuleLabel the label of the submodule
     */
    public SearchAction(ModuleWithSubModules module, BusinessObjectDefinition bod, String iconName, Message subModuleLabel) {
        super(subModuleLabel, Message.SEARCH.append(": ").append(subModuleLabel),
                BaseImage.getImage(ResourcePath.IMAGE_ICON, iconName));
        _module = module;
        _bod = bod;
        _subModuleLabel = subModuleLabel;
    }

    public void actionPerformed(ActionEvent e) {
        ApplicationWithModules app = ApplicationWithModules.getInstanceWithModules();
        // The submodule is looked up each time the action runs rather than at construction, so the
        // action uses whichever submodule the application holds at that moment.
        SubModule subModule = app.getSubModuleFor(_module, _bod, _subModuleLabel);
        app.selectSubModule(subModule);
        // Only a table submodule has a search to open; any other kind of submodule is only
        // selected.
        if (subModule instanceof TableSubModule) {
            ((TableSubModule) subModule).selectSearch();
        }
    }
}
