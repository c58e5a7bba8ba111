/*
 * Keeps a list of QueryColumn display settings as the control's value and lets the user edit them
 * in a popup table. updateColumns rebuilds that list from the column source control. In SQL mode
 * it runs the query so that it returns no rows and reads only the result's column names. Otherwise
 * it reads the attributes selected in that control. Columns whose names match an existing entry,
 * ignoring case, keep their settings, and new names get default QueryColumn objects. doPopup
 * refreshes the list, then shows one table column per query column and one row per property, and
 * each row writes edits straight back into the shared QueryColumn objects.
 */
package com.jalvolio.config.component;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageReport;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.jdbc.dialect.DatabaseDialect;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.metadata.PseudoBusinessObjectDefinition;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.metadata.format.NumberWithSeparatorFormat;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.QueryColumn;
import com.jalvolio.or.QueryPrompt;
import com.jalvolio.security.Group;
import com.jalvolio.ui.action.HyperlinkAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.CheckBoxControl;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.PopupControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.control.TextFieldControl;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.EditableTableRow;
import com.jalvolio.ui.table.TableMode;
import com.jalvolio.ui.table.cell.BaseLabelCell;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.Component;

/**
 * The stored value is a List of QueryColumn. The text field shows the columns' labels rather than
 * the list itself.
 */
public class QueryColumnsControl extends PopupControl {
    /**
     * Used by getControlValue, which logs refresh failures instead of throwing them.
     */
    public static final Logger s_log = Logger.getLogger(QueryColumnsControl.class.getName());
    /**
     * Not used by the control itself; it is passed through the dialog and table to each hyperlink
     * action control.
     */
    private Group _group;
    /**
     * In SQL mode this control's value is read as a SQL String; otherwise it is read as a List of
     * Attribute. updateColumns and doPopup read it without a null check, so it must be set before
     * either is called.
     */
    private FormControl _columnSource;
    private boolean _sqlMode;

    /**
     * If sqlMode is true, the user defines the columns, if it's false the user selects them from the list of bod attributes.
     */
    public QueryColumnsControl(Group group, boolean sqlMode) {
        super(ControlType.POPUP_LIST, MessageReport.CONFIGURE_LABELS_ETC, false);
        _group = group;
        _sqlMode = sqlMode;
    }

    /**
     * Call this before doPopup or updateColumns, which dereference the source. getControlValue
     * skips the refresh while the source is null.
     */
    public void setColumnSourceControl(FormControl columnSource) {
        _columnSource = columnSource;
    }

    @Override
    protected void setTextfieldValue(Object value) {
        // Null, non-list or empty values are left to the parent's display; only a non-empty list
        // is turned into joined labels.
        if (value == null || !(value instanceof List) || ((List) value).isEmpty()) {
            super.setTextfieldValue(value);
            return;
        }
        List<QueryColumn> columnConfig = (List) value;
        Message msg = null;
        // Labels are joined with a comma and a space, so columns labelled Name and Amount display
        // as "Name, Amount". The text comes from getTranslatedText.
        for (QueryColumn qc : columnConfig) {
            if (msg == null) {
                msg = qc.getLabel();
            } else {
                msg = msg.append(", ");
                msg = msg.append(qc.getLabel());
            }
        }
        if (msg == null) {
            msg = new Message("");
        }
        getTextComponent().setText(msg.getTranslatedText());
    }

