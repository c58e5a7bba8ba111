/*
 * Keeps the prompts of a report being edited as the rows of a table, each FilterRow holding one
 * ReportFilter. Rows are never edited in place: adding, editing, removing, refreshing from SQL and
 * changing the report all read the current filters with getFilters, change that list and rebuild
 * every row. The add and edit buttons open a FilterDialog, whose FilterForm turns what was entered
 * into a new filter through createFilter. On OK the table puts that filter in place with
 * setFilter. The edit and remove buttons follow the selection, and whether top-results prompts are
 * offered depends on the form's crosstab setting.
 */
package com.jalvolio.ui.module.report;

import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageReport;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.CustomAttribute;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.QueryPrompt;
import com.jalvolio.report.ReportDefinition;
import com.jalvolio.report.SQLReportDefinition;
import com.jalvolio.report.filter.AttributeReportFilter;
import com.jalvolio.report.filter.DateRangeReportFilter;
import com.jalvolio.report.filter.ExpressionReportFilter;
import com.jalvolio.report.filter.ReportFilter;
import com.jalvolio.report.filter.ReportFilterType;
import com.jalvolio.report.filter.TopResultsReportFilter;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.PlainForm;
import com.jalvolio.ui.form.control.CheckBoxControl;
import com.jalvolio.ui.form.control.MessageFieldControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.misc.expression.AttributeControl;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableAdapter;
import com.jalvolio.ui.table.BaseTableEvent;
import com.jalvolio.ui.table.BaseTableRow;
import com.jalvolio.ui.table.TableRow;
import com.jalvolio.util.ResourcePath;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

/**
 * The prompts of the report being edited (EditReportForm): one row a prompt, with its label,
 * attribute, kind and whether it must be answered; prompts are added, changed and removed in a
 * small form. The prompts of a SQL report are the "[name]" parameters of its SQL (doRefresh).
 */
class ReportFilterTable extends BaseTable {

    /**
     * Not final, because setReport replaces it and copies every prompt for the new report.
     */
    private ReportDefinition _report;
    private final EditReportForm _form;
    private final BaseButton _add;
    private final BaseButton _edit;
    private final BaseButton _remove;
    /**
     * FilterForm reads this when it lists the kinds; resetTypeOptions sets it.
     */
    private boolean _topResultsAllowed = true;

    ReportFilterTable(ReportDefinition report, EditReportForm form) {
        super();
        _report = report;
        _form = form;
        setPageSize(0);
        setSelectable(true);
        // Only one prompt can be chosen at a time, so edit and remove act on getSelectedRow.
        setMultiSelectMode(false);
        setRowSelectionColumnVisible(true);
        setQueriesVisible(false);
        setSearchVisible(false);
        setOptionsVisible(false);
        setActionBarVisible(true);
        // The four columns match the four values each FilterRow adds, in the same order.
        addColumn(Message.LABEL);
        addColumn(Message.ATTRIBUTE);
        addColumn(Message.TYPE);
        addColumn(Message.REQUIRED);

        _add = new BaseButton(MessageReport.ADD_PROMPT.append("..."));
        _add.setIcon(BaseImage.getImage(ResourcePath.IMAGE_REPORT, "add"));
        _add.addActionListener(new BaseActionListener() {
            public void actionPerformed(ActionEvent e) {
                doAdd();
            }
        });
        addDataAction(_add);

        _edit = new BaseButton(Message.EDIT.append("..."));
        _edit.setIcon(BaseImage.getImage(ResourcePath.IMAGE_ICON, "edit"));
        _edit.setEnabled(false);
        _edit.addActionListener(new BaseActionListener() {
            public void actionPerformed(ActionEvent e) {
                doEdit();
            }
        });
        addDataAction(_edit);

        _remove = new BaseButton(MessageReport.REMOVE_PROMPT);
        _remove.setIcon(BaseImage.getImage(ResourcePath.IMAGE_REPORT, "remove"));
        _remove.setEnabled(false);
        _remove.addActionListener(new BaseActionListener() {
            public void actionPerformed(ActionEvent e) {
                doRemove();
            }
        });
        addDataAction(_remove);

        addListener(new BaseTableAdapter() {
            @Override
            public void selectionChanged(BaseTableEvent e) {
                // Edit and remove are enabled only while a row is chosen.
                boolean selected = getSelectionCount() > 0;
                _edit.setEnabled(selected);
                _remove.setEnabled(selected);
            }
        });

        // Sets the kinds offered before any dialog can be opened.
        resetTypeOptions();
        // A report without filters gives an empty table.
        if (report != null && report.getFilters() != null) {
            for (ReportFilter filter : report.getFilters()) {
                addRow(new FilterRow(this, filter));
            }
        }
    }

