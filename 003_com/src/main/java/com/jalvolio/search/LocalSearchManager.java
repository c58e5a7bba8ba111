/*
 * Answers a search over the Lucene indexes of this server. search picks the types from the
 * criteria, builds one query, and runs it against the index of each type through a shared reader
 * and a per-user security filter. It then merges the hits of all types by score and cuts out the
 * page asked for. getReader and getSecurityFilter fill two caches keyed by type, and resetFilters
 * or close empty them. Readers are reference counted: the cache holds one reference, and each
 * search takes its own with getReader and gives it back with decRef.
 */
package com.jalvolio.search;

import com.jalvolio.log.Logger;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.app.Application;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.index.TermDocs;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.CachingWrapperFilter;
import org.apache.lucene.search.DocIdSet;
import org.apache.lucene.search.Filter;
import org.apache.lucene.search.FuzzyQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.util.FixedBitSet;

/**
 * Searches the Lucene indexes that IndexBuilder builds on this server, one index per searchable
 * type. Hits are limited to the objects the user may see through the row-level security of the
 * type; the readers and these security filters are kept until the index of the type changes.
 */
public class LocalSearchManager implements ISearchManager
{
    private static final Logger s_log = Logger.getLogger(LocalSearchManager.class.getName());

    /**
     * Open readers by type, each holding one reference owned by this map. The map is read and
     * changed only inside synchronized methods of this object.
     */
    private final Map<BusinessObjectDefinition<? extends Persistent>, IndexReader> _readers
        = new HashMap<BusinessObjectDefinition<? extends Persistent>, IndexReader>();

    // Security filters by type and user id:
    private final Map<BusinessObjectDefinition<? extends Persistent>, Map<String, Filter>> _filters
        = new HashMap<BusinessObjectDefinition<? extends Persistent>, Map<String, Filter>>();

    /**
     * Types without an index are skipped and get no SearchCount. The total sums the matches of
     * every searched type, not only those on the page.
     */
    public ISearchResults search(SearchCriteria criteria) throws SearchException
    {
        SearchResults results = new SearchResults();

        List<BusinessObjectDefinition<? extends Persistent>> types = new ArrayList<BusinessObjectDefinition<? extends Persistent>>();
        // A show type narrows the search to that type alone, even when types are also set. With
        // neither, all searchable types are searched.
        if (criteria.getShowType() != null)
            types.add(criteria.getShowType());
        else if (criteria.getTypes() != null)
            types.addAll(criteria.getTypes());
        else
            types.addAll(SearchManager.getSearchableBusinessObjects());

        // Each type contributes at most this many hits, which is enough because the page is cut
        // from the merged list. For example, startWith 20 and 10 shown gives 30: each type gives
        // its top 30, and positions 20 to 29 of the merged list are returned.
        int wanted = criteria.getStartWith() + criteria.getNoOfResultsShow();
        List<Hit> hits = new ArrayList<Hit>();
        int total = 0;

        // One analyzer serves both the query parser and the fuzzy terms. It is closed only after
        // every type has been searched.
        Analyzer analyzer = new StandardAnalyzer(IndexBuilder.version);
        try
        {
            Query query = createQuery(criteria, analyzer);
            for (BusinessObjectDefinition<? extends Persistent> bod : types)
            {
                // A type whose index does not exist yet adds nothing to the total.
                if (!isIndexBuilt(bod))
                    continue;

                // Takes a reference that the finally block gives back. A reader dropped by
                // resetFilters meanwhile stays open until this release.
                IndexReader reader = getReader(bod);
                try
                {
                    IndexSearcher searcher = new IndexSearcher(reader);
                    // Asks for at least one hit, so that a page size of zero still gets totalHits
                    // counted. A null security filter, for a type without row-level security, lets
                    // every document through.
                    TopDocs topDocs = searcher.search(query, getSecurityFilter(bod), Math.max(wanted, 1));
                    // totalHits counts every matching document the filter lets through, not just
                    // those fetched.
                    results.addSearchCount(new SearchCount(bod, topDocs.totalHits));
                    total += topDocs.totalHits;

                    // The stored document is loaded now, while the reference to the reader is
                    // still held.
                    for (ScoreDoc scoreDoc : topDocs.scoreDocs)
                        hits.add(new Hit(bod, searcher.doc(scoreDoc.doc), scoreDoc.score));
                }
                finally
                {
                    // The reader stays open for the next search unless the index changed meanwhile.
                    reader.decRef();
                }
            }
        }
        catch (IOException e)
        {
            // I/O failures are wrapped; the analyzer is still closed by the finally block.
            throw new SearchException(e);
        }
        finally
        {
            analyzer.close();
        }

        // Best hits of all types first; then the page asked for:
        Collections.sort(hits, new Comparator<Hit>()
        {
            public int compare(Hit a, Hit b)
            {
                // Descending by score. Hits with equal scores keep their order, since
                // Collections.sort is stable.
                return Float.compare(b._score, a._score);
            }
        });
        // Stops early when fewer hits exist. A startWith past the end yields an empty page, while
        // the counts and total are still set.
        for (int i = criteria.getStartWith(); i < Math.min(wanted, hits.size()); i++)
        {
            Hit hit = hits.get(i);
            // A field not stored in the document comes back as null. The CONTENTS field becomes
            // the description.
            results.addSearchResult(new SearchResult(hit._bod, hit._doc.get(SearchField.KEY.getName()),
                hit._doc.get(SearchField.TITLE.getName()), hit._doc.get(SearchField.DATA_SOURCE.getName()),
                hit._doc.get(SearchField.CONTENTS.getName()), Float.valueOf(hit._score)));
        }
        results.setTotalCount(total);
        return results;
    }

