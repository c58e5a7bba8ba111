/*
 * Holds a prompt's settings keyed by its name, which is fixed at construction. The type and
 * validation fields are free text read elsewhere and stay null until set; required defaults to
 * false.
 */
package com.jalvolio.or;

import java.io.Serializable;

/**
 * How a prompt of a SQL query is asked: its type (text, number, date...), whether a value is
 * required, and the values it is validated against (their type and the values, e.g. a list or a
 * query).
 */
public class PromptConfiguration implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String _promptName;
    private String _promptType;
    private boolean _required;
    private String _validationValueType;
    private String _validationValue;

    public PromptConfiguration(String promptName) {
        _promptName = promptName;
    }

    public String getPromptName() {
        return _promptName;
    }

    public String getPromptType() {
        return _promptType;
    }

    public void setPromptType(String promptType) {
        _promptType = promptType;
    }

    public boolean isRequired() {
        return _required;
    }

    public void setRequired(boolean required) {
        _required = required;
    }

    public String getValidationValueType() {
        return _validationValueType;
    }

    public void setValidationValueType(String validationValueType) {
        _validationValueType = validationValueType;
    }

    public String getValidationValue() {
        return _validationValue;
    }

    public void setValidationValue(String validationValue) {
        _validationValue = validationValue;
    }

    @Override
    public boolean equals(Object o) {
        // Identity rests on the name alone: two configurations of the same prompt with different
        // types or validation are equal, and hashCode follows the same rule.
        return o instanceof PromptConfiguration && _promptName.equals(((PromptConfiguration) o)._promptName);
    }

    @Override
    public int hashCode() {
        return _promptName.hashCode();
    }

    @Override
    public String toString() {
        // Example: name Amount, type number, required gives "Amount(number, required)"; an unset
        // type prints as "null".
        return _promptName + "(" + _promptType + (_required ? ", required" : "") + ")";
    }
}
