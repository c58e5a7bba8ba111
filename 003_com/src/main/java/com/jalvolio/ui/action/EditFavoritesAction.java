/*
 * Opens a BookmarksDialog for the user's favorites; the trailing dots on the label mark that a
 * dialog follows.
 */
package com.jalvolio.ui.action;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.misc.bookmark.BookmarksDialog;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Opens the list of the user's favorites to rename, reorder or delete them.
 */
public class EditFavoritesAction extends AbstractAction {

    public EditFavoritesAction() {
        super(Message.EDIT_FAVORITES.append("..."), Message.EDIT_FAVORITES,
                BaseImage.getImage(ResourcePath.IMAGE_ICON, "edit"));
    }

    public void actionPerformed(ActionEvent e) {
        // A new dialog is created on each click, so nothing carries over between openings.
        new BookmarksDialog().setVisible(true);
    }
}
