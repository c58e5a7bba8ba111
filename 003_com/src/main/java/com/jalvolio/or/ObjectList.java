package com.jalvolio.or;

import java.util.List;

/**
 * The objects a query returned. A paged list holds one page at a time and reads the others as
 * they are asked for; its size is the number of all objects the query matches.
 */
public interface ObjectList<E> extends List<E> {

    /** The objects held now: all of them, or the current page of a paged list. */
    public List<E> getObjects();

    /** Reads the objects held again from the database. */
    public void refresh();

    /** Puts the objects in the order of the attributes' values, each in its direction. */
    public void sort(List<OrderBy> orderBy);
}
