/*
 * Shows a read-only list of a saved term's content rows whose language is enabled, with the
 * language label in one column and a link in the other. The link text is the content's URL, or
 * else its HTML cut to 100 characters. Clicking the link opens a preview dialog for that row's
 * content and refreshes the table when the dialog closes. setTerm clears the table and queries
 * content by term and enabled languages; an unsaved or null term leaves the table empty.
 */
package com.jalvolio.app.gateway.tou;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.tou.TermsOfUse;
import com.jalvolio.model.tou.TermsOfUseContent;
import com.jalvolio.or.ObjectList;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableColumn;
import com.jalvolio.ui.table.cell.DefaultTableCellProvider;
import com.jalvolio.ui.table.cell.HyperlinkTableCell;
import com.jalvolio.ui.table.cell.TableCell;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.event.ActionEvent;

class TOUContentPreviewTable extends BaseTable {

  private static Map<String, Message> _enabledLanguages = null;

  TOUContentPreviewTable() {
    super(TermsOfUseContent.DEFINITION);

    // configure content preview table
    BaseTableColumn langColumn = addColumn(TermsOfUseContent.LANGUAGE);
    langColumn.setWidth(new Extent(200));
    setCellProvider(new PreviewContentCellProvider(this));
    addColumn(TermsOfUseContent.URL);

    setActionBarVisible(false);
    setMultiSelectMode(false);
    setSearchable(false);
    setSelectable(false);
    setPageSize(0);
    setPagingBarVisible(false);
    setQueriesVisible(false);
    setRowSelectionColumnVisible(false);
    _enabledLanguages = TOUContentUtil.getEnabledLanguages();
    removeAllDataActions();

  }

  /**
   * Populates the table with the saved contents of the term in the enabled
   * languages.
   * 
   * @param term
   */
  void setTerm(TermsOfUse term) {
    reset();
    if (term != null && term.isSaved()) {
      // The query matches only content whose language is a key of the enabled map, so content in a
      // disabled language is not listed.
      List<String> list = new ArrayList<String>(_enabledLanguages.keySet());
      ObjectList<TermsOfUseContent> result = TermsOfUseContent
          .select()
          .where(TermsOfUseContent.LANGUAGE.isContainedIn(list).and(
              TermsOfUseContent.TERM.isEqualTo(term))).execute();
      this.setObjects(result);
    }
  }

  private class PreviewContentCellProvider extends DefaultTableCellProvider {

    private PreviewContentCellProvider(BaseTable table) {
      super(table);
    }

    @Override
    public Component createTableCell(BaseTable table, int row, Attribute attribute) {

      TermsOfUseContent termContent = (TermsOfUseContent) table.getObject(row);

      if (attribute == TermsOfUseContent.LANGUAGE) {
        // Language cells show the enabled map's label for the stored code, aligned west.
        return new TableCell(_enabledLanguages.get(termContent.getLanguage()), row,
            BaseAlignment.WEST, false);
      } else if (attribute == TermsOfUseContent.URL) {
          // A URL takes precedence over HTML; when both are null, the default cell is used.
          if (termContent.getUrl() != null) {
            return new PreviewContentAttributeHyperlinkCell(table, row, attribute, new Message(
                termContent.getUrl()));
          } else if(termContent.getHtml() != null) {
            String htmlContent = termContent.getHtml().toString();
            
            // 250 characters of HTML show the first 100 followed by "..."; exactly 100 characters
            // show unchanged.
            if(htmlContent.length() > 100) {
              htmlContent = htmlContent.substring(0, 100) + "...";
            }
            return new PreviewContentAttributeHyperlinkCell(table, row, attribute, new Message(
                htmlContent));
          }
      }

      return super.createTableCell(table, row, attribute);
    }
  }

  private class PreviewContentAttributeHyperlinkCell extends HyperlinkTableCell {

    private BaseTable _table;

    private int _row;

    private TermsOfUseContent _termContent;

    public PreviewContentAttributeHyperlinkCell(BaseTable table, int row, Attribute attribute,
        Message displayValue) {
      super(row, attribute, displayValue, BaseAlignment.WEST, true);
      _table = table;
      _row = row;

    }

    public void actionPerformed(ActionEvent e) {
      TOUContentPreviewDialog dialog = null;
      try {
        // The content is read from the table when the link is clicked, so it is the row's current
        // object.
        _termContent = (TermsOfUseContent) _table.getObject(_row);
        dialog = new TOUContentPreviewDialog(_termContent);
        dialog.setVisible(true);
      } catch (Exception ex) {
        (new ErrorDialog(ex)).setVisible(true);
        // If building or showing the dialog fails, an error dialog appears and no close listener
        // is attached.
        return;
      }
      dialog.setModal(true);
      // Closing the preview refreshes the table.
      dialog.addListener(new DialogListener() {
        public void dialogClosed(BaseDialog closedDialog) {
          _table.refresh();
        }
      });
    }

  }

}
