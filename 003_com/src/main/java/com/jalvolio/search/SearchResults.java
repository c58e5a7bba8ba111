/*
 * Collects the outcome of a local search. LocalSearchManager adds one count per indexed type and
 * the page's hits in score order, then sets the total. The getters return the live lists, so
 * changes made through them show in this object.
 */
package com.jalvolio.search;

import java.util.ArrayList;
import java.util.List;

/**
 * The results of one local search.
 */
public class SearchResults implements ISearchResults
{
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

    public void addSearchCount(SearchCount searchCount)
    {
        _searchCounts.add(searchCount);
    }
}
