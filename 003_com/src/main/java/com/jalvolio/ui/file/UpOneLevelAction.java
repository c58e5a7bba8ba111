/*
 * A toolbar action that only forwards to FileTable.upOneLevel. The table itself decides what the
 * parent is and what happens at a root.
 */
package com.jalvolio.ui.file;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.action.AbstractAction;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Shows the parent directory of the one a FileTable shows.
 */
public class UpOneLevelAction extends AbstractAction {

    private final FileTable _table;

    public UpOneLevelAction(FileTable table) {
        super(Message.UP_ONE_LEVEL, Message.UP_ONE_LEVEL, BaseImage.getImage(ResourcePath.IMAGE_ICON, "uponelevel"));
        _table = table;
    }

    /**
     * The event carries nothing used here. The table supplies all the state.
     */
    public void actionPerformed(ActionEvent e) {
        _table.upOneLevel();
    }
}