    /**
     * The query string in the query syntax (taken literally where it does not parse), matched
     * against the field of the criteria; a fuzzy search also matches words spelled alike.
     */
    private Query createQuery(SearchCriteria criteria, Analyzer analyzer) throws IOException, SearchException
    {
        // For example, a query string with an unbalanced parenthesis fails to parse the first
        // time. It is then parsed again with every special character escaped, so it is searched as
        // plain words.
        String field = criteria.getField().getName();
        QueryParser parser = new QueryParser(IndexBuilder.version, field, analyzer);
        Query parsed;
        try
        {
            try
            {
                parsed = parser.parse(criteria.getQueryString());
            }
            catch (ParseException e)
            {
                parsed = parser.parse(QueryParser.escape(criteria.getQueryString()));
            }
        }
        catch (ParseException e)
        {
            // Only a failure of the escaped string reaches here.
            throw new SearchException(e);
        }

        if (!criteria.isFuzzy())
            return parsed;

        // The parsed query and one FuzzyQuery per analyzed word are all SHOULD clauses, so a
        // document matches when any of them does. For example, "big hous" adds fuzzy terms for big
        // and hous next to the parsed query.
        BooleanQuery query = new BooleanQuery();
        query.add(parsed, BooleanClause.Occur.SHOULD);
        TokenStream tokens = analyzer.tokenStream(field, new StringReader(criteria.getQueryString()));
        CharTermAttribute term = tokens.addAttribute(CharTermAttribute.class);
        // The TokenStream contract needs reset before the first incrementToken, and end and close
        // after the last.
        tokens.reset();
        while (tokens.incrementToken())
            query.add(new FuzzyQuery(new Term(field, term.toString())), BooleanClause.Occur.SHOULD);
        tokens.end();
        tokens.close();
        return query;
    }

    /**
     * @return the open reader of the index of the type; the caller releases it with decRef()
     */
    private synchronized IndexReader getReader(BusinessObjectDefinition<? extends Persistent> bod) throws IOException, SearchException
    {
        // Opens the index on first use and caches it. The reference from open belongs to the cache
        // and incRef adds one for the caller, so the reader stays open until both have released
        // it. The lock keeps two searches from opening the same index twice.
        IndexReader reader = _readers.get(bod);
        if (reader == null)
        {
            reader = IndexReader.open(bod.getSearchDirectory());
            _readers.put(bod, reader);
        }
        reader.incRef();
        return reader;
    }