    /**
     * Points the prompts at the report now edited (it may have been replaced, e.g. when the kind
     * of report changed): each prompt is copied for it.
     */
    void setReport(ReportDefinition report) {
        // For the same report no copies are needed, since the prompts already belong to it.
        if (report == _report) {
            return;
        }
        _report = report;
        // The prompts are read before reset clears the rows that hold them.
        List<ReportFilter> filters = getFilters();
        reset();
        for (ReportFilter filter : filters) {
            // Each prompt is copied with the new report, so no prompt keeps pointing at the old
            // one.
            addRow(new FilterRow(this, copy(filter, report)));
        }
    }

    /**
     * @return the prompts, in the order shown
     */
    List<ReportFilter> getFilters() {
        List<ReportFilter> filters = new ArrayList<ReportFilter>();
        for (int i = 0; i < getRowCount(); i++) {
            TableRow row = getRow(i);
            // Rows of other types are skipped, so the list holds only prompts.
            if (row instanceof FilterRow) {
                filters.add(((FilterRow) row).getFilter());
            }
        }
        return filters;
    }

    /**
     * The kinds of prompt offered depend on the report: a crosstab cannot be limited to its top
     * results.
     */
    void resetTypeOptions() {
        // Top-results prompts may be added when there is no form, or when the form has no crosstab
        // category.
        _topResultsAllowed = _form == null || _form.getCrosstabCategory() == null;
    }

    /**
     * For a SQL report, makes the prompts match the "[name]" parameters of its SQL: one text
     * prompt a parameter (runtime parameters "[@...]" left out); prompts of parameters no longer in
     * the SQL are dropped.
     */
    void doRefresh() {
        // Only SQL reports take their prompts from the SQL; other reports, and a table without a
        // form, keep their prompts as they are.
        if (!(_report instanceof SQLReportDefinition) || _form == null) {
            return;
        }
        String sql = _form.getSQL();
        List<String> names = new ArrayList<String>();
        if (sql != null) {
            for (QueryPrompt prompt : new ObjectQuery<Persistent>(sql).getPrompts()) {
                // Names starting with "@" are runtime parameters, not prompts for the user.
                if (!prompt.getName().startsWith("@")) {
                    names.add(prompt.getName());
                }
            }
        }
        List<ReportFilter> kept = new ArrayList<ReportFilter>();
        List<String> present = new ArrayList<String>();
        for (ReportFilter filter : getFilters()) {
            String name = filter.getAttribute() == null ? null : filter.getAttribute().getName();
            // An existing prompt is kept only when its attribute names a parameter still in the
            // SQL and no earlier prompt has taken that name, so duplicates are dropped. Example:
            // prompts x, a, a with parameters a and b keep only the first a.
            if (name != null && names.contains(name) && !present.contains(name)) {
                kept.add(filter);
                present.add(name);
            }
        }
        // Parameters that still have no prompt get a new one, in SQL order, after the kept
        // prompts; in the example above, b is added after a.
        for (String name : names) {
            if (!present.contains(name)) {
                // The attribute is made on the report's business object with the parameter's name,
                // and its form and column labels are derived from that name.
                CustomAttribute attribute = new CustomAttribute(_report.getFrom(), name);
                attribute.setFormLabel(StringUtil.createLabel(new Message(name)));
                attribute.setColumnLabel(attribute.getFormLabel());
                ReportFilter filter = new AttributeReportFilter(_report, _report.getFrom(), attribute, false);
                // Parameter prompts ask the user to type text.
                filter.setType(ReportFilterType.ENTER_TEXT);
                kept.add(filter);
            }
        }
        // The rows are rebuilt from the list, so the table shows only the kept and added prompts.
        reset();
        for (ReportFilter filter : kept) {
            addRow(new FilterRow(this, filter));
        }
    }

