/*
 * Wraps a term definition descriptor from a contract management web service answer and exposes its
 * id, name, label and data type as plain strings. The null checks keep the getters from failing
 * when the answer leaves out the reference or the data type.
 */
package com.jalvolio.app.pm.contract;

import com.dicarta.webservices.types.domain.TermDefinitionDescriptor;

/**
 * A contract term definition found in contract management, as the term search shows it: its id,
 * name, label and data type.
 */
public class TermDefinitionWrapper {

    private final TermDefinitionDescriptor _descriptor;

    public TermDefinitionWrapper(TermDefinitionDescriptor descriptor) {
        _descriptor = descriptor;
    }

    public TermDefinitionDescriptor getDescriptor() {
        return _descriptor;
    }

    /** The id of the term definition in contract management; null when the answer had none. */
    public String getId() {
        // The id sits inside the descriptor's reference, which the answer may omit.
        return (_descriptor.getReference() == null) ? null : _descriptor.getReference().getId();
    }

    public String getName() {
        return _descriptor.getName();
    }

    public String getLabel() {
        return _descriptor.getLabel();
    }

    /** The name of the data type of the term (text, date, number...); null when unknown. */
    public String getDataType() {
        // The data type is read as its string value, for display in the type column.
        return (_descriptor.getDataType() == null) ? null : _descriptor.getDataType().getValue();
    }

    @Override
    public String toString() {
        // For example, a term with id "42" and name "Price" prints as TermDefinition(42, Price).
        return "TermDefinition(" + getId() + ", " + getName() + ")";
    }
}