    /**
     * @return a filter that lets through the objects the current user may see, or null when the
     * type has no row-level security
     */
    private synchronized Filter getSecurityFilter(BusinessObjectDefinition<? extends Persistent> bod)
    {
        // Checked on every call, so a type without a where clause never gets a cache entry.
        Expression rls = bod.getRowLevelSecurity().getWhere();
        if (rls == null)
            return null;

        Map<String, Filter> filtersByUser = _filters.get(bod);
        if (filtersByUser == null)
        {
            filtersByUser = new HashMap<String, Filter>();
            _filters.put(bod, filtersByUser);
        }
        // The cache is keyed by the id of the current user; a null id is a key like any other in
        // the HashMap.
        String userId = Application.getInstance().getUserId();
        Filter filter = filtersByUser.get(userId);
        if (filter == null)
        {
            // Runs the security query once per type and user and keeps the allowed keys. Objects
            // that become visible or hidden later are not reflected until resetFilters drops the
            // filter.
            AttributeQuery query = new AttributeQuery(bod, bod.getKeyAttribute()).where(rls);
            filter = new CachingWrapperFilter(new KeyFilter(new ArrayList<Object>(query.execute())));
            filtersByUser.put(userId, filter);
        }
        return filter;
    }

    /**
     * Drops the filters of the type for all users and gives up the cache's reference to its
     * reader. The next getReader opens the changed index afresh.
     */
    public synchronized void resetFilters(BusinessObjectDefinition<? extends Persistent> type)
    {
        _filters.remove(type);
        closeReader(_readers.remove(type));
    }

    /**
     * Not synchronized; the directory check comes first, so no Lucene call is made for a type
     * never indexed.
     */
    public boolean isIndexBuilt(BusinessObjectDefinition<? extends Persistent> bod) throws SearchException
    {
        if (!bod.getSearchDirectoryFile().exists())
            return false;
        try
        {
            return IndexReader.indexExists(bod.getSearchDirectory());
        }
        catch (IOException e)
        {
            throw new SearchException(e);
        }
    }

    /**
     * Releases the cache's reference to every reader. A reader still used by a running search
     * closes when that search releases it.
     */
    public synchronized void close()
    {
        for (IndexReader reader : _readers.values())
            closeReader(reader);
        _readers.clear();
        _filters.clear();
    }

    private void closeReader(IndexReader reader)
    {
        // Null when resetFilters finds no cached reader for the type.
        if (reader == null)
            return;
        try
        {
            // Closed once the searches still using it have released it:
            reader.decRef();
        }
        catch (IOException e)
        {
            // Logged rather than thrown, so close goes on with the other readers.
            s_log.warn("Could not close a search index reader", e);
        }
    }

    /**
     * Lets through the documents whose key is one of the keys given.
     */
    private static class KeyFilter extends Filter
    {
        private static final long serialVersionUID = 1L;

        /**
         * Keys of the objects the user may see, as returned by the security query.
         */
        private final List<Object> _keys;

        KeyFilter(List<Object> keys)
        {
            _keys = keys;
        }

        /**
         * Sets one bit, in a set sized to maxDoc, for every document whose KEY term equals the
         * key's toString. Null keys are skipped. An empty key list lets no document through.
         */
        public DocIdSet getDocIdSet(IndexReader reader) throws IOException
        {
            FixedBitSet bits = new FixedBitSet(reader.maxDoc());
            for (Object key : _keys)
            {
                if (key == null)
                    continue;
                TermDocs termDocs = reader.termDocs(new Term(SearchField.KEY.getName(), key.toString()));
                try
                {
                    while (termDocs.next())
                        bits.set(termDocs.doc());
                }
                finally
                {
                    termDocs.close();
                }
            }
            return bits;
        }
    }

    /**
     * A match from the index of one type, kept until all types are merged. Its score is compared
     * directly against hits from other indexes.
     */
    private static class Hit
    {
        private final BusinessObjectDefinition<? extends Persistent> _bod;
        private final Document _doc;
        private final float _score;

        Hit(BusinessObjectDefinition<? extends Persistent> bod, Document doc, float score)
        {
            _bod = bod;
            _doc = doc;
            _score = score;
        }
    }
}
