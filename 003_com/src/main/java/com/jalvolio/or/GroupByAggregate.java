/*
 * Pairs an attribute with an operator; both are fixed when the object is built. toString writes
 * the operator with the attribute in brackets, using * when the attribute is null.
 */
package com.jalvolio.or;

import com.jalvolio.metadata.Attribute;

import java.io.Serializable;

/**
 * An operator over an attribute that a group by query computes per group.
 */
public class GroupByAggregate implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Attribute _attribute;
    private final AttributeOperator _operator;

    public GroupByAggregate(Attribute attribute, AttributeOperator operator) {
        _attribute = attribute;
        _operator = operator;
    }

    public Attribute getAttribute() {
        return _attribute;
    }

    public AttributeOperator getOperator() {
        return _operator;
    }

    @Override
    public String toString() {
        return _operator + "(" + (_attribute == null ? "*" : _attribute.toString()) + ")";
    }
}