    @Override
    public void doPopup() {
        try {
            // Refreshing first makes the dialog reflect the current SQL or attribute selection. A
            // missing SQL raises RMException here, and the catch below shows it to the user.
            updateColumns();

            // The parent's getControlValue is called directly, so the refresh done just above does
            // not run a second time through this class's override.
            List<QueryColumn> columns = (List) super.getControlValue();
            // An empty result, for example SQL with no columns or no selected attributes, is
            // reported instead of opening an empty table.
            if (columns.size() == 0) {
                throw new RMException(MessageReport.NO_COLUMNS_TO_CONFIGURE);
            }
            BusinessObjectDefinition bod = null;
            // Every column name becomes a STRING attribute of a pseudo definition. That definition
            // is what the hyperlink action controls in the table receive.
            PseudoBusinessObjectDefinition p = new PseudoBusinessObjectDefinition(false);
            for (QueryColumn column : columns) {
                p.addAttribute(column.getColumnName(), SimpleType.STRING);
            }
            bod = p;
            // The dialog edits these same QueryColumn objects, so changes made in it affect the
            // list held as this control's value.
            new QueryColumnsDialog(_group, columns, bod, _sqlMode).setVisible(true);
        } catch (Throwable t) {
            new ErrorDialog(t).setVisible(true);
        }

    }

    @Override
    protected Object getControlValue() {
        // Without a column source the stored value is returned unchanged. In SQL mode the columns
        // are refreshed here when there is SQL; refresh errors are logged, not thrown.
        if (_columnSource != null) {
            try {
                if (_sqlMode) {
                    String sql = (String) _columnSource.getValue();
                    if (sql != null && sql.trim().length() > 0) {
                        updateColumns();
                    }
                }
            } catch (Throwable e) {
                s_log.error(e);
            }
        }
        return super.getControlValue();
    }

    /**
     * Both branches end by calling setValue with a newly built list, which replaces the stored
     * list and refreshes the displayed labels.
     */
    public void updateColumns() throws RMException {
        if (_sqlMode) {
            updateColumnsInSQLMode();
        } else {
            updateColumnsInAttributeMode();
        }
    }

    private void updateColumnsInSQLMode() throws RMException {
        // The source is read fresh on every call. Empty or whitespace-only SQL is rejected before
        // anything is executed.
        String sql = (String) _columnSource.getValue();
        if (sql == null || sql.trim().length() == 0) {
            throw new RMException(Message.YOU_HAVE_TO_DEFINE_THE_SQL_FOR_THIS_QUERY_BEFORE);
        }
        // Each prompt placeholder written as [name] is replaced by a dummy value from SQLControl,
        // so the statement can run without real user input.
        List<QueryPrompt> prompts = new ObjectQuery(sql).getPrompts();
        for (QueryPrompt prompt : prompts) {
            sql = StringUtil.replace(sql, "[" + prompt.getName() + "]", SQLControl.getDummyValueForPrompt(prompt), true);
        }
        StringBuffer sqlToExecute = new StringBuffer();
        // Wrapping the query with WHERE 1=2 makes it return no rows, so only the result's column
        // metadata is fetched.
        if (DatabaseDialect.getDialect() == DatabaseDialect.ORACLE || DatabaseDialect.getDialect() == DatabaseDialect.DB2) {
            sqlToExecute.append("SELECT * FROM (");
            sqlToExecute.append(sql);
            sqlToExecute.append(") WHERE 1=2");
        } else if (DatabaseDialect.getDialect() == DatabaseDialect.MYSQL) {
            // A derived table needs an alias here. The alias is "T" followed by the current
            // milliseconds, for example T1700000000000.
            String alias = "T" + System.currentTimeMillis();
            sqlToExecute.append("SELECT * FROM (");
            sqlToExecute.append(sql);
            sqlToExecute.append(") AS ");
            sqlToExecute.append(alias);
            sqlToExecute.append(" WHERE 1=2");
        } else if (DatabaseDialect.getDialect() == DatabaseDialect.SQLSERVER) {
            // SQL Server uses the paged form of the statement with zero offset and size in place
            // of a WHERE 1=2 wrapper.
            sqlToExecute.append(JDBCUtil.getSQLServerPagedSQL(sql, 0, 0));
        } else {
            // Any other dialect is not supported and fails with an unchecked exception, which
            // doPopup still catches and shows.
            throw new RMRuntimeException();
        }

        ResultSet rs = JDBCUtil.executeQuery(sqlToExecute.toString());
        // The stored value is read past this class's getControlValue, which calls back here.
        List<QueryColumn> currentColumns = (List) super.getControlValue();
        // The new list follows the result set's column order. columnNamesEncountered only serves
        // the duplicate check below.
        ArrayList<QueryColumn> newColumns = new ArrayList<QueryColumn>();
        ArrayList<String> columnNamesEncountered = new ArrayList<String>();
        for (String columnName : rs.getColumnNames()) {
            // Under SQL Server a ROWNUMBER column in the result is skipped, so it never becomes a
            // configurable column.
            if (DatabaseDialect.getDialect() == DatabaseDialect.SQLSERVER && columnName.equals("ROWNUMBER")) {
                continue;
            }
            // The duplicate check compares names exactly, so two columns both named AMOUNT abort
            // the refresh with a message naming that column.
            if (columnNamesEncountered.contains(columnName)) {
                throw new RMException(Message.COLUMN_APPEARS_MORE_THAN_ONCE_IN_THE_RESULT_SET_OBJECTS.args(columnName));
            }
            columnNamesEncountered.add(columnName);
            QueryColumn column = null;
            // Lookup ignores case, so a result column NAME keeps the label, format and other
            // settings saved under name. The stored object is reused, not copied.
            if (currentColumns != null) {
                for (QueryColumn col : currentColumns) {
                    if (col.getColumnName().equalsIgnoreCase(columnName)) {
                        column = col;
                        break;
                    }
                }
            }
            // Names with no saved settings get a fresh QueryColumn, and columns that no longer
            // appear in the result are dropped from the list.
            if (column == null) {
                column = new QueryColumn(columnName);
            }
            newColumns.add(column);
        }
        setValue(newColumns);
    }

