/*
 * Describes one change a set-variable step makes: a variable spec, an operation and an optional
 * description, with the value supplied by a subclass. execute resolves that value against the
 * business process and applies the operation to it, and createDescription builds the editor text
 * from the same value. createElement writes the "assignment" attributes that the Element
 * constructor reads back. create always builds a VariableAssignmentFromValue.
 */
package com.jalvolio.bpm.step;

import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.xml.Element;

import java.io.Serializable;

/**
 * A change of a variable of a business process (or of an attribute of the object it holds,
 * "@source.status") made by a set variable step: set it, add to or remove from a collection, or
 * empty a collection.
 */
public abstract class VariableAssignment implements Serializable
{
    private static final long serialVersionUID = 1L;

    public enum Operation
    {
        SET, ADD, REMOVE, REMOVE_ALL
    }

    private String _variableSpec;
    private Operation _operation;
    private String _description;

    protected VariableAssignment(String variableSpec, Operation operation)
    {
        _variableSpec = variableSpec;
        _operation = operation;
    }

    protected VariableAssignment(Element element)
    {
        _variableSpec = element.getAttribute("variableSpec").getValue();
        // Enum.valueOf needs the exact constant name, such as "REMOVE_ALL", and throws
        // IllegalArgumentException for any other text.
        _operation = Operation.valueOf(element.getAttribute("operation").getValue());
        if (element.hasAttribute("description"))
            _description = element.getAttribute("description").getValue();
    }

    /**
     * @return the assignment written in the element
     */
    static VariableAssignment create(Element element)
    {
        return new VariableAssignmentFromValue(element);
    }

    public Element createElement()
    {
        Element element = new Element("assignment");
        element.setAttribute("variableSpec", _variableSpec);
        element.setAttribute("operation", _operation.name());
        // Leaving the attribute out keeps the description null after reading it back, so toString
        // falls back to its generated form.
        if (_description != null)
            element.setAttribute("description", _description);
        return element;
    }

    public String getVariableSpec()
    {
        return _variableSpec;
    }

    public void setVariableSpec(String variableSpec)
    {
        _variableSpec = variableSpec;
    }

    public Operation getOperation()
    {
        return _operation;
    }

    public void setOperation(Operation operation)
    {
        _operation = operation;
    }

    public void setDescription(String description)
    {
        _description = description;
    }

    /**
     * @return the value assigned; a runtime parameter when it is the value of a variable
     */
    public abstract Object getValue(BusinessProcess process) throws RMException;

    /**
     * Makes the change in the process.
     */
    public void execute(BusinessProcess process) throws RMException
    {
        // The value is fetched for every operation, so REMOVE_ALL still fails when getValue fails,
        // even though it uses no value.
        Object value = getValue(process);
        // A value naming another variable becomes that variable's current value here, so the
        // operation never receives the parameter object itself.
        if (value instanceof RuntimeParameter)
            value = ((RuntimeParameter) value).resolve();
        switch (_operation)
        {
            case SET:
                process.set(_variableSpec, value);
                break;
            case ADD:
                process.add(_variableSpec, value);
                break;
            case REMOVE:
                process.remove(_variableSpec, value);
                break;
            case REMOVE_ALL:
                process.removeAll(_variableSpec);
                break;
        }
    }

    /**
     * @return what the assignment does, as shown in the process editor
     */
    public String createDescription(BusinessProcess process, BusinessObjectDefinition<? extends Persistent> bod)
    {
        Message variable = process.getLabel(_variableSpec);
        Object value;
        try
        {
            value = getValue(process);
        }
        catch (RMException e)
        {
            // The editor still gets a description when the value cannot be computed, because the
            // error's reason message takes the value's place.
            value = e.getReason();
        }
        // A variable reference is shown by the label of the variable it names rather than by that
        // variable's current value.
        if (value instanceof RuntimeParameter)
            value = process.getLabel(((RuntimeParameter) value).getName());
        switch (_operation)
        {
            case ADD:
                return MessageAdministration.ADD_VALUE_TO_VARIABLE.args(variable, value).getTranslatedText();
            case REMOVE:
                return MessageAdministration.REMOVE_VALUE_FROM_VARIABLE.args(variable, value).getTranslatedText();
            case REMOVE_ALL:
                return MessageAdministration.REMOVE_ALL_FROM_VARIABLE.args(variable).getTranslatedText();
            // SET, and any operation not listed above, uses the set text.
            default:
                return MessageAdministration.SET_VARIABLE_TO_VALUE.args(variable, value).getTranslatedText();
        }
    }

    public String toString()
    {
        // Without a description, a SET assignment to @amount shows as "SET @amount".
        return _description != null ? _description : _operation + " " + _variableSpec;
    }
}
