package com.jalvolio.search;

import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;

/**
 * Runs searches over the indexed business objects.
 */
public interface ISearchManager
{
    /**
     * @return one page of the hits for the criteria, with the number of hits per type
     */
    ISearchResults search(SearchCriteria criteria) throws SearchException;

    /**
     * Drops what was cached for searches of the type, after its index changed.
     */
    void resetFilters(BusinessObjectDefinition<? extends Persistent> type);

    /**
     * @return true when the index of the type exists
     */
    boolean isIndexBuilt(BusinessObjectDefinition<? extends Persistent> bod) throws SearchException;

    /**
     * Releases what the manager holds open.
     */
    void close();
}