    private void updateColumnsInAttributeMode() {
        // Reads the parent's getValue directly rather than this class's getControlValue.
        List<QueryColumn> currentColumns = (List) super.getValue();
        ArrayList<QueryColumn> newColumns = new ArrayList<QueryColumn>();
        // The new list follows the order of the selected attributes, so reordering the selection
        // reorders the columns.
        List<Attribute> selectedAttributes = (List) _columnSource.getValue();
        for (Attribute attribute : selectedAttributes) {
            QueryColumn column = null;
            if (currentColumns != null) {
                for (QueryColumn col : currentColumns) {
                    // Saved settings are matched on the attribute's full name, ignoring case,
                    // which is the name a QueryColumn built from an attribute is compared against.
                    if (col.getColumnName().equalsIgnoreCase(attribute.getFullName())) {
                        column = col;
                        break;
                    }
                }
            }
            if (column == null) {
                // New columns are built from the Attribute itself rather than from a bare name as
                // in SQL mode.
                column = new QueryColumn(attribute);
            }
            newColumns.add(column);
        }
        setValue(newColumns);
    }

    /**
     * An 800 by 400 dialog with OK and Cancel whose whole content is the property table.
     */
    private static final class QueryColumnsDialog extends BaseDialog {
        private QueryColumnsDialog(Group group, List<QueryColumn> columns, BusinessObjectDefinition<? extends Persistent> bod, boolean sqlMode) {
            super(Message.EDIT_COLUMNS.append("..."), 800, 400, true, Buttons.OK_CANCEL);
            QueryColumnsTable table = new QueryColumnsTable(group, columns, bod, sqlMode);
            setContent(table);
        }

        @Override
        public void doOK() {
            QueryColumnsTable table = (QueryColumnsTable) getContent();
            try {
                // saveChanges pushes edited cell values into the rows. If it throws
                // ValidationException or PersistenceException, the error is shown and the dialog
                // stays open because doOK(false) is not reached.
                table.saveChanges();
                super.doOK(false);
            } catch (ValidationException e) {
                new ErrorDialog(e).setVisible(true);
            } catch (PersistenceException e) {
                new ErrorDialog(e).setVisible(true);
            }
        }
    }