    private void doAdd() {
        // A null row tells the dialog that a new prompt is being added.
        new FilterDialog(this, null).setVisible(true);
    }

    private void doEdit() {
        int row = getSelectedRow();
        // Nothing happens unless a prompt row is chosen.
        if (row >= 0 && getRow(row) instanceof FilterRow) {
            new FilterDialog(this, (FilterRow) getRow(row)).setVisible(true);
        }
    }

    private void doRemove() {
        List<ReportFilter> filters = getFilters();
        int row = getSelectedRow();
        // The row index is used as the index into the prompts, which matches because every row
        // this table adds is a FilterRow; an index out of range does nothing.
        if (row < 0 || row >= filters.size()) {
            return;
        }
        filters.remove(row);
        reset();
        for (ReportFilter filter : filters) {
            addRow(new FilterRow(this, filter));
        }
        // The buttons are turned off directly, because the chosen row has been removed.
        _edit.setEnabled(false);
        _remove.setEnabled(false);
    }

    /**
     * Puts the prompt in place of the one of the row (a new row when null).
     */
    private void setFilter(FilterRow row, ReportFilter filter) {
        // A new prompt goes at the end without the other rows being rebuilt.
        if (row == null) {
            addRow(new FilterRow(this, filter));
            return;
        }
        List<ReportFilter> filters = getFilters();
        // The old prompt is looked up in the current list; if it is no longer there, the new one
        // is added at the end so it is not lost.
        int index = filters.indexOf(row.getFilter());
        if (index >= 0) {
            filters.set(index, filter);
        } else {
            filters.add(filter);
        }
        reset();
        for (ReportFilter f : filters) {
            addRow(new FilterRow(this, f));
        }
    }

    /**
     * @return a prompt of the kind asked for, on the report's business object
     */
    static ReportFilter createFilter(ReportDefinition report, ReportFilterType type, Attribute attribute, boolean required) {
        BusinessObjectDefinition<? extends Persistent> from = report.getFrom();
        ReportFilter filter;
        // Date range, expression and top results each have their own class; every other kind
        // becomes an attribute prompt that records the kind chosen. A top-results prompt takes no
        // attribute, so attribute may be null for it.
        switch (type) {
            case DATE_RANGE:
                filter = new DateRangeReportFilter(report, from, attribute, required);
                break;
            case EXPRESSION:
                filter = new ExpressionReportFilter(report, from, attribute, required);
                break;
            case TOP_RESULTS:
                filter = new TopResultsReportFilter(report, required);
                break;
            default:
                filter = new AttributeReportFilter(report, from, attribute, required);
                filter.setType(type);
                break;
        }
        return filter;
    }

    /**
     * @return the prompt copied for the report
     */
    static ReportFilter copy(ReportFilter filter, ReportDefinition report) {
        // The checks cover the same kinds as createFilter; any other prompt is copied as an
        // attribute prompt.
        if (filter instanceof DateRangeReportFilter) {
            return new DateRangeReportFilter(report, filter);
        }
        if (filter instanceof ExpressionReportFilter) {
            return new ExpressionReportFilter(report, filter);
        }
        if (filter instanceof TopResultsReportFilter) {
            return new TopResultsReportFilter(report, filter);
        }
        return new AttributeReportFilter(report, filter);
    }

    private static Message getTypeLabel(ReportFilterType type) {
        // The label is derived from the kind's enum name in lower case, so a new kind gets a label
        // without further code.
        return StringUtil.createLabel(new Message(type.name().toLowerCase()));
    }

    /**
     * The row of a prompt.
     */
    private static final class FilterRow extends BaseTableRow {

        private final ReportFilter _filter;

        private FilterRow(BaseTable table, ReportFilter filter) {
            super(table);
            _filter = filter;
            // The values follow the column order: label, the attribute's column label (empty when
            // the prompt has no attribute), kind, and required.
            addValue(filter.getLabel());
            addValue(filter.getAttribute() == null ? null : filter.getAttribute().getColumnLabel());
            addValue(getTypeLabel(filter.getType()));
            addValue(filter.isRequired() ? Message.YES : Message.NO);
        }

