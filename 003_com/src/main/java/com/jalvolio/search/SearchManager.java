/*
 * Offers static entry points. search and isIndexBuilt look up a manager in SearchManagerRegistry
 * and fail with SearchException when none is registered, while resetFilters informs every
 * registered manager and skips absent ones. For index upkeep, shouldUpdateIncrementally decides
 * whether an object's change should be indexed right away. It caches that answer per account and
 * search type until reset, and scheduleIndexBuilderJob submits the job that does the update.
 */
package com.jalvolio.search;

import com.jalvolio.app.registry.SearchManagerRegistry;
import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.i18n.Message;
import com.jalvolio.job.Job;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.app.Application;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Entry point of the search: hands searches to the registered search managers (the enterprise
 * index server or the local indexes) and schedules the jobs that keep the local indexes up to
 * date as objects change.
 */
public class SearchManager
{
    private static final Logger s_log = Logger.getLogger(SearchManager.class.getName());

    /**
     * Names of the job parameters that carry the search type and whether the entry is removed
     * rather than updated. The key goes under IndexBuilderJob.KEY.
     */
    private static final String ENTITY = "Entity";
    private static final String DELETE = "Delete";

    // Whether the index of a type is updated as its objects change, by account id and search type;
    // cleared whenever a search index row changes.
    private static final Map<String, Boolean> s_incrementalUpdates = new HashMap<String, Boolean>();

    private SearchManager()
    {
    }

    /**
     * Searches the enterprise index server when the criteria ask for an enterprise search, else
     * the local indexes.
     */
    public static ISearchResults search(SearchCriteria criteria) throws SearchException
    {
        // The enterprise flag alone picks the manager; the criteria are passed on unchanged.
        SearchManagerType type = criteria.isEnterpriseSearch() ? SearchManagerType.REMOTE : SearchManagerType.LOCAL;
        return getSearchManager(type).search(criteria);
    }

    /**
     * @return true when the local index of the type exists
     */
    public static boolean isIndexBuilt(BusinessObjectDefinition<? extends Persistent> bod) throws SearchException
    {
        // Always asks the local manager, whatever kind of search is used.
        return getSearchManager(SearchManagerType.LOCAL).isIndexBuilt(bod);
    }

    /**
     * Tells every search manager that the index of the type changed.
     */
    public static void resetFilters(BusinessObjectDefinition<? extends Persistent> bod)
    {
        // Loops over every kind so that each registered manager hears of the change. A kind with
        // no registered manager is skipped, unlike getSearchManager, which throws.
        for (SearchManagerType type : SearchManagerType.values())
        {
            ISearchManager searchManager = SearchManagerRegistry.getInstance().getSearchManager(type);
            if (searchManager != null)
                searchManager.resetFilters(bod);
        }
    }

    /**
     * Forgets which indexes are updated incrementally; called when a search index row changes.
     */
    public static void reset()
    {
        // Locks the map itself, the same lock shouldUpdateIncrementally holds, so a clear cannot
        // fall between a lookup and a store.
        synchronized (s_incrementalUpdates)
        {
            s_incrementalUpdates.clear();
        }
    }

    /**
     * @return a new list of the types that have a search type, in the order of the metadata
     */
    public static List<BusinessObjectDefinition<? extends Persistent>> getSearchableBusinessObjects()
    {
        // A new list on each call, so callers may change it. LocalSearchManager searches these
        // types when the criteria name none.
        List<BusinessObjectDefinition<? extends Persistent>> searchable = new ArrayList<BusinessObjectDefinition<? extends Persistent>>();
        for (BusinessObjectDefinition<? extends Persistent> bod : MetadataManager.getInstance().getBusinessObjectDefinitions())
        {
            if (bod.isSearchable())
                searchable.add(bod);
        }
        return searchable;
    }

    /**
     * @return the repeating index builder jobs of the current account
     */
    public static List<Job> getRepeatingIndexBuilderJobs()
    {
        // Selects the jobs whose class is the index builder job class and that repeat. The query
        // runs on every call; nothing is cached.
        return Job.selectAllJobs()
            .where(Job.CLASS_NAME.isEqualTo(ApplicationProperties.INDEX_BUILDER_JOB_CLASS_NAME)
                .and(Job.REPEATING.isEqualTo(Boolean.TRUE)))
            .execute();
    }

    /**
     * @return true when the index of the object's type is enabled for the current account and set
     * to be updated as its objects change
     */
    public static boolean shouldUpdateIncrementally(Persistent persistent)
    {
        // An object whose type has no search type is never indexed, so no lookup or cache entry is
        // made.
        String searchType = persistent.getDefinition().getSearchType();
        if (searchType == null)
            return false;

        Application app = Application.getInstance();
        // Combines account and search type, such as "acct1/orders". Without a current application,
        // the account part becomes the text "null", which is a key of its own.
        String cacheKey = (app == null ? null : app.getApplicationAccountId()) + "/" + searchType;
        synchronized (s_incrementalUpdates)
        {
            // Lookup, query and store run under one lock, so each key is queried only once until
            // reset clears the map. The lock is held during the database query.
            Boolean incremental = s_incrementalUpdates.get(cacheKey);
            if (incremental == null)
            {
                List<SearchIndex> indexes = SearchIndex.select()
                    .where(SearchIndex.ENTITY_TYPE.isEqualTo(searchType))
                    .execute();
                // Only the first index row of the search type counts: it must exist, be enabled
                // and have incremental update set. With no row the answer is false, and that
                // answer is cached too.
                incremental = Boolean.valueOf(!indexes.isEmpty() && indexes.get(0).isEnabled()
                    && indexes.get(0).isIncrementalUpdate().booleanValue());
                s_incrementalUpdates.put(cacheKey, incremental);
            }
            return incremental.booleanValue();
        }
    }

    /**
     * Submits an index builder job that updates (or deletes) the object with the key in the index
     * of the search type.
     */
    public static void scheduleIndexBuilderJob(String searchType, Serializable primaryKey, boolean delete)
    {
        // Every parameter goes as a string: the key through toString and delete as "true" or
        // "false".
        Job job = Job.createJob(ApplicationProperties.INDEX_BUILDER_JOB_CLASS_NAME);
        job.addParameter(ENTITY, searchType);
        job.addParameter(IndexBuilderJob.KEY, primaryKey.toString());
        job.addParameter(DELETE, String.valueOf(delete));
        try
        {
            // A failure is logged and not passed on, so the caller's change still goes through.
            job.submit();
        }
        catch (PersistenceException e)
        {
            // The object itself is saved; only its index entry stays behind until the next rebuild.
            s_log.error("Could not schedule the index update of " + searchType + " " + primaryKey, e);
        }
    }

    /**
     * Shared by search and isIndexBuilt. The message names the kind, for example "No LOCAL search
     * manager is registered".
     */
    private static ISearchManager getSearchManager(SearchManagerType type) throws SearchException
    {
        ISearchManager searchManager = SearchManagerRegistry.getInstance().getSearchManager(type);
        if (searchManager == null)
            throw new SearchException(new Message("No " + type + " search manager is registered"));
        return searchManager;
    }
}
