/*
 * Supplies the assigned value from a SerializableValue, which is written as a "value" child of the
 * assignment element and read back from it. At execution time, a text value beginning with "@" is
 * treated as a variable name and turned into a runtime parameter by the business process.
 */
package com.jalvolio.bpm.step;

import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.bpm.SerializableValue;
import com.jalvolio.exception.RMException;
import com.jalvolio.xml.Element;

import java.io.Serializable;

/**
 * An assignment of a given value, or of the value of another variable when the value is a
 * variable name ("@amount", "@source.total").
 */
public class VariableAssignmentFromValue extends VariableAssignment
{
    private static final long serialVersionUID = 1L;

    private SerializableValue _value = new SerializableValue();

    public VariableAssignmentFromValue(String variableSpec, Operation operation, Serializable value)
    {
        super(variableSpec, operation);
        _value.set(value);
    }

    VariableAssignmentFromValue(Element element)
    {
        super(element);
        // Without a value child, the assignment keeps the empty SerializableValue created with the
        // field.
        if (element.hasChild("value"))
            _value = new SerializableValue(element.getChild("value"));
    }

    public Element createElement()
    {
        Element element = super.createElement();
        element.addChild(_value.createElement());
        return element;
    }

    public void setValue(Serializable value)
    {
        _value.set(value);
    }

    public Object getValue(BusinessProcess process) throws RMException
    {
        Object value = _value.get();
        // Any text beginning with "@", such as "@source.total", is always read as a variable
        // reference and never as literal text.
        if (value instanceof String && ((String) value).startsWith("@"))
            return process.getRuntimeParameter((String) value);
        return value;
    }
}