    /**
     * Column 0 holds the row captions, and table column i, for i of 1 or more, belongs to
     * columns.get(i - 1). Every row relies on this offset.
     */
    private static final class QueryColumnsTable extends BaseTable {
        private QueryColumnsTable(Group group, List<QueryColumn> columns, BusinessObjectDefinition<? extends Persistent> bod, boolean sqlMode) {
            addColumn("");
            for (QueryColumn column : columns) {
                addColumn(column.getColumnName(), column.getLabel());
            }
            // Row order is label, hyperlink, format and currency column (SQL mode only), visible,
            // then visible when narrow.
            addRow(new LabelTableRow(this, columns));
            addRow(new HyperlinkActionTableRow(this, group, columns, bod));
            if (sqlMode) {
                addRow(new FormatTableRow(this, columns));
                addRow(new CurrencyColumnNameTableRow(this, columns));
            }
            addRow(new VisibleTableRow(this, columns));
            addRow(new VisibleInNarrowModeTableRow(this, columns));
            // FORM_EDIT with selection, action bar and paging bar turned off makes the table a
            // plain grid of editors.
            setMode(TableMode.FORM_EDIT);
            setActionBarVisible(false);
            setPagingBarVisible(false);
            setSelectable(false);
        }
    }

    /**
     * Each row class follows the same pattern: the caption goes in cell 0, the current value of
     * each column in the cells after it, and setValue copies edits from cell col into
     * _columns.get(col - 1).
     */
    private static final class LabelTableRow extends EditableTableRow {
        private List<QueryColumn> _columns;

        private LabelTableRow(BaseTable table, List<QueryColumn> columns) {
            super(table, 0);
            _columns = columns;

            addValue(Message.LABEL.append(":"));
            for (QueryColumn column : columns) {
                addValue(column.getLabel());
            }
        }

        @Override
        protected Component createControl(Attribute attribute) {
            // The column index is looked up from the attribute, so cell 0 gets a read-only caption
            // and every other cell gets an editor.
            int col = getTable().getColumnIndex(attribute);
            switch (col) {
            case 0:
                BaseLabelCell l = new BaseLabelCell((Message) getValue(col));
                l.setLineWrap(false);
                l.setTextAlignment(BaseAlignment.WEST);
                return l;
            default:
                TextFieldControl ctrl = new TextFieldControl(Message.LABEL, true);
                ctrl.setValue(getValue(col));
                ctrl.setMode(FormMode.EDIT);
                return ctrl;
            }
        }

        @Override
        public void setValue(int col, Object value) {
            // The cell value is stored first. A Message is reduced to its untranslated text, so
            // the new label is built from the key text rather than the translated wording.
            super.setValue(col, value);
            if (value instanceof Message) {
                value = ((Message) value).getUnTranslatedText();
            }
            if (col > 0) {
                // For example, an edit in table column 2 sets the label of _columns.get(1). Edits
                // in column 0, the caption, are ignored.
                QueryColumn column = _columns.get(col - 1);
                column.setLabel(new Message((String) value));
            }
        }
    }

    private static final class VisibleTableRow extends EditableTableRow {
        private List<QueryColumn> _columns;

        private VisibleTableRow(BaseTable table, List<QueryColumn> columns) {
            super(table, 0);
            _columns = columns;

            addValue(Message.VISIBLE.append("?"));
            for (QueryColumn column : columns) {
                addValue(column.isVisible());
            }
        }

        @Override
        protected Component createControl(Attribute attribute) {
            int col = getTable().getColumnIndex(attribute);
            switch (col) {
            case 0:
                BaseLabelCell l = new BaseLabelCell((Message) getValue(col));
                l.setLineWrap(false);
                l.setTextAlignment(BaseAlignment.WEST);
                return l;
            default:
                CheckBoxControl ctrl = new CheckBoxControl(Message.VISIBLE);
                ctrl.setValue(getValue(col));
                ctrl.setMode(FormMode.EDIT);
                return ctrl;
            }
        }

