/*
 * Mutable holder of one search's results, filled hit by hit through addSearchResult, with the
 * total and per-type counts set separately.
 */
package com.ibm.melnenix.ssm.indexserver;

import com.jalvolio.search.ISearchResults;
import com.jalvolio.search.SearchCount;
import com.jalvolio.search.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The results of one enterprise search: the page of hits, the total number of hits and the number
 * of hits per searched type.
 */
public class EnterpriseSolrSearchResults implements ISearchResults
{
    /**
     * Set independently of the list, so it need not equal getSearchResults().size(); with 10 hits
     * added and setTotalCount(250), both values stand.
     */
    private int _totalCount;
    private List<SearchResult> _searchResults = new ArrayList<SearchResult>();
    private List<SearchCount> _searchCounts = new ArrayList<SearchCount>();

    public int getTotalCount()
    {
        return _totalCount;
    }

    public void setTotalCount(int totalCount)
    {
        _totalCount = totalCount;
    }

    public List<SearchResult> getSearchResults()
    {
        return _searchResults;
    }

    public void addSearchResult(SearchResult searchResult)
    {
        _searchResults.add(searchResult);
    }

    public List<SearchCount> getSearchCounts()
    {
        return _searchCounts;
    }

    public void setSearchCounts(List<SearchCount> searchCounts)
    {
        // Replaces the list, null included; the starting empty list is then no longer returned.
        _searchCounts = searchCounts;
    }
}
