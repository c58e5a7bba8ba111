/*
 * Opens CustomizeTableDialog for the given table with the PersonalGroup instance, so the changes
 * are saved in the user's personal group; the action only opens the dialog and keeps no state.
 */
package com.jalvolio.ui.action;

import com.jalvolio.app.admin.group.CustomizeTableDialog;
import com.jalvolio.i18n.Message;
import com.jalvolio.security.PersonalGroup;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Lets the user change a table for himself (its columns, their order and sorting): the table's
 * customization dialog, saving into the user's personal group.
 */
public class CustomizationAction extends AbstractAction {

    private final BaseTable _table;

    public CustomizationAction(BaseTable table) {
        // The menu text ends in an ellipsis because a dialog follows; the tooltip has none.
        super(Message.CUSTOMIZE.append("..."), Message.CUSTOMIZE, BaseImage.getImage(ResourcePath.IMAGE_ICON, "customize"));
        _table = table;
    }

    public void actionPerformed(ActionEvent e) {
        new CustomizeTableDialog(_table, PersonalGroup.getInstance()).setVisible(true);
    }
}
