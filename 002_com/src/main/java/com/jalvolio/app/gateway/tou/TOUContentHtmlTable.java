/*
 * Builds an inline editable table of terms-of-use HTML content with one row per enabled language,
 * each row holding a read-only language select and an editable HTML field. setTerm rebuilds the
 * rows from a term, loads existing content only when the term is saved, and marks the en_US row as
 * required. commit then walks every row, points it at the given term and writes the cleaned HTML
 * and the language into a new or existing content object. The enabled-language map is static and
 * reloaded by each constructor, so all instances share the latest load.
 */
package com.jalvolio.app.gateway.tou;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.html.jsoup.HtmlUtil;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.tou.TermsOfUse;
import com.jalvolio.model.tou.TermsOfUseContent;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableColumn;
import com.jalvolio.ui.table.EditableTableRow;
import com.jalvolio.ui.table.TableMode;

import java.util.Map;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.event.ActionEvent;

class TOUContentHtmlTable extends BaseTable {

  private static Map<String, Message> _enabledLanguages = null;

  TOUContentHtmlTable() {
    super(TermsOfUseContent.DEFINITION);

    // configure content html table
    BaseTableColumn langColumn = addColumn(TermsOfUseContent.LANGUAGE);
    langColumn.setWidth(new Extent(200));
    addColumn(TermsOfUseContent.HTML);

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
   * Hides the row selection column since no selection is necessary.
   * 
   * @see com.jalvolio.ui.table.BaseTable#setRowSelectionColumnVisible(boolean)
   */
  @Override
  public void setRowSelectionColumnVisible(boolean visible) {
    // Whatever is passed, the column stays hidden, including for the call made from the
    // constructor.
    super.setRowSelectionColumnVisible(false);
  }

  /**
   * Populates the table with one row per enabled language, even when there is
   * no content for that language yet. When content exists, its HTML is shown.
   * The en_US row is the required one.
   * 
   * @param term
   */
  void setTerm(TermsOfUse term) {
    reset();
    int row = 0;
    // Rows follow the map's key order, and row indices start at 0 in the order the rows are added.
    for (String langCode : _enabledLanguages.keySet()) {

      TermsOfUseContent termContent = null;
      
      // An unsaved term has no content to look up, so every row starts with a blank HTML value.
      if (term.isSaved()) {
        termContent = term.getTermContent(langCode);
      }
      boolean required = false;
      if ("en_US".equalsIgnoreCase(langCode)) {
        required = true;
      }
      addRow(new TOUContentTableRow(this, row, term, termContent, langCode, required));
      row++;
    }

  }

  void commit(TermsOfUse term) throws PersistenceException {
    int numRows = getRowCount();
    // Each row is given the term first, so content created for a row that had none links to this
    // term, which need not be the one passed to setTerm.
    for (int i = 0; i < numRows; i++) {
      TOUContentTableRow row = (TOUContentTableRow) getRow(i);
      row.setTerm(term);
      row.commit();
    }
  }

  private final static class TOUContentTableRow extends EditableTableRow implements
      BaseActionListener {
    private TermsOfUse _term;
    private TermsOfUseContent _termContent;
    private String _langCode;
    private FormControl _requiredHtmlCtrl = null;
    private FormControl _requiredLangCtrl = null;
    /** row number that is required */
    private int _requiredRow = -1;

    private TOUContentTableRow(BaseTable table, int row, TermsOfUse term,
        TermsOfUseContent termContent, String langCode,
        boolean required) {
      super(table, row);
      _term = term;
      _termContent = termContent;
      _langCode = langCode;
      // Only the en_US row records its own index; the others keep -1, which no row index matches,
      // so createControl stores required-control references only for that row.
      if (required) {
        _requiredRow = row;
      }

      if (_termContent == null) {
        // Values are added in column order, language first and HTML second; createControl reads
        // them back as getValue(0) and getValue(1).
        addValue(_langCode);
        addValue(null);
      } else {
        addValue(_langCode);
        if (_termContent.getHtml() != null) {
          addValue(_termContent.getHtml().toString());
        } else {
          addValue(null);
        }
      }

      // makes the HTML control editable
      actionPerformed(null);
    }

    /**
     * The language select lists every enabled language and is view-only, while the HTML control is
     * editable; any other attribute is rejected with an RMRuntimeException. Each control gets the
     * value stored for its column.
     */
    protected Component createControl(Attribute attribute) {
      FormControl ctrl = null;
      Object value = null;
      if (attribute == TermsOfUseContent.LANGUAGE) {
        ctrl = attribute.createDefaultControl();
        SelectControl languageCtrl = (SelectControl) ctrl;
        // add options for enabled languages
        for (String langCode : _enabledLanguages.keySet()) {
          languageCtrl.addOption(langCode, _enabledLanguages.get(langCode));
        }
        ctrl.setMode(FormMode.VIEW);
        value = getValue(0);
        if (this.getRow() == _requiredRow) {
          _requiredLangCtrl = ctrl;
        }
      } else if (attribute == TermsOfUseContent.HTML) {
        ctrl = attribute.createDefaultControl();
        ctrl.setMode(FormMode.EDIT);
        if (this.getRow() == _requiredRow) {
          _requiredHtmlCtrl = ctrl;
        }
        value = getValue(1);
      } else {
        throw new RMRuntimeException();
      }
      ctrl.setValue(value);
      return ctrl;
    }

    /**
     * Makes the HTML control editable; the constructor calls this with a null event.
     */
    public void actionPerformed(ActionEvent e) {
      ((FormControl) getControl(TermsOfUseContent.HTML)).setEditable(true);
    }

    /*
     * Switches the HTML control between edit and view mode along with the
     * table mode
     */
    @Override
    public void setTableMode(TableMode tableMode) {
      super.setTableMode(tableMode);
      try {
        // FORM_EDIT puts the HTML control in edit mode and marks the required row's two controls
        // as required; any other mode shows the HTML read-only. The catch discards any error from
        // these steps, leaving the mode set by super in place.
        switch (tableMode) {
          case FORM_EDIT:
            ((FormControl) getControl(TermsOfUseContent.HTML)).setMode(FormMode.EDIT);
            _requiredHtmlCtrl.setRequired(true);
            _requiredLangCtrl.setRequired(true);
            break;
          default:
            ((FormControl) getControl(TermsOfUseContent.HTML)).setMode(FormMode.VIEW);
            break;
        }
      } catch (Throwable t) {
      }
    }

    /**
     * @param term
     *          The term to set.
     */
    public void setTerm(TermsOfUse term) {
      _term = term;
    }

    private void commit() throws PersistenceException {
      // A row without content gets a new content object tied to the current term; later commits
      // reuse it, so a second commit updates that object instead of creating another.
      if (_termContent == null) {
        _termContent = TermsOfUseContent.DEFINITION.newInstance();
        _termContent.setTerm(_term);
      }
      FormControl htmlCtrl = (FormControl) getControl(TermsOfUseContent.HTML);
      String value = (String) htmlCtrl.getValue();
      // The stored HTML is the cleaned-up form of the control value, not the raw input.
      value = HtmlUtil.cleanUp(value);
      _termContent.setHtml(value);
      FormControl language = (FormControl) getControl(TermsOfUseContent.LANGUAGE);
      // The language comes from the row's select control, which holds the row's language code.
      _termContent.setLanguage((String) language.getValue());
      _termContent.commit();

    }
  }
}
