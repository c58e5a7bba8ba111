/*
 * Holds the settings of one search, filled through setters. SearchManager reads isEnterpriseSearch
 * to pick a manager, and LocalSearchManager reads the rest. Nothing is checked when set: an unset
 * query string stays null and unset counts stay 0.
 */
package com.jalvolio.search;

import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;

import java.io.Serializable;
import java.util.List;

/**
 * What to search for: the query string, the field it is matched against, the types searched
 * (or the one type whose hits are shown) and the page of hits wanted.
 */
public class SearchCriteria implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String _queryString;
    /**
     * Defaults to CONTENTS, so a plain text search covers the indexed content.
     */
    private SearchField _field = SearchField.CONTENTS;
    /**
     * Takes precedence over _types in a local search.
     */
    private BusinessObjectDefinition<? extends Persistent> _showType;
    /**
     * A list passed to setTypes is kept, not copied, so later changes to it affect the search.
     */
    private List<BusinessObjectDefinition<? extends Persistent>> _types;
    private boolean _fuzzy;
    /**
     * With startWith 0 and noOfResultsShow 0, a local search returns only the counts and the
     * total, no hits.
     */
    private int _startWith;
    private int _noOfResultsShow;
    /**
     * False by default, so the local indexes are searched unless this is set.
     */
    private boolean _enterpriseSearch;

    public SearchCriteria()
    {
    }

    public String getQueryString()
    {
        return _queryString;
    }

    public void setQueryString(String queryString)
    {
        _queryString = queryString;
    }

    /**
     * @return the field the query string is matched against, CONTENTS unless set
     */
    public SearchField getField()
    {
        return _field;
    }

    public void setField(SearchField field)
    {
        _field = field;
    }

    /**
     * @return the only type whose hits are wanted, or null for the hits of all searched types
     */
    public BusinessObjectDefinition<? extends Persistent> getShowType()
    {
        return _showType;
    }

    public void setShowType(BusinessObjectDefinition<? extends Persistent> showType)
    {
        _showType = showType;
    }

    /**
     * @return the types searched, or null for all searchable types
     */
    public List<BusinessObjectDefinition<? extends Persistent>> getTypes()
    {
        return _types;
    }

    public void setTypes(List<BusinessObjectDefinition<? extends Persistent>> types)
    {
        _types = types;
    }

    /**
     * @return true when words that are spelled alike also match
     */
    public boolean isFuzzy()
    {
        return _fuzzy;
    }

    public void setFuzzy(boolean fuzzy)
    {
        _fuzzy = fuzzy;
    }

    /**
     * @return the position (from 0) of the first hit wanted
     */
    public int getStartWith()
    {
        return _startWith;
    }

    public void setStartWith(int startWith)
    {
        _startWith = startWith;
    }

    /**
     * @return the number of hits wanted from getStartWith() on
     */
    public int getNoOfResultsShow()
    {
        return _noOfResultsShow;
    }

    public void setNoOfResultsShow(int noOfResultsShow)
    {
        _noOfResultsShow = noOfResultsShow;
    }

    /**
     * @return true to search the enterprise index server, false for the local indexes
     */
    public boolean isEnterpriseSearch()
    {
        return _enterpriseSearch;
    }

    public void setEnterpriseSearch(boolean enterpriseSearch)
    {
        _enterpriseSearch = enterpriseSearch;
    }
}
