/*
 * Implements ObjectList with an ArrayList that is itself the object list, so changes made through
 * getObjects change this list.
 */
package com.jalvolio.or;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * An object list that holds all its objects.
 */
public class DefaultObjectList<E> extends ArrayList<E> implements ObjectList<E> {

    private static final long serialVersionUID = 1L;

    public DefaultObjectList() {
        super();
    }

    public DefaultObjectList(Collection<? extends E> objects) {
        // A null collection gives an empty list.
        super(objects == null ? new ArrayList<E>() : objects);
    }

    public List<E> getObjects() {
        return this;
    }

    /**
     * Reads each persistent object of the list again from the database.
     */
    public void refresh() {
        // Objects that are not Persistent are skipped. The first PersistenceException ends the
        // loop as a runtime exception, and the later objects are left unrefreshed.
        for (E object : this) {
            if (object instanceof Persistent) {
                try {
                    ((Persistent) object).refresh();
                } catch (PersistenceException e) {
                    throw new com.jalvolio.exception.RMRuntimeException(e);
                }
            }
        }
    }

    /**
     * Sorts the objects by the values of the order by attributes, each in its direction; the
     * objects of the list must be persistent objects.
     */
    @SuppressWarnings("unchecked")
    public void sort(List<OrderBy> orderBy) {
        ((List<Persistent>) this).sort(new PersistentObjectComparator(orderBy));
    }
}