        @Override
        public void setValue(int col, Object value) {
            // Cells other than the caption are expected to hold Boolean values from the checkbox,
            // and that value is written to the column's visible flag.
            super.setValue(col, value);
            if (value instanceof Message) {
                value = ((Message) value).getUnTranslatedText();
            }
            if (col > 0) {
                QueryColumn column = _columns.get(col - 1);
                column.setVisible((Boolean) value);
            }
        }
    }

    /**
     * Same layout as the visible row, but it edits the flag used for narrow display.
     */
    private static final class VisibleInNarrowModeTableRow extends EditableTableRow {
        private List<QueryColumn> _columns;

        private VisibleInNarrowModeTableRow(BaseTable table, List<QueryColumn> columns) {
            super(table, 0);
            _columns = columns;

            addValue(Message.VISIBLE_WHEN_NARROW);
            for (QueryColumn column : columns) {
                addValue(column.isVisibleInNarrowMode());
            }
        }

        @Override
        protected Component createControl(Attribute attribute) {
            int col = getTable().getColumnIndex(attribute);
            switch (col) {
            case 0:
                BaseLabelCell l = new BaseLabelCell((Message) getValue(col));
                l.setLineWrap(false);
                l.setTextAlignment(BaseAlignment.WEST);
                return l;
            default:
                CheckBoxControl ctrl = new CheckBoxControl(Message.VISIBLE_WHEN_NARROW);
                ctrl.setValue(getValue(col));
                ctrl.setMode(FormMode.EDIT);
                return ctrl;
            }
        }

        @Override
        public void setValue(int col, Object value) {
            super.setValue(col, value);
            if (value instanceof Message) {
                value = ((Message) value).getUnTranslatedText();
            }
            if (col > 0) {
                QueryColumn column = _columns.get(col - 1);
                // Column col maps to _columns.get(col - 1), as in the other rows.
                column.setVisibleInNarrowMode((Boolean) value);
            }
        }
    }

    /**
     * Shown only in SQL mode. Its select offers currency, date, date with time and number, and a
     * null choice for no formatting.
     */
    private static final class FormatTableRow extends EditableTableRow {
        private List<QueryColumn> _columns;

        private FormatTableRow(BaseTable table, List<QueryColumn> columns) {
            super(table, 0);
            _columns = columns;

            addValue(Message.FORMAT_OB);
            for (QueryColumn column : columns) {
                addValue(column.getFormat());
            }
        }

        @Override
        protected Component createControl(Attribute attribute) {
            int col = getTable().getColumnIndex(attribute);
            switch (col) {
            case 0:
                BaseLabelCell l = new BaseLabelCell((Message) getValue(col));
                l.setLineWrap(false);
                l.setTextAlignment(BaseAlignment.WEST);
                return l;
            default:
                SelectControl ctrl = new SelectControl(Message.FORMAT, false);
                ctrl.setNullText(Message.NO_FORMATTING);
                ctrl.addOption(Format.CURRENCY);
                ctrl.addOption(Format.DATE);
                ctrl.addOption(Format.DATE_WITH_TIME);
                ctrl.addOption(Format.NUMBER);
                Format format = (Format) getValue(col);
                // A NumberWithSeparatorFormat is shown as the plain NUMBER option so that the
                // select has an entry matching the stored format.
                if (format instanceof NumberWithSeparatorFormat) {
                    format = Format.NUMBER;
                }
                ctrl.setValue(format);
                ctrl.setMode(FormMode.EDIT);
                return ctrl;
            }
        }

        @Override
        public void setValue(int col, Object value) {
            super.setValue(col, value);
            if (value instanceof Message) {
                value = ((Message) value).getUnTranslatedText();
            }
            if (col > 0) {
                QueryColumn column = _columns.get(col - 1);
                // A Format value is applied, and the null selection (no formatting) clears the
                // column's format.
                if (value == null || value instanceof Format) {
                    Format format = (Format) value;
                    // Choosing NUMBER stores getNumberFormatter(0) rather than the NUMBER option
                    // itself. A value that is neither null nor a Format leaves the column's format
                    // unchanged.
                    if (format == Format.NUMBER) {
                        format = Format.getNumberFormatter(0);
                    }
                    column.setFormat(format);
                }
            }
        }
    }

