/*
 * Dialog form for adding or editing one variable of a business process, with controls for name,
 * type, required flag, description and a value. The value control's kind follows the chosen type:
 * doTypeChanged rebuilds it from a temporary attribute definition and carries the current value
 * across. Editing is allowed for a new variable, or for a non-built-in variable of a definition
 * that is not a base process, or of any definition in dev mode. Otherwise the form is a read-only
 * view without save actions. saveChanges validates the input, writes the variable, commits the
 * process, closes the form and refreshes the owning VariablesTable.
 */
package com.jalvolio.app.admin.bpm;

import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.bpm.Variable;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.AttributeDefinition;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.metadata.Type;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.security.Group;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.action.CancelAction;
import com.jalvolio.ui.action.SaveAction;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.PlainForm;
import com.jalvolio.ui.form.control.CheckBoxControl;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.control.TextFieldControl;
import com.jalvolio.util.Mode;
import com.jalvolio.util.ObjectUtil;

import nextapp.echo2.app.event.ActionEvent;

class VariableForm extends PlainForm
{
    /**
     * The owning table is refreshed after a successful save so its rows show the change.
     */
    private final VariablesTable _table;
    private final BusinessProcess    _process;
    /**
     * Null when the form adds a new variable; otherwise the variable being viewed or edited.
     */
    private final Variable           _variable;

    private final TextFieldControl _name;
    private final SelectControl    _type;
    private final CheckBoxControl  _required;
    private final TextFieldControl _description;

    /**
     * Not final because doTypeChanged swaps in a new control whenever the type changes.
     */
    private FormControl _value;

    VariableForm(VariablesTable table, BusinessProcess process)
    {
        this(table, process, null);
    }

    VariableForm(VariablesTable table, BusinessProcess process, Variable variable)
    {
        _table    = table;
        _process  = process;
        _variable = variable;

        setPostCancelInsertAction(BaseForm.PostCancelInsertAction.CLOSE);
        setPostCancelUpdateAction(BaseForm.PostCancelUpdateAction.CLOSE);

        setPrefersMaximized(false);

        if (variable != null)
        {
            // Read-only case: && binds tighter than ||, so the base check only matters together
            // with dev mode, e.g. a base definition is read-only unless in dev mode.
            if (variable.isBuiltIn() ||
                    !process.isDefinition() ||
                    process.isBase() && !Mode.isDev())
            {
                // No save or cancel actions are added, and the form is never switched to edit mode
                // in this case.
                setTitle(Message.VARIABLE_OBJECTS.args(variable.getLabel()));
            }
            else
            {
                setActionBarVisible(true);

                setTitle(Message.EDIT_VARIABLE.args(variable.getLabel()));

                addStandardDataAction(new SaveAction());
                addStandardDataAction(new CancelAction());
            }
        }
        else
        {
            setActionBarVisible(true);

            setTitle(Message.ADD_VARIABLE);

            addStandardDataAction(new SaveAction());
            addStandardDataAction(new CancelAction());
        }

        addGroup(Message.GENERAL, 1);

        _name = new TextFieldControl(Message.NAME, true);
        addControl(_name);

        _type = new SelectControl(Message.TYPE, true);
        // Only types that report themselves as valid BPM variable types are offered.
        for (Type type : MetadataManager.getInstance().getTypes())
        {
            if (type.isValidBPMVariableType())
            {
                _type.addOption(type, type.getName());
            }
        }
        addControl(_type);

        _required = new CheckBoxControl(Message.REQUIRED);
        addControl(_required);

        _description = new TextFieldControl(Message.DESCRIPTION_0, true);
        addControl(_description);

        // Loading the existing values before doTypeChanged lets the value control be built for the
        // variable's type.
        if (variable != null)
        {
            _name.setValue(variable.getLabel());
            _type.setValue(variable.getType());
            _required.setValue(Boolean.valueOf(variable.isRequired()));
            _description.setValue(variable.getDescription());
        }

        // For a new variable no type is selected yet, so no value control is built until a type is
        // chosen.
        doTypeChanged();

        if (variable != null)
        {
            if (variable.isBuiltIn())
            {
                // A built-in variable shows a note instead of its value.
                _value.setNullText(Message.THIS_IS_A_BUILT_IN_VARIABLE_AND_CAN_NOT_BE_CHANGED);
            }
            else
            {
                try
                {
                    _value.setValue(variable.get());
                }
                catch (RMException e)
                {
                    // A value that fails to load is shown as an error on the control instead of
                    // stopping the form.
                    _value.setErrorMessage(e.getReason());
                }
            }
        }

        // Exactly the opposite of the read-only condition above, so only editable forms get edit
        // mode and the type listener.
        if (variable == null ||
                !variable.isBuiltIn() &&
                process.isDefinition() &&
                (!process.isBase() || Mode.isDev()))
        {
            setMode(FormMode.EDIT);
            _type.addActionListener(new BaseActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    doTypeChanged();
                }
            });

