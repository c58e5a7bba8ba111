/*
 * Edits the four extra parameters of an HR batch upload definition as two text fields, a date
 * format control and a check box, and converts them to and from the definition's parameter list by
 * position. The superclass builds the controls through addAdditionalParameterControl. It fills
 * them with setAdditionalParameter when a definition is shown and reads them back with
 * applyAdditionalParameterChanges when it is saved, so both methods must use the same index for
 * each parameter.
 */
package com.jalvolio.app.user;

import com.jalvolio.app.admin.batchuploaddefinition.BatchUploadDefinitionForm;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.ui.form.control.CheckBoxControl;
import com.jalvolio.ui.form.control.TextFieldControl;

import java.util.ArrayList;
import java.util.List;

/**
 * Definition form of the HR batch uploads. Its additional parameters are, in the order
 * HrBatchProcessor reads them: the HR column that holds the usernames, the HR statuses (comma
 * separated) of the employees to suspend, the date format, and "1" when users not on the file are
 * suspended.
 */
public class HrBatchUploadDefinitionForm extends BatchUploadDefinitionForm
{
    // Set by addAdditionalParameterControl, which runs in the superclass constructor, so they must
    // have no initializer.
    private TextFieldControl _usernameColumnControl;
    private TextFieldControl _inactiveStatusControl;
    private CheckBoxControl _partialControl;

    public HrBatchUploadDefinitionForm()
    {
        super();
    }

    @Override
    protected void addAdditionalParameterControl()
    {
        _usernameColumnControl = new TextFieldControl(MessageAdministration.EMPLOYEE_USERNAME_COLUMN);
        _usernameColumnControl.setHelpText(MessageAdministration.EMPLOYEE_USERNAME_COLUMN_HELP_TEXT);
        addControl(_usernameColumnControl);

        _inactiveStatusControl = new TextFieldControl(MessageAdministration.HR_STATUS_OF_EMPLOYEES_TO_SUSPEND);
        _inactiveStatusControl.setHelpText(MessageAdministration.HR_STATUS_OF_EMPLOYEES_TO_SUSPEND_HELP_TEXT);
        addControl(_inactiveStatusControl);

        // The superclass controls go between the two text fields and the check box, so the form
        // shows them there, although the check box value is stored last.
        super.addAdditionalParameterControl();

        _partialControl = new CheckBoxControl(MessageAdministration.PARTIAL_UPLOAD);
        addControl(_partialControl);
    }

    @Override
    protected void applyAdditionalParameterChanges()
    {
        List<String> parameters = new ArrayList<String>();
        // A single space keeps the position of an empty parameter.
        parameters.add(textOf(_usernameColumnControl.getValue()));
        parameters.add(textOf(_inactiveStatusControl.getValue()));
        parameters.add(textOf(getDateFormatControl().getValue()));
        // A cleared or never-set check box gives "0", since only Boolean.TRUE counts as checked.
        parameters.add(Boolean.TRUE.equals(_partialControl.getValue()) ? "1" : "0");
        ((BatchUploadDefinition) getObject()).setAdditionalParametersList(parameters);
    }

    @Override
    protected void setAdditionalParameter(BatchUploadDefinition batchDefn)
    {
        List parameters = batchDefn.getAdditionalParametersList();
        _usernameColumnControl.setValue(parameterAt(parameters, 0));
        _inactiveStatusControl.setValue(parameterAt(parameters, 1));
        getDateFormatControl().setValue(parameterAt(parameters, 2));
        _partialControl.setValue(Boolean.valueOf("1".equals(parameterAt(parameters, 3))));
    }

    private static String textOf(Object value)
    {
        return value == null || value.toString().length() == 0 ? " " : value.toString();
    }

    private static String parameterAt(List parameters, int index)
    {
        // A missing list, or one too short for the index, gives null, so the control is left
        // empty.
        if (parameters == null || parameters.size() <= index)
        {
            return null;
        }
        // Trimming turns a stored single space back into null, so a parameter saved empty comes
        // back empty. For example, ["EMPID", " ", "dd/MM/yyyy", "1"] fills the username column and
        // date format, leaves the status field empty and checks the box. Each element must be a
        // String, or the cast fails.
        String value = ((String) parameters.get(index)).trim();
        return value.length() == 0 ? null : value;
    }
}
