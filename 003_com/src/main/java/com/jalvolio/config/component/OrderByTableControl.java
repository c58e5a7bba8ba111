package com.jalvolio.config.component;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageReport;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.or.OrderBy;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.SortDirection;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.control.SelectOption;
import com.jalvolio.ui.form.control.TableControl;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.module.report.EditReportForm;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableEvent;
import com.jalvolio.ui.table.BaseTableListener;
import com.jalvolio.ui.table.EditableTableRow;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.event.ActionEvent;

/**
 * OrderByTableControl
 *
 */
public class OrderByTableControl extends TableControl {

    //
    //	C O N S T R U C T O R S
    //

    OrderByTableControl() {
        super(new MyTable(), null, false);
    }

    //
    //	O V E R R I D D E N   M E T H O D S
    //

    @Override
    protected Object getControlValue() {
        // An empty table yields null rather than an empty list, so a control with no rows reads
        // back the same as one never given a value.
        return ((MyTable) getControl()).getOrderBy();
    }

    @Override
    protected void setControlValue(Object value) {
        ((MyTable) getControl()).setOrderBy((List) value);
    }

    //
    //	P U B L I C   M E T H O D S
    //

    public void setForm(EditReportForm form) {
        ((MyTable) getControl()).setForm(form);
    }

    //
    //	M Y   T A B L E
    //

    private static final class MyTable extends BaseTable implements BaseTableListener {

        //
        //	I N T E R N A L   A T T R I B U T E S
        //

        private EditReportForm _form;
        private BaseButton _remove;

        //
        //	C O N S T R U C T O R S
        //

        private MyTable() {
            setSearchable(false);
            setSelectable(false);
            setRowSelectionColumnVisible(true);
            setQueriesVisible(false);
            // A page size of 0 shows every row, so getOrderBy sees all rows through getRowCount
            // and getRow.
            setPageSize(0); // All rows should be visible
            addColumn(Message.ATTRIBUTE);
            addColumn(Message.DIRECTION);

            BaseButton add = new BaseButton(Message.ADD_ATTRIBUTE);
            add.setIcon(BaseImage.getImage(ResourcePath.IMAGE_REPORT, "add"));
            add.addActionListener(new BaseActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    doAdd();
                }
            });
            addDataAction(add);

