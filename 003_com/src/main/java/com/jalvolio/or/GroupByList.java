/*
 * Holds the GroupByResult rows of a group by query in an AttributeList; both constructors only
 * pass their arguments on to it.
 */
package com.jalvolio.or;

import java.util.Collection;

/**
 * The groups a group by query returned, one GroupByResult each.
 */
public class GroupByList extends AttributeList<GroupByResult> {

    private static final long serialVersionUID = 1L;

    public GroupByList() {
        super();
    }

    public GroupByList(Collection<GroupByResult> results) {
        super(results);
    }
}