    /**
     * Shown only in SQL mode. It names another result column that holds the currency for this
     * column's values.
     */
    private static final class CurrencyColumnNameTableRow extends EditableTableRow {
        private List<QueryColumn> _columns;

        private CurrencyColumnNameTableRow(BaseTable table, List<QueryColumn> columns) {
            super(table, 0);
            _columns = columns;

            addValue(Message.CURRENCY_COLUMN.append(":"));
            for (QueryColumn column : columns) {
                addValue(column.getCurrencyColumnName());
            }
        }

        @Override
        protected Component createControl(Attribute attribute) {
            int col = getTable().getColumnIndex(attribute);
            switch (col) {
            case 0:
                BaseLabelCell l = new BaseLabelCell((Message) getValue(col));
                l.setLineWrap(false);
                l.setTextAlignment(BaseAlignment.WEST);
                return l;
            default:
                SelectControl ctrl = new SelectControl(Message.CURRENCY_COLUMN, false);
                ctrl.setInvalidOptionMode(SelectControl.INVALID_OPTION_IGNORE);
                // The options are all column names of the query, including this column's own name.
                for (QueryColumn column : _columns) {
                    ctrl.addOption(column.getColumnName());
                }
                ctrl.setValue(getValue(col));
                ctrl.setMode(FormMode.EDIT);
                return ctrl;
            }
        }

        @Override
        public void setValue(int col, Object value) {
            super.setValue(col, value);
            if (value instanceof Message) {
                value = ((Message)value).getUnTranslatedText();
            }
            if (col>0) {
                QueryColumn column = _columns.get(col-1);
                // The chosen name is stored as a String, and a null selection stores null.
                column.setCurrencyColumnName((String)value);
            }
        }
    }

    /**
     * Edits the hyperlink action for each column using the group and the definition handed down
     * from doPopup.
     */
    private static final class HyperlinkActionTableRow extends EditableTableRow {
        private Group _group;
        private List<QueryColumn> _columns;
        private BusinessObjectDefinition<? extends Persistent> _bod;

        private HyperlinkActionTableRow(BaseTable table, Group group, List<QueryColumn> columns,
                                        BusinessObjectDefinition<? extends Persistent> bod) {
            super(table, 0);
            _group = group;
            _columns = columns;
            _bod = bod;

            addValue(Message.HYPERLINK.append(":"));
            for (QueryColumn column : columns) {
                addValue(column.getHyperlinkAction());
            }
        }

        @Override
        protected Component createControl(Attribute attribute) {
            int col = getTable().getColumnIndex(attribute);
            switch (col) {
            case 0:
                BaseLabelCell l = new BaseLabelCell((Message) getValue(col));
                l.setLineWrap(false);
                l.setTextAlignment(BaseAlignment.WEST);
                return l;
            default:
                HyperlinkActionPropertyControl ctrl = new HyperlinkActionPropertyControl(_group, _bod);
                ctrl.setValue(getValue(col));
                ctrl.setMode(FormMode.EDIT);
                // The DEFAULT null text is set only for definitions that are not pseudo ones.
                // doPopup always passes a pseudo definition, so in this file the select keeps its
                // own null text.
                if (!(_bod instanceof PseudoBusinessObjectDefinition)) {
                    ctrl.setNullText(Message.DEFAULT);
                }
                return ctrl;
            }
        }

        @Override
        public void setValue(int col, Object value) {
            super.setValue(col, value);
            if (value instanceof Message) {
                value = ((Message) value).getUnTranslatedText();
            }
            if (col > 0) {
                QueryColumn column = _columns.get(col - 1);
                // The cell value is cast to HyperlinkAction, and null leaves the column without an
                // action.
                column.setHyperlinkAction((HyperlinkAction) value);
            }
        }
    }

}
