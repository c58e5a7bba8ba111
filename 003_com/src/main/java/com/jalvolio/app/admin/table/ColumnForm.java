/*
 * Form for the fields of one table column: name, SQL type, key and null flags, size and precision.
 * A listener on the type selector calls doTypeChanged, which makes size and precision required,
 * editable or fixed and loads that type's default values. saveChanges validates the entry and
 * checks that no column with the name already exists. It then runs the add-column DDL, records the
 * new column in the table definition and closes the form. AddColumnDialog reads the entered name
 * back through getColumnName.
 */
package com.jalvolio.app.admin.table;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.jdbc.dialect.DatabaseDialect;
import com.jalvolio.metadata.ColumnDefinition;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.metadata.TableDefinition;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.CheckBoxControl;
import com.jalvolio.ui.form.control.NumberControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.control.TextFieldControl;
import com.jalvolio.util.JDBCUtil;

import java.sql.Types;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Form used to add a column to a table.
 */
final class ColumnForm
extends BaseForm {

    /**
     * Target table for the duplicate-name check and for the new column in saveChanges; only the
     * TableDefinition constructor sets it.
     */
    private TableDefinition _table;
    private TextFieldControl _name;
    private SelectControl _type;
    private CheckBoxControl _primaryKey;
    private CheckBoxControl _allowsNull;
    private NumberControl _size;
    private NumberControl _precision;

    /**
     * New columns start as VARCHAR(255), not part of the key and nullable, and the two flags are
     * locked so the user cannot change them.
     */
    ColumnForm(TableDefinition table) {
        this();
        _table = table;
        _name.setValue("NEW_COLUMN");
        // Values are java.sql.Types codes, which doTypeChanged and saveChanges cast back to
        // Integer.
        _type.setValue(Types.VARCHAR);
        _primaryKey.setValue(false);
        _primaryKey.setEditable(false);
        _allowsNull.setValue(true);
        _allowsNull.setEditable(false);
        _size.setValue(255);
        _precision.setValue(0);
        // With VARCHAR selected this makes size required and editable at 255, and fixes precision
        // at 0.
        doTypeChanged();
        setMode(FormMode.EDIT);
    }

    ColumnForm(ColumnDefinition column) {
        this();
        _name.setValue(column.getName());
        _type.setValue(column.getType());
        _primaryKey.setValue(column.isPartOfKey());
        _allowsNull.setValue(column.isNullable());
        // Runs before the column's size and precision are set, so the type's defaults don't
        // replace them.
        doTypeChanged();
        _size.setValue(column.getSize());
        _precision.setValue(column.getPrecision());
    }

    private ColumnForm() {
        addGroup(Message.COLUMN_INFO);
        _name = new TextFieldControl(Message.NAME, true);
        addControl(_name);
        // Option values are java.sql.Types int codes, so the control is typed as an integer.
        _type = new SelectControl(Message.TYPE, true, SimpleType.INTEGER);
        _type.addOption(Types.INTEGER, Message.INTEGER);
        _type.addOption(Types.DATE, Message.DATETIME);
        _type.addOption(Types.NUMERIC, Message.NUMERIC);
        _type.addOption(Types.VARCHAR, Message.VARCHAR);
        if (DatabaseDialect.getDialect() == DatabaseDialect.MYSQL) {
            // This option also stores Types.VARCHAR, so once chosen, doTypeChanged and saveChanges
            // treat it the same as the VARCHAR option.
            _type.addOption(Types.VARCHAR, Message.TEXT);
        }        
        addControl(_type);
        _type.addActionListener(new BaseActionListener() {
            /**
             * @see com.jalvolio.ui.action.BaseActionListener#actionPerformed(nextapp.echo2.app.event.ActionEvent)
             */
            @Override
            public void actionPerformed(ActionEvent e) {
                // Each change of type reloads that type's defaults, replacing any size or
                // precision the user had typed.
                doTypeChanged();
            }
        });

        _primaryKey = new CheckBoxControl(Message.PRIMARY_KEY);
        addControl(_primaryKey);
        _allowsNull = new CheckBoxControl(Message.ALLOWS_NULL);
        addControl(_allowsNull);
        _size = new NumberControl(Message.SIZE, false, SimpleType.INTEGER, 0, Format.NUMBER);
        addControl(_size);
        _precision = new NumberControl(Message.PRECISION, false, SimpleType.INTEGER, 0, Format.NUMBER);
        addControl(_precision);
   }

    /**
     * Updates the form controls based on the selected data type.
     */
    private void doTypeChanged() {
        int type = (Integer) _type.getValue();

        // Only these four codes are handled; for any other value the controls keep their current
        // state.
        switch (type) {
        case Types.NUMERIC:
            //  Size:
            _size.setRequired(true);
            _size.setEditable(true);
            // NUMERIC resets size to 22 but leaves the current precision value in place while
            // making it editable.
            _size.setValue(22);

            //  Precision:
            _precision.setRequired(true);
            _precision.setEditable(true);
            break;

        case Types.INTEGER:
            //  Size:
            _size.setRequired(false);
            _size.setEditable(false);
            _size.setValue(0);

            //  Precision:
            _precision.setRequired(false);
            _precision.setEditable(false);
            _precision.setValue(0);
            break;

        case Types.DATE:
            //  Size:
            _size.setRequired(false);
            _size.setEditable(false);
            _size.setValue(0);

            //  Precision:
            _precision.setRequired(false);
            _precision.setEditable(false);
            _precision.setValue(0);
            break;

        case Types.VARCHAR:
            //  Size:
            _size.setRequired(true);
            _size.setEditable(true);
            _size.setValue(255);

            //  Precision:
            _precision.setRequired(false);
            _precision.setEditable(false);
            _precision.setValue(0);
            break;
        }
    }

    @Override
    public void saveChanges()
    throws ValidationException, PersistenceException, RMException {
        // Runs the base control validation before the values below are read and cast.
        super.validateControls();
        String name = (String) _name.getValue();
        int type = (Integer) _type.getValue();
        int size = (Integer) _size.getValue();
        int precision = (Integer) _precision.getValue();

        //  Check that one does not already exist.
        if (_table.isColumnDefined(name)) {
            throw new ValidationException(Message.A_COLUMN_WITH_THIS_NAME_ALREADY_EXISTS);
        }

        //  Validation:
        if (_size.isEditable()) {
            if (size < 1) {
                throw new ValidationException(Message.SIZE_MUST_BE_GREATER_THAN_ZERO);
            }

            boolean canSizeTextAsVarchar = true;
            // On MySQL a VARCHAR entry, including the TEXT option, may exceed 4000. For example,
            // size 5000 passes on MySQL but is rejected on every other dialect.
            if (DatabaseDialect.getDialect() == DatabaseDialect.MYSQL) {
                if (_type.getValue().equals(Types.VARCHAR)) {
                    canSizeTextAsVarchar = false;
                }
            }
            if (canSizeTextAsVarchar && size > 4000) {
                throw new ValidationException(Message.SIZE_MUST_BE_LESS_THAN_OR_EQUAL_TO_4000);
            }

            if (type == Types.NUMERIC) {
                // With the 4000 check already passed, NUMERIC is also capped at 31. For example,
                // size 22 with precision 5 is accepted, but precision 23 with size 22 is rejected.
                int maxSize = 31;
                if (size > maxSize) {
                    throw new ValidationException(
                            Message.NUMERIC_SIZE_MUST_BE_LESS_THAN
                                    .args(maxSize));
                }

                if (precision > size) {
                    throw new ValidationException(
                                            Message.NUMERIC_PRECISION_MUST_BE_LESS_THAN_SIZE);
                }
            }
        }

        // Precision is editable only for NUMERIC; other types keep it at 0.
        if (_precision.isEditable()) {
            if (precision < 0) {
                throw new ValidationException(Message.PRECISION_MUST_NOT_BE_NEGATIVE);
            }
        }

        //  Add the entry to our metamodel, and update the tables to match.
        try {
            ColumnDefinition newColumn =
                new ColumnDefinition(
                         _table,
                         name,
                         false,
                         -1,
                         type,
                         size,
                         precision,
                         true,
                         null
                    );
            // The DDL runs before the column is added to the metamodel, so a failed ALTER leaves
            // the table definition unchanged.
            JDBCUtil.executeUpdate(newColumn.getAddColumnDDL());
            _table.addColumn(newColumn);

            if (DatabaseDialect.getDialect() == DatabaseDialect.DB2) {
                //  Reorganize the altered table on DB2.
                JDBCUtil.executeReorgTable(_table.getName());
            }
            // The result is marked SAVED and the form closed only after every step above has
            // succeeded.
            _lastAction = LastAction.SAVED;
            close();
        } catch (Throwable t) {
            // Any failure, including from the DDL, is shown in an error dialog. The method then
            // returns without throwing, and the form stays open.
            new ErrorDialog(t).setVisible(true);
        }
    }

    /**
     * AddColumnDialog calls this to report the name entered by the user.
     */
    String getColumnName() {
        return (String) _name.getValue();
    }
}
