/*
 * Keeps one search manager per search type in a single shared registry. Code registers a manager
 * under its type, and callers later look it up by that type. Both calls lock the same instance, so
 * threads that register and threads that look up see one consistent map.
 */
package com.jalvolio.app.registry;

import com.jalvolio.search.ISearchManager;
import com.jalvolio.search.SearchManagerType;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the search manager registered for each type of search (local or remote).
 */
public class SearchManagerRegistry
{
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final SearchManagerRegistry s_instance = new SearchManagerRegistry();

    private final Map<SearchManagerType, ISearchManager> _searchManagers = new HashMap<SearchManagerType, ISearchManager>();

    private SearchManagerRegistry()
    {
    }

    public static SearchManagerRegistry getInstance()
    {
        return s_instance;
    }

    /**
     * Registers the search manager of a type; a later registration of the same type replaces it.
     */
    public synchronized void registerSearchManager(SearchManagerType type, ISearchManager searchManager)
    {
        _searchManagers.put(type, searchManager);
    }

    /**
     * @return the search manager registered for the type, or null
     */
    public synchronized ISearchManager getSearchManager(SearchManagerType type)
    {
        return _searchManagers.get(type);
    }
}
