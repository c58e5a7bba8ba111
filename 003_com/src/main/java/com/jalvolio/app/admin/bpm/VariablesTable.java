/*
 * Lists the non-built-in variables of one business process as rows built in memory, not through
 * queries. The action bar is shown only when the process is an editable definition: not a base
 * process, or any definition in dev mode. Adding a variable, or activating a row, opens a
 * VariableForm in a dialog, and that form refreshes this table after it saves. Removal refuses
 * built-in variables and variables the process still references. It then commits the process and
 * rebuilds the rows from the process's variables.
 */
package com.jalvolio.app.admin.bpm;

import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.bpm.Variable;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.ui.action.DeleteAction;
import com.jalvolio.ui.action.InsertAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableRow;
import com.jalvolio.ui.table.TableRow;
import com.jalvolio.util.Mode;

import java.util.ArrayList;

class VariablesTable extends BaseTable
{
    private BusinessProcess _process;

    VariablesTable(BusinessProcess process)
    {
        _process = process;

        // The same rule as in VariableForm, so read-only processes show no add or remove actions.
        if (process.isDefinition() && (!process.isBase() || Mode.isDev()))
        {
            setActionBarVisible(true);
        }

        setQueriesVisible(false);
        setQuickSearchVisible(false);
        setAdvanceSearchLinkVisible(false);
        setSearchVisible(false);
        setRowSelectionColumnVisible(true);
        setMultiSelectMode(false);

        // Column order must match the order in which VariableRow adds its values: label,
        // description, required flag, value.
        addColumn("Name", true);
        addColumn("Description");
        addColumn("Required");
        addColumn("Value");

        // Only the insert action's labels are set here; the insert itself is handled by the
        // doInsert override below.
        InsertAction insert = new InsertAction(BusinessProcess.DEFINITION);
        insert.setText(Message.ADD.append("..."));
        insert.setDescription(Message.ADD_A_NEW_VARIABLE);
        addDataAction(insert);

        DeleteAction delete = new DeleteAction();
        delete.setText(Message.REMOVE);
        addDataAction(delete);

        refresh();
    }

    @Override
    public BaseForm doInsert()
    {
        VariableForm form = new VariableForm(this, _process);
        FormDialog dialog = new FormDialog(form, Buttons.NONE, true);
        dialog.setMaximized(false);
        dialog.setVisible(true);

        // The form closes itself and refreshes this table after a save, so nothing is refreshed
        // here.
        return form;
    }

    @Override
    public BaseForm doActionPerformed(int row, Attribute attribute)
            throws NoSuchObjectException
    {
        // The clicked attribute is ignored, so activating any cell of a row opens that row's
        // variable.
        Variable variable = ((VariableRow) getRow(row)).getVariable();
        VariableForm form = new VariableForm(this, _process, variable);
        FormDialog dialog = new FormDialog(form, Buttons.NONE, true);
        dialog.setMaximized(false);
        dialog.setVisible(true);

        return form;
    }

    @Override
    public void doPromptDelete()
    {
        int selectedRow = getSelectedRow();

        // A negative index means no row is selected, and the call does nothing.
        if (selectedRow >= 0)
        {
            Variable variable = ((VariableRow) getRow(selectedRow)).getVariable();

            if (variable.isBuiltIn())
            {
                new MessageDialog(Message.VARIABLE_IN_USE,
                        Message.SORRY_THE_VARIABLE_IS_A_BUILTIN_VARIABLE_AND_CAN_NOT_BE_REMOVED
                        .args(variable.getName()),
                        Buttons.OK).setVisible(true);
                return;
            }
            // Referenced names are compared with the stored name, which includes the "@" prefix.
            if (_process.getReferencedVariableNames().contains(variable.getName()))
            {
                new MessageDialog(Message.VARIABLE_IN_USE,
                        Message.SORRY_THE_VARIABLE_IS_IN_USE_PLEASE_REMOVE_ALL_USES_OF_THIS_VARIABLE_BEFORE_DELETING
                        .args(variable.getName()),
                        Buttons.OK).setVisible(true);
                return;
            }

            // The variable is removed from the process in memory before commit; if commit fails,
            // an error is shown and the rows are not rebuilt.
            _process.removeVariable(variable);

            try
            {
                _process.commit();
            }
            catch (PersistenceException e)
            {
                new ErrorDialog(e).setVisible(true);
                return;
            }

            refresh();
        }
    }

    @Override
    public void refresh()
    {
        // Rows are rebuilt from scratch each time from the process's current variable list.
        ArrayList<TableRow> rows = new ArrayList<TableRow>();

        for (Variable variable : _process.getVariables())
        {
            // Built-in variables are hidden, so they never appear as rows that could be selected.
            if (!variable.isBuiltIn())
            {
                rows.add(new VariableRow(this, variable));
            }
        }

        setRows(rows);
    }

    /**
     * One table row wrapping a Variable, so actions can get the variable back from the selected
     * row.
     */
    private static final class VariableRow extends BaseTableRow
    {
        private Variable _variable;

        private VariableRow(BaseTable table, Variable variable)
        {
            super(table);

            _variable = variable;

            addValue(variable.getLabel());
            addValue(variable.getDescription());

            // The required flag is shown as a TRUE or FALSE message instead of a raw boolean.
            if (variable.isRequired())
            {
                addValue(Message.TRUE);
            }
            else
            {
                addValue(Message.FALSE);
            }

            try
            {
                // If reading the value fails, the exception message is shown in the Value cell
                // instead.
                addValue(variable.get());
            }
            catch (RMException e)
            {
                addValue(e.getMessage());
            }
        }

        private Variable getVariable()
        {
            return _variable;
        }
    }
}
