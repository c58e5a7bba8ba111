/*
 * Carries one type and how many documents of its index matched. The local search adds one for each
 * searched type that has an index.
 */
package com.jalvolio.search;

import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;

import java.io.Serializable;

/**
 * The number of hits of one searched type.
 */
public class SearchCount implements Serializable
{
    private static final long serialVersionUID = 1L;

    private BusinessObjectDefinition<? extends Persistent> _bod;
    /**
     * In a local search, all the matches the user may see, not only those on the page.
     */
    private int _count;

    public SearchCount(BusinessObjectDefinition<? extends Persistent> bod, int count)
    {
        _bod = bod;
        _count = count;
    }

    public BusinessObjectDefinition<? extends Persistent> getBusinessObjectDefinition()
    {
        return _bod;
    }

    public int getCount()
    {
        return _count;
    }
}
