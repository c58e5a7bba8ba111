/*
 * Holds one sort term: an attribute and a direction that is never null, because the constructors
 * and setDirection turn a null direction into ascending. Two terms are equal when attribute and
 * direction match, which lets lists of terms be compared by value.
 */
package com.jalvolio.or;

import com.jalvolio.metadata.Attribute;

import java.io.Serializable;

/**
 * One sort term of a query: an attribute and its direction.
 */
public class OrderBy implements Serializable {

    private static final long serialVersionUID = 1L;

    private Attribute _attribute;
    private SortDirection _direction = SortDirection.ASCENDING;

    public OrderBy() {
    }

    public OrderBy(Attribute attribute) {
        this(attribute, SortDirection.ASCENDING);
    }

    public OrderBy(Attribute attribute, SortDirection direction) {
        _attribute = attribute;
        // Defaulting here keeps hashCode from failing on a null direction.
        _direction = direction == null ? SortDirection.ASCENDING : direction;
    }

    public Attribute getAttribute() {
        return _attribute;
    }

    public void setAttribute(Attribute attribute) {
        _attribute = attribute;
    }

    public SortDirection getDirection() {
        return _direction;
    }

    public void setDirection(SortDirection direction) {
        _direction = direction == null ? SortDirection.ASCENDING : direction;
    }

    public boolean isAscending() {
        return _direction == SortDirection.ASCENDING;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof OrderBy)) {
            return false;
        }
        OrderBy other = (OrderBy) o;
        // Attributes are compared with equals, directions by identity; two terms without an
        // attribute are equal when their directions match.
        return (_attribute == null ? other._attribute == null : _attribute.equals(other._attribute))
                && _direction == other._direction;
    }

    @Override
    public int hashCode() {
        return (_attribute == null ? 0 : _attribute.hashCode()) * 31 + _direction.hashCode();
    }

    @Override
    public String toString() {
        // Prints the attribute's text, or "null" when there is none, followed by the direction.
        return String.valueOf(_attribute) + " " + _direction;
    }
}