            // Called again after setMode(EDIT) so the value control is rebuilt in edit mode,
            // keeping its value through the copy in doTypeChanged.
            doTypeChanged();
        }
    }

    /**
     * Builds the value control from an attribute definition named "temp" on the BusinessProcess
     * definition, so the control matches the selected type; with no type selected it does nothing
     * and any previous control stays.
     */
    private void doTypeChanged()
    {
        Type type = (Type) _type.getValue();

        if (type != null)
        {
            AttributeDefinition temp =
                new AttributeDefinition(BusinessProcess.DEFINITION, "temp", type);

        FormControl ctrl = temp.createDefaultControl();
        ctrl.setLabel(Message.VALUE);
        // Not required at control level; saveChanges checks for a missing value only when the
        // process is active.
        ctrl.setRequired(false);
        ctrl.setMode(getMode());

        if (_value != null)
        {
            // The old value is copied before the old control is removed, so switching type keeps
            // what was entered.
            ctrl.setValue(_value.getValue());
            removeControl(_value);
        }

        addControl(ctrl);
        _value = ctrl;
        }
    }

    /**
     * Null always passes; a Group is accepted for an AdfGroup type; any other value passes only if
     * its class name contains the type's class name as a substring, not by instanceof.
     */
    private void validateValue(Object value, Type type) throws ValidationException
    {
        if (value == null)
        {
            return;
        }

        if (value.getClass().getName().equals(Group.class.getName())
                && type.getClassName().equals(AdfGroup.class.getName()))
        {
            return;
        }
        if (!value.getClass().getName().contains(type.getClassName()))
        {
            throw new ValidationException(Message.IS_NOT_A_VALID.args(value, type.getName()));
        }
    }

    @Override
    public void saveChanges() throws ValidationException, PersistenceException
    {
        validateControls();

        // _value may be of a different kind than the selected type if no rebuild happened, which
        // is why validateValue checks the pair.
        Type     type  = (Type) _type.getValue();
        Object   value = _value.getValue();

        validateValue(value, type);

        // A required variable may be left empty unless the process is active.
        if (_process.isActive() && (value == null) && ((Boolean) _required.getValue()).booleanValue())
        {
            throw new ValidationException(Message.YOU_MUST_SUPPLY_A_VALUE_FOR_OBJECT.args(_name
                    .getValue()));
        }

        if (_variable != null)
        {
            String origName = _variable.getName();
            // Stored names carry an "@" prefix, while the label holds the bare name typed by the
            // user.
            String newName  = "@" + (String) _name.getValue();

            // Renaming is blocked while the old name is referenced; e.g. "@total" renamed to "sum"
            // becomes "@sum", and the rename fails if the process uses "@total".
            if (!(ObjectUtil.equals(origName, newName)) &&
                    _process.getReferencedVariableNames().contains(origName))
            {
                throw new ValidationException(Message.VARIABLE_IN_USE.args(_variable.getLabel()));
            }
            _variable.setName("@" + (String) _name.getValue());
            _variable.setLabel(new Message(_name.getValue().toString()));
            _variable.setType(type);
            _variable.setRequired(((Boolean) _required.getValue()).booleanValue());
            _variable.setDescription(new Message((String) _description.getValue()));
            _variable.set(value);
        }
        else
        {
            String   name = (String) _name.getValue();
            Variable variable = new Variable("@" + name, new Message(name), type);
            variable.setRequired(((Boolean) _required.getValue()).booleanValue());
            variable.setDescription(new Message((String) _description.getValue()));
            variable.set(value);
            _process.addVariable(variable);
        }

        // Workflow flags are refreshed on the business object definition whose type name the
        // process reports; the cast assumes that type is a BusinessObjectDefinition.
        if (_process.isWorkflowDefinition())
        {
            BusinessObjectDefinition processBOD =
                    (BusinessObjectDefinition) MetadataManager.getInstance().getType(_process.getBusinessObjectClassName());

            processBOD.refreshWorkflowFlags();
        }

        // If commit throws, the form stays open and the table is not refreshed.
        _process.commit();

        close();

        _table.refresh();
    }
}