            _remove = new BaseButton(MessageReport.REMOVE_ATTRIBUTE);
            _remove.setIcon(BaseImage.getImage(ResourcePath.IMAGE_REPORT, "remove"));
            _remove.setEnabled(false);
            _remove.addActionListener(new BaseActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    doRemove();
                }
            });
            addDataAction(_remove);
            setActionBarVisible(true);
            setMultiSelectMode(false);
            addListener(this);
        }

        //
        //	O R D E R   B Y   A C C E S S
        //

        private void setForm(EditReportForm form) {
            _form = form;
        }

        /**
         * Rebuilds the table from scratch; a null list leaves it empty. Each row index is the row
         * count at the time it is added, so rows are numbered 0, 1, 2 in list order.
         */
        private void setOrderBy(List<OrderBy> orderBy) {
            reset();
            if (orderBy != null) {
                for (OrderBy ob : orderBy) {
                    OrderByTableRow row = new OrderByTableRow(this, getRowCount(), _form, ob);
                    addRow(row);
                }
            }
        }

        /**
         * Returns null, not an empty list, when there are no rows. Otherwise the list keeps row
         * order, which is the sort precedence: row 0 sorts first.
         */
        private List<OrderBy> getOrderBy() {
            List<OrderBy> orderBy = new ArrayList<OrderBy>();
            int numRows = getRowCount();
            if (numRows == 0) {
                return null;
            } else {
                for (int i = 0; i < numRows; i++) {
                    OrderByTableRow row = (OrderByTableRow) getRow(i);

                    // Reads the row's select controls directly, so edits made in the table are
                    // picked up without a separate save step.
                    Attribute attribute = (Attribute) row._attribute.getValue();
                    SortDirection direction = (SortDirection) row._direction.getValue();
                    orderBy.add(new OrderBy(attribute, direction));
                }
            }
            return orderBy;
        }

        //
        //	I N T E R N A L   M E T H O D S
        //

        private void doAdd() {
            // Adding needs at least one sortable non-crosstab column, since the new row defaults to
            // the first sortable one.
            List<Attribute> columns = _form.getNonCrosstabColumns(true);
            if (columns == null || columns.isEmpty() || !hasSortable(columns)) {
                new MessageDialog(Message.ERROR, MessageReport.PLEASE_ADD_COLUMNS_TO_THE_REPORT_BEFORE_TRYING_TO_ADD_SORTING, Buttons.OK).setVisible(true);
                return;
            } else {

                // Sorting is not allowed on a report with sub-totals
                List<Attribute> totalBy = _form.getTotalBy();
                // A report with sub-totals rejects new sort rows; rows already present from
                // setOrderBy are not removed by this check.
                if (totalBy != null && !totalBy.isEmpty()) {
                    new MessageDialog(Message.ERROR, MessageReport.SORTING_CRITERIA_IS_NOT_ALLOWED_FOR_REPORTS_WITH_SUB_TOTALS, Buttons.OK).setVisible(true);
                    return;
                }

                OrderByTableRow row = new OrderByTableRow(this, getRowCount(), _form, null);
                addRow(row);
            }
        }

        private static boolean hasSortable(List<Attribute> columns) {
            for (Attribute attribute : columns) {
                if (attribute.isSortable()) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Multi-select mode is off, so at most one row is selected; the button is disabled
         * afterwards because the selection is gone.
         */
        private void doRemove() {
            removeRow(getSelectedRow());
            _remove.setEnabled(false);
        }

        @Override
        public BaseForm doInsert() {
            return super.doInsert();
        }

        @Override
        public void actionPerformed(BaseTableEvent e) {
        }

        @Override
        public void newObjectCreated(Persistent object) {
            // do nothing
        }

        @Override
        public void selectionChanged(BaseTableEvent e) {
            // Keeps the remove button enabled only while a row is selected, matching the state it
            // starts in.
            if (getSelectionCount() == 0) {
                _remove.setEnabled(false);
            } else {
                _remove.setEnabled(true);
            }
        }

        @Override
        public void tableChanged(BaseTableEvent e) {
            // do nothing
        }

        @Override
        public void tableStyleChanged(BaseTableEvent e) {
            // do nothing
        }
    }

    //
    //	O R D E R   B Y   T A B L E   R O W
    //

    private static final class OrderByTableRow extends EditableTableRow {

        //
        //	I N T E R N A L   A T T R I B U T E S
        //

        private SelectControl _attribute = new SelectControl(Message.ATTRIBUTE);
        private SelectControl _direction;

        //
        //	C O N S T R U C T O R S
        //

        private OrderByTableRow(BaseTable table, int row, EditReportForm form, OrderBy orderBy) {
            super(table, row);

            // Attribute
            _attribute.setDisplayNullOption(false);
            // Only sortable columns become options, so a saved OrderBy whose attribute is no
            // longer sortable may set a value absent from the list.
            for (Attribute attribute : form.getNonCrosstabColumns(true)) {
                if (attribute.isSortable()) {
                    _attribute.addOption(attribute, attribute.getColumnLabel());
                }
            }
            _attribute.setMode(FormMode.EDIT);

            // Direction
            _direction = new SelectControl(Message.DIRECTION);
            _direction.setDisplayNullOption(false);
            _direction.addOption(SortDirection.ASCENDING);
            _direction.addOption(SortDirection.DESCENDING);
            _direction.setMode(FormMode.EDIT);

            if (orderBy == null) {

                // New row
                Attribute firstAttribute = null;
                // Option 0 may come back as a SelectOption wrapper or as the bare attribute, so
                // both forms are unwrapped. doAdd makes a new row only when some column is
                // sortable, so option 0 exists.
                Object option = _attribute.getOption(0);
                if (option instanceof SelectOption) {
                    firstAttribute = (Attribute) ((SelectOption) option).getCode();
                } else {
                    firstAttribute = (Attribute) option;
                }
                _attribute.setValue(firstAttribute);
                // Cell values are added in column order, attribute then direction, matching the
                // two columns the table declares.
                addValue(firstAttribute);

                _direction.setValue(SortDirection.ASCENDING);
                addValue(SortDirection.ASCENDING);
            } else {

                // Existing row
                Attribute attribute = orderBy.getAttribute();
                _attribute.setValue(attribute);
                addValue(attribute);

                SortDirection direction = orderBy.getDirection();
                _direction.setValue(direction);
                addValue(direction);
            }
        }

        //
        //	O V E R R I D D E N   M E T H O D S
        //

        @Override
        protected Component createControl(Attribute attribute) {
            // Column names are compared without case; any name other than "attribute" gets the
            // direction control.
            if (attribute.getName().equalsIgnoreCase("attribute")) {
                return _attribute;
            } else {
                // direction
                return _direction;
            }
        }
    }
}
