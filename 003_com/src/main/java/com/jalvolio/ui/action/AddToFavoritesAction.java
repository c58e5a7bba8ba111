/*
 * Checks whether the most recently opened window can be bookmarked and, if it can, opens a
 * bookmark dialog for the object it shows. The window must be a form dialog whose object exists
 * and has been saved. For a dependent form, the parent form's object must also exist and be saved.
 * Each failed check shows a message dialog and stops.
 */
package com.jalvolio.ui.action;

import com.jalvolio.i18n.Message;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.misc.bookmark.Bookmark;
import com.jalvolio.ui.misc.bookmark.BookmarkDialog;
import com.jalvolio.ui.window.BaseWindow;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

public class AddToFavoritesAction extends AbstractAction {

  public AddToFavoritesAction() {
    super(Message.ADD_TO_FAVORITES1, Message.ADD_TO_FAVORITES1,
        BaseImage.getImage(ResourcePath.IMAGE_ICON, "add"));
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    
    Application app = Application.getInstance();
    // Only the most recently opened window is checked; other open windows are ignored.
    BaseWindow top = app.getMostRecentlyOpenedWindow();
    
    if (top == null) {
      new MessageDialog(Message.ADD_TO_FAVORITES2, Message.PLEASE_OPEN_UP_A_WINDOW_FIRST,
          Buttons.OK).setVisible(true);
      return;
    }
    
    if (!(top instanceof FormDialog)) {
      new MessageDialog(Message.ADD_TO_FAVORITES2, Message.SORRY_THIS_KIND_OF_WINDOW_CAN_T_BE_SAVED_AS_A_FAVORITE,
          Buttons.OK).setVisible(true);
      return;
    }
    
    FormDialog dialog = (FormDialog)top;
    Persistent object = dialog.getForm().getObject();
    
    if (object == null || !object.isSaved()) {
      new MessageDialog(Message.ADD_TO_FAVORITES2, Message.SORRY_THIS_KIND_OF_WINDOW_CAN_T_BE_SAVED_AS_A_FAVORITE,
          Buttons.OK).setVisible(true);
      return;
    }
    
    // A dependent form also needs its parent form's object to exist and be saved; otherwise the
    // same refusal message is shown.
    if (dialog.getForm().isDependent()) {
      BaseForm parentForm = dialog.getForm().getParentForm();
      Persistent parentObject = parentForm.getObject();
      if (parentObject == null || !parentObject.isSaved()) {
        new MessageDialog(Message.ADD_TO_FAVORITES2, Message.SORRY_THIS_KIND_OF_WINDOW_CAN_T_BE_SAVED_AS_A_FAVORITE,
            Buttons.OK).setVisible(true);
        return;
      }
    }
    
    // Reaching this point means every check passed. Nothing in this method waits on the bookmark
    // dialog's result.
    Bookmark bookmark = new Bookmark(object, 0);
    
    new BookmarkDialog(Message.ADD_BOOKMARK, bookmark, null).setVisible(true);
    
  }
  
  
}
