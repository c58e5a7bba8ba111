package com.jalvolio.search;

import java.util.List;

/**
 * The results of one search.
 */
public interface ISearchResults
{
    /**
     * @return the number of hits over all searched types, not only those of this page
     */
    int getTotalCount();

    /**
     * @return the hits of the page asked for, best first
     */
    List<SearchResult> getSearchResults();

    /**
     * @return the number of hits of each searched type
     */
    List<SearchCount> getSearchCounts();
}