        private ReportFilter getFilter() {
            return _filter;
        }
    }

    /**
     * The form of a prompt: its kind, attribute, label and whether it must be answered.
     */
    private static final class FilterForm extends PlainForm {

        private final SelectControl _type;
        private final AttributeControl _attribute;
        private final MessageFieldControl _label;
        private final CheckBoxControl _required;

        private FilterForm(ReportFilterTable table, ReportFilter filter) {
            addGroup(MessageReport.ADD_PROMPT, 1);
            _type = new SelectControl(Message.TYPE, true);
            for (ReportFilterType type : ReportFilterType.values()) {
                // Top results is left out of the choices for a crosstab report; a prompt of that
                // kind that is already present still shows in the table.
                if (type == ReportFilterType.TOP_RESULTS && !table._topResultsAllowed) {
                    continue;
                }
                _type.addOption(type, getTypeLabel(type));
            }
            addControl(_type);
            // Attributes are chosen from the report's business object as it is when the form
            // opens.
            _attribute = new AttributeControl(Message.ATTRIBUTE, false, table._report.getFrom());
            addControl(_attribute);
            _label = new MessageFieldControl(Message.LABEL, false);
            addControl(_label);
            _required = new CheckBoxControl(Message.REQUIRED);
            addControl(_required);

            // A new prompt starts as a single-value prompt; an existing one shows its own values.
            _type.setValue(filter != null ? filter.getType() : ReportFilterType.SINGLE_VALUE);
            if (filter != null) {
                _attribute.setValue(filter.getAttribute());
                _label.setValue(filter.getMessage(ReportFilter.NAME));
                _required.setValue(Boolean.valueOf(filter.isRequired()));
            }
            setMode(FormMode.EDIT);
        }

        /**
         * @return the prompt entered, for the report
         */
        private ReportFilter createFilter(ReportDefinition report) throws ValidationException {
            // The controls are checked first, so an invalid control throws before any prompt is
            // made.
            validateControls();
            ReportFilterType type = (ReportFilterType) _type.getValue();
            Attribute attribute = (Attribute) _attribute.getValue();
            // Every kind except top results needs an attribute; the error is shown on the
            // attribute control and thrown so the dialog stays open.
            if (attribute == null && type != ReportFilterType.TOP_RESULTS) {
                _attribute.setErrorMessage(Message.VALUE_IS_REQUIRED);
                throw new ValidationException(Message.VALUE_IS_REQUIRED);
            }
            // A checkbox that is not set counts as not required.
            boolean required = Boolean.TRUE.equals(_required.getValue());
            // Editing also makes a new prompt rather than changing the old one, and setFilter
            // swaps it in.
            ReportFilter filter = ReportFilterTable.createFilter(report, type, attribute, required);
            Message label = (Message) _label.getValue();
            // When no label is entered, the prompt keeps the label its filter class gives it.
            if (label != null) {
                filter.setLabel(label);
            }
            return filter;
        }
    }

    /**
     * The dialog of the form of a prompt; OK puts the prompt in the table.
     */
    private static final class FilterDialog extends BaseDialog {

        private final ReportFilterTable _table;
        private final FilterRow _row;
        private final FilterForm _filterForm;

        private FilterDialog(ReportFilterTable table, FilterRow row) {
            super(MessageReport.ADD_PROMPT, 450, 300, true, Buttons.OK_CANCEL);
            _table = table;
            _row = row;
            _filterForm = new FilterForm(table, row == null ? null : row.getFilter());
            setContent(_filterForm);
        }

        @Override
        public void doOK() {
            try {
                // The prompt is made for the table's report as it is when OK is pressed, so a
                // report replaced while the dialog was open is the one used.
                ReportFilter filter = _filterForm.createFilter(_table._report);
                _table.setFilter(_row, filter);
            } catch (ValidationException e) {
                // On a validation error the message is shown and the dialog stays open with what
                // was entered.
                new ErrorDialog(e).setVisible(true);
                return;
            }
            // The dialog closes only after the prompt is in the table.
            super.doOK(false);
        }
    }
}
