/*
 * Opens a form dialog with OK and Cancel buttons for editing one bookmark stored in the personal
 * group. The nested form lists the editable properties, picks which controls to show from the
 * bookmark's type, and carries the type-specific values that have no control over into the save.
 * On save it checks the link text, reuses the ref of an existing favorite of the same class with
 * equal link text, saves, reloads favorites, closes the dialog and refreshes the editor if one was
 * passed.
 */
package com.jalvolio.ui.misc.bookmark;

import com.jalvolio.app.admin.group.ConfigurableForm;
import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.Group;
import com.jalvolio.security.PersonalGroup;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.form.FormDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BookmarkDialog extends FormDialog {
  public BookmarkDialog(Message title, Bookmark bookmark, BookmarksEditor editor) {
    super(new BookmarkForm(bookmark, editor), Buttons.OK_CANCEL, true, false);

    setTitle(title);

    setWidth(500);
    setHeight(200);
  }

  /**
   * Bound to the personal group instance, so every edit is saved there.
   */
  private static final class BookmarkForm extends ConfigurableForm {
    private BookmarksEditor _editor;

    private BookmarkForm(Bookmark bookmark, BookmarksEditor editor) {
      super(null, PersonalGroup.getInstance(), bookmark, true, false, false, false, false);

      this._editor = editor;
    }

    protected boolean shouldEnableTracking() {
      return false;
    }

    /**
     * Nine properties in all; only some get controls, and the rest are filled from the bookmark in
     * getValuesByProperty.
     */
    protected List<? extends ConfigurableProperty> getEditableProperties() {
      List<ConfigurableProperty> editableProperties = new ArrayList<ConfigurableProperty>();

      editableProperties.add(Bookmark.DESCR);
      editableProperties.add(Bookmark.DRILL_TO_CLASS_NAME);
      editableProperties.add(Bookmark.DRILL_TO_ID);
      editableProperties.add(Bookmark.EXTERNAL_URL);
      editableProperties.add(Bookmark.LINK_TEXT);
      editableProperties.add(Bookmark.LOCATION);
      editableProperties.add(Bookmark.QUERY_REF);
      editableProperties.add(Bookmark.QUERY_MAPPING);
      editableProperties.add(Bookmark.TYPE);

      return editableProperties;
    }

    /**
     * Reverting and re-referencing are not offered by this form; these three methods always throw.
     */
    protected Message getRevertPrompt() {
      throw new UnsupportedOperationException();
    }

    protected Message getRevertRecursivelyPrompt() {
      throw new UnsupportedOperationException();
    }

    protected void setRef(Configurable configurable) {
      throw new UnsupportedOperationException();
    }

    /**
     * Link text and description are always shown; only type 2 adds the URL control, and an unknown
     * type throws.
     */
    protected void addControls() {
      Bookmark bookmark = (Bookmark) getConfigurable();

      addGroup(Message.BOOKMARK_INFO, 1);

      {
        addControl(getControl(bookmark, Bookmark.LINK_TEXT));

        // only external URL bookmarks (type 2) show their URL
        switch (bookmark.getType()) {
        case 0:
        case 1:
          break;
        case 2:
          addControl(getControl(bookmark, Bookmark.EXTERNAL_URL));
          break;
        default:
          throw new RMRuntimeException();
        }

        addControl(getControl(bookmark, Bookmark.DESCR));
      }
    }

    /**
     * Location and type are always copied from the bookmark, then by type: 0 adds drill-to class
     * and id, 1 adds query ref and mapping, 2 adds nothing. This keeps values without controls
     * unchanged on save.
     */
    protected Map<ConfigurableProperty, Object> getValuesByProperty() {
      Bookmark bookmark = (Bookmark) getConfigurable();
      Map<ConfigurableProperty, Object> valuesByProperty = super.getValuesByProperty();

      valuesByProperty.put(Bookmark.LOCATION, bookmark.getLocation());
      valuesByProperty.put(Bookmark.TYPE, bookmark.getType());

      // 0: drill-to object, 1: query, 2: external URL
      switch (bookmark.getType()) {
      case 0:
        valuesByProperty.put(Bookmark.DRILL_TO_CLASS_NAME, bookmark.getDrillToClassName());
        valuesByProperty.put(Bookmark.DRILL_TO_ID, bookmark.getDrillToId());
        break;
      case 2:
        break;
      case 1:
        valuesByProperty.put(Bookmark.QUERY_REF, bookmark.getQueryRef());
        valuesByProperty.put(Bookmark.QUERY_MAPPING, bookmark.getQueryMapping());
        break;
      default:
        throw new RMRuntimeException();
      }

      return valuesByProperty;
    }

    /**
     * When the drill-to type resolves, its ref is used to search the existing favorites.
     */
    public void saveChanges() throws ValidationException, PersistenceException, RMException {
      Bookmark bookmark = (Bookmark) getConfigurable();
      // When the drill-to class does not resolve, bod is null and the favorite search below is
      // skipped.
      BusinessObjectDefinition<? extends Persistent> bod =
              (BusinessObjectDefinition<? extends Persistent>) MetadataManager.getInstance()
                      .getType(bookmark.getDrillToClassName());
      // Read from the control rather than the bookmark, so the user's unsaved edit is what gets
      // checked.
      Message linkText = (Message) getControl(bookmark, Bookmark.LINK_TEXT).getValue();

      // Example: a link text of only spaces trims to length 0 and is rejected.
      if ((linkText == null) || (linkText.trim().length() == 0)) {
        throw new ValidationException(Message.PLEASE_SPECIFY_THE_LINK_TEXT_FOR_THIS_BOOKMARK);
      }

      // reuse the ref of an existing favorite with the same link text
      if (bod != null) {
        Group group = PersonalGroup.getInstance();

        // The prefix matches refs that the capturing constructor builds for favorites, such as
        // "Favorite.Customer."; the first favorite whose link text is equal gives its ref and the
        // loop stops.
        for (Object o : group.createInstances(null, "Favorite." + bod.getRef() + ".", Bookmark.COMPONENT_TYPE)) {
          Bookmark existingBookmark = (Bookmark) o;

          if (existingBookmark.getLinkText().equals(linkText)) {
            bookmark.setRef(existingBookmark.getRef());
            break;
          }
        }
      }

      // Favorites are reloaded only after the save, and the editor refreshes after the dialog
      // closes, so it lists the stored state.
      super.saveChanges();

      Application.getInstance().reloadFavorites();

      close();

      if (_editor != null) {
        _editor.refresh();
      }
    }
  }
}
