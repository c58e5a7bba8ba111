/*
 * A table editor for favorites with name, type and description columns, where each row wraps one
 * Bookmark. Add, up and down are hidden, so only edit and remove remain. Editing opens a
 * BookmarkDialog that calls refresh after saving. Removing asks for confirmation and deletes the
 * chosen bookmarks in one commit. refresh reloads the list from the personal group.
 */
package com.jalvolio.ui.misc.bookmark;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.security.PersonalGroup;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.misc.CollectionEditor;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableRow;
import com.jalvolio.ui.table.TableRow;
import com.jalvolio.ui.table.TableRowInterval;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

class BookmarksEditor extends CollectionEditor {
  BookmarksEditor(List<Bookmark> bookmarks) {
    super(createColumns(), bookmarks);

    setAddVisible(false);
    setUpVisible(false);
    setDownVisible(false);
  }

  private static final List<Message> createColumns() {
    List<Message> columns = new ArrayList<Message>();

    columns.add(Message.NAME);
    columns.add(Message.TYPE);
    columns.add(Message.DESCRIPTION_0);

    return columns;
  }

  protected Object createElement(BaseTable table, int row) {
    // Recovers the bookmark stored in the row rather than building a new element.
    return ((BookmarkTableRow) table.getRow(row)).getBookmark();
  }

  protected TableRow createRow(BaseTable table, Object element) {
    return new BookmarkTableRow(table, (Bookmark) element);
  }

  protected void doAdd(BaseTable table) {
    throw new UnsupportedOperationException();
  }

  protected void doEdit(BaseTable table, int selectedRow) {
    Bookmark bookmark = ((BookmarkTableRow) table.getRow(selectedRow)).getBookmark();

    new BookmarkDialog(Message.EDIT_FAVORITE, bookmark, this).setVisible(true);
  }

  /**
   * Rows in each interval are checked again with isSelected, and nothing is asked or deleted when
   * no row qualifies.
   */
  protected void doRemove(BaseTable table, List<TableRowInterval> selectionIntervals) {
    final List<Bookmark> bookmarksToDelete = new ArrayList<Bookmark>();

    for (TableRowInterval interval : selectionIntervals) {
      int firstRow = interval.getFirstRow();
      int lastRow = interval.getLastRow();

      for (int i = firstRow; i <= lastRow; i++) {
        if (table.isSelected(i)) {
          bookmarksToDelete.add(((BookmarkTableRow) table.getRow(i)).getBookmark());
        }
      }
    }

    if (!bookmarksToDelete.isEmpty()) {
      MessageDialog dialog =
              new MessageDialog(Message.DELETE_SELECTED_FAVORITES_S, Message.ARE_YOU_SURE, Buttons.OK_CANCEL);

      // Deletion runs only after the dialog closes without cancel, and then the table is reloaded
      // from storage.
      dialog.addListener(new DialogListener() {
        public void dialogClosed(BaseDialog d) {
          if (!d.isCanceled()) {
            Bookmark.delete(bookmarksToDelete);
            BookmarksEditor.this.refresh();
          }
        }
      });

      dialog.setVisible(true);
    }
  }

  /**
   * Reloads every "Favorite." entry without the canDrill filter that BookmarksDialog applies when
   * it opens.
   */
  void refresh() {
    PersonalGroup personalGroup = PersonalGroup.getInstance();
    Collection bookmarks =
            personalGroup.createInstances(null, "Favorite.", Bookmark.COMPONENT_TYPE);

    setValue(bookmarks);
  }

  private static final class BookmarkTableRow extends BaseTableRow {
    private final Bookmark _bookmark;

    private BookmarkTableRow(BaseTable table, Bookmark bookmark) {
      super(table);

      this._bookmark = bookmark;

      // Column order here must match createColumns: name, type, description.
      addValue(bookmark.getLinkText());
      {
        // The type column shows the name of the drill-to class, and stays empty when there is none.
        String drillToClassName = bookmark.getDrillToClassName();
        Message type = MetadataManager.getInstance().getType(drillToClassName) == null
                ? null
                : MetadataManager.getInstance().getType(drillToClassName).getName();

        addValue(type);
      }
      addValue(bookmark.getDescription());
    }

    private Bookmark getBookmark() {
      return _bookmark;
    }
  }
}
