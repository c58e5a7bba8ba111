/*
 * Shows a 600 by 400 favorites dialog with a Close button. It loads the personal group's favorites
 * and keeps only those whose target can still be drilled into. The editor holding them is its
 * content.
 */
package com.jalvolio.ui.misc.bookmark;

import com.jalvolio.i18n.Message;
import com.jalvolio.security.PersonalGroup;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class BookmarksDialog extends BaseDialog {
  private BookmarksEditor _editor;

  public BookmarksDialog() {
    super(Message.FAVORITES, 600, 400, true, Buttons.CLOSE);

    {
      PersonalGroup personalGroup = PersonalGroup.getInstance();
      Collection favorites =
              personalGroup.createInstances(null, "Favorite.", Bookmark.COMPONENT_TYPE);
      List<Bookmark> bookmarks = new ArrayList<Bookmark>();

      for (Bookmark bookmark : (List<Bookmark>) favorites) {
        // canDrill looks up each target object, so a deleted object or disallowed type hides the
        // bookmark here.
        if (!bookmark.canDrill()) {
          continue;
        }

        bookmarks.add(bookmark);
      }

      _editor = new BookmarksEditor(bookmarks);
    }

    setContent(_editor);
  }
}
