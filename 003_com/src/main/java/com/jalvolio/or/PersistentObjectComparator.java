/*
 * Compares objects term by term; the first term whose values differ decides, and a descending term
 * flips that result.
 */
package com.jalvolio.or;

import com.jalvolio.util.DefaultComparator;

import java.util.Comparator;
import java.util.List;

/**
 * Orders objects by the values of the sort terms' attributes, as a query's ORDER BY would.
 */
public class PersistentObjectComparator implements Comparator<Persistent> {

    private final List<OrderBy> _orderBy;
    private final DefaultComparator _values = new DefaultComparator();

    public PersistentObjectComparator(List<OrderBy> orderBy) {
        _orderBy = orderBy;
    }

    public int compare(Persistent a, Persistent b) {
        for (OrderBy ob : _orderBy) {
            int c = _values.compare(a.getValue(ob.getAttribute()), b.getValue(ob.getAttribute()));
            if (c != 0) {
                // Example: with terms name ascending then date descending, equal names fall
                // through to the date; a later date in a gives c > 0, which is negated so a sorts
                // first. Objects equal on every term return 0.
                return ob.getDirection() == SortDirection.DESCENDING ? -c : c;
            }
        }
        return 0;
    }
}
