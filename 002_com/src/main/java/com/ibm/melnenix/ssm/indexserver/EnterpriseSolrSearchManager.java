/*
 * Runs enterprise keyword search against a Solr index server and turns the hits into search
 * results with per-type counts. A search call first rejects text made only of special characters
 * or only of stop words. It then sends an edismax query with debug output to the server, reads
 * back the parsed query and rewrites it, for plain words into exact, wildcard and fuzzy clauses
 * with falling boosts. The rewritten query runs either for one requested business type, or, with
 * no type requested, once per enabled type for counts and once across all types for the page of
 * hits. Type and rls filters are added as filter queries, and each hit gets a title, an id without
 * its prefix, and a description built from highlighted contents and translated labels.
 */
package com.ibm.melnenix.ssm.indexserver;

import com.ibm.melnenix.ssm.indexserver.semantics.VSMStopWordSemantics;
import com.jalvolio.app.GatewayApplication;
import com.jalvolio.app.PGMApplication;
import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.Reference;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.or.Persistent;
import com.jalvolio.search.ISearchManager;
import com.jalvolio.search.ISearchResults;
import com.jalvolio.search.SearchCount;
import com.jalvolio.search.SearchCriteria;
import com.jalvolio.search.SearchException;
import com.jalvolio.search.SearchResult;
import com.jalvolio.ui.app.Application;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.client.solrj.response.QueryResponse;
import org.apache.solr.client.solrj.util.ClientUtils;
import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.SolrDocumentList;

/**
 * Each search call rewrites the metadata field below, and results are built from it during that
 * call, so an instance keeps state from its latest search.
 */
public class EnterpriseSolrSearchManager extends EnterpriseSolrSearchResults implements ISearchManager {
    private static final Logger s_log = Logger.getLogger(EnterpriseSolrSearchManager.class.getName());

    /**
     * Enabled index metadata; prepareSearchResults looks entries up by each document's type field
     * value. It stays null until search runs.
     */
    Map<String, SearchIndexBuilderMetaData> searchableIdxMetaData = null;

    /**
     * Boosts added to the three groups built by prepareEnterpriseSearchSolrQuery, so exact matches
     * rank above wildcard matches, which rank far above fuzzy ones. Joined into the string as
     * floats, they print as 20.0, 10.0 and 0.01.
     */
    private final static float EXACT_QUERY_BOOST_VALUE = 20.0f;
    private final static float WILDCARD_QUERY_BOOST_VALUE = 10.0f;
    private final static float FUZZY_QUERY_BOOST_VALUE = 0.01f;

    /**
     * A plain word needs more than this many characters, so four or more, to get a fuzzy '~' term.
     * Shorter words are repeated unchanged in the fuzzy group.
     */
    private final static int STRING_LENGTH_FOR_FUZZY_QUERY = 3;

    /**
     * Validates the text, builds the rewritten query, then runs it. A null rewritten query or no
     * enabled indexes gives an empty result with total 0. With a show type, only the first index
     * whose definition is that same object is queried, and the total is its hit count. Without
     * one, each index gets a zero-row count query, and the page comes from one query filtered to
     * all types. Solr and other failures are wrapped in SearchException.
     */
    @Override
    public ISearchResults search(SearchCriteria criteria) throws SearchException {
        String stringQuery = new String();

        String searchText = criteria.getQueryString();

        // Check for special characters only or Stop Words only
        if (hasOnlySpecialCharacters(searchText)) {
            // The special-character check runs first. An empty text passes it, but
            // hasOnlyStopWords returns true for an empty text, so empty text is rejected with the
            // stop-word message.
            throw new SearchException(MessageVSM.ENTERPRISE_SEARCH_VALIDATION_ERROR);
        } else if (hasOnlyStopWords(searchText)) {
            // The message gets the configured stop-word list as its argument.
            throw new SearchException(
                    MessageVSM.ENTERPRISE_SEARCH_STOPWORDS_VALIDATION_ERROR.args(new Object[] { GatewayProperties.getSearchStopWords() }));
        }

        try {
            // Any failure here, including the debug round trip to the server, is logged and
            // rethrown as SearchException before any metadata is read.
            stringQuery = prepareEnterpriseSearchSolrQuery(criteria);
        } catch (Throwable e) {
            s_log.error("", e);
            throw new SearchException(e);
        }

        // This is refreshed on every call, and prepareSearchResults reads the field, so it must be
        // set before any results are prepared.
        searchableIdxMetaData = EnterpriseSolrSearchServer.getInstance().geEnabledSearchIndexMetaData();

        EnterpriseSolrSearchResults result = new EnterpriseSolrSearchResults();
        List<SearchCount> searchCounts = new ArrayList<SearchCount>();
        result.setSearchCounts(searchCounts);

        // Null means the parsed query had nothing left to search for, for example an empty or
        // '+()' parse, or a phrase parse containing '?'.
        if (stringQuery == null) {
            result.setTotalCount(0);
            return result;
        }

        if (searchableIdxMetaData.isEmpty()) {
            result.setTotalCount(0);
            return result;
        }

        boolean showUserEnabledOnly = false;
        GatewayApplication appInstance = (GatewayApplication) Application.getInstance();
        // This evaluates as (not administrator and not data steward) or PGM application, so a PGM
        // application is always limited, even for an administrator. When limited, each query also
        // gets an rls filter carrying the user id.
        if (!appInstance.isAdministrator() && !appInstance.isUserDataSteward() || (Application.getInstance() instanceof PGMApplication)) {
            showUserEnabledOnly = true;
        }

        try {
            QueryResponse rsp = null;

            if (criteria.getShowType() != null) {
                for (SearchIndexBuilderMetaData searchIndexMetaData : searchableIdxMetaData.values()) {
                    // This is a reference comparison: the criteria must hold the same definition
                    // object that the metadata holds.
                    if (searchIndexMetaData.getBusinessDefinition() == criteria.getShowType()) {
                        String typeBOD = searchIndexMetaData.getType();
                        BusinessObjectDefinition<? extends Persistent> bod = searchIndexMetaData.getBusinessDefinition();
                        SolrQuery query = createSolrQuery(criteria, stringQuery);

                        String rls = null;
                        if (showUserEnabledOnly) {
                            // The rls local-params filter here names only this one type.
                            rls = "{!rls entities=\"" + typeBOD + "\" userId=\"" + appInstance.getUserId() + "\" ignoreEmptyKeys=\"" + false + "\"}";
                        }
                        setTypeFilter(query, rls, typeBOD);

                        // The start offset and page size come from the criteria; createSolrQuery
                        // has already set rows to the same page size.
                        rsp = EnterpriseSolrSearchServer.getInstance().search(query, Integer.valueOf(criteria.getStartWith()),
                                Integer.valueOf(criteria.getNoOfResultsShow()));

                        if (rsp != null) {
                            int num = (int) rsp.getResults().getNumFound();
                            searchCounts.add(new SearchCount(bod, num));
                            // In this branch the total is the hit count for this one type only.
                            result.setTotalCount(num);
                            prepareSearchResults(rsp, result);
                            return result;
                        }
                    }
                }

                // No index matched the requested type, so the result has no counts and no hits.
                return result;
            } else {
                // Retrieve counts
                String entities = "";
                String rls = null;
                int totalSearchTypes = 0;
                for (SearchIndexBuilderMetaData searchIndexMetaData : searchableIdxMetaData.values()) {
                    BusinessObjectDefinition<? extends Persistent> bod = searchIndexMetaData.getBusinessDefinition();
                    // This uses the lowercased simple name of the definition, not getType() as the
                    // single-type branch does. That name feeds the type filter, the rls entities
                    // and the entity list.
                    String typeString = getSearchEntityType(bod);
                    // Count queries fetch no rows; only numFound is read from them.
                    SolrQuery queryForCount = createCountSolrQuery(stringQuery);
                    if (showUserEnabledOnly) {
                        rls = "{!rls entities=\"" + typeString + "\" userId=\"" + appInstance.getUserId()
                                + "\" ignoreEmptyKeys=\"" + false + "\"}";
                    }
                    // This builds a space-separated list of every enabled type, for example 'issue
                    // project user ', which is trimmed before the page query uses it.
                    entities += typeString + " ";
                    setTypeFilter(queryForCount, rls, typeString);
                    QueryResponse rspCount = EnterpriseSolrSearchServer.getInstance().search(queryForCount);

                    // A null response adds no count for this type and nothing to the total.
                    if (rspCount != null) {
                        int num = (int) rspCount.getResults().getNumFound();
                        totalSearchTypes += num;
                        searchCounts.add(new SearchCount(bod, num));
                    }

                }

                // Retrieve list of entities for the given page
                rls = null;
                // The page query spans every enabled type at once, so hits of different types are
                // ranked together by score. Resetting rls to null above means the unlimited case
                // adds no rls filter.
                SolrQuery query = createSolrQuery(criteria, stringQuery);
                if (showUserEnabledOnly) {
                    rls = "{!rls entities=\"" + entities.trim() + "\" userId=\"" + appInstance.getUserId()
                            + "\" ignoreEmptyKeys=\"" + false + "\"}";
                }
                setTypeFilter(query, rls, entities.trim());

                rsp = EnterpriseSolrSearchServer.getInstance().search(query, Integer.valueOf(criteria.getStartWith()),
                        Integer.valueOf(criteria.getNoOfResultsShow()));

                if (rsp != null) {
                    // The total is the sum of the per-type counts, not the numFound of this page
                    // query.
                    result.setTotalCount(totalSearchTypes);
                    prepareSearchResults(rsp, result);
                }

                return result;
            }
        } catch (SolrServerException e) {
            throw new SearchException(e);
        } catch (Exception e) {
            throw new SearchException(e);
        }
    }

    /**
     * Converts each Solr document of the page into a SearchResult appended to result. Documents
     * whose type has no enabled metadata, or for which the index builder returns a null title, are
     * skipped, so fewer results than rows may be added.
     */
    private void prepareSearchResults(QueryResponse rsp, EnterpriseSolrSearchResults result) throws RMException {
        SolrDocumentList solrDocumentList = rsp.getResults();
        s_log.debug("numfound = " + solrDocumentList.getNumFound() + ", Max Score = " + solrDocumentList.getMaxScore());

        Map<String, SearchIndexBuilder> indexerInstances = new HashMap<String, SearchIndexBuilder>();
        Map<BusinessObjectDefinition<? extends Persistent>, List<String>> bodFilteredAttributes = new HashMap<BusinessObjectDefinition<? extends Persistent>, List<String>>();

        for (SolrDocument doc : solrDocumentList) {
            String type = (String) doc.getFieldValue("type");
            String name = (String) doc.getFieldValue("title");
            String id = (String) doc.getFieldValue("id");
            String ds = (String) doc.getFieldValue("dataSource");
            String contents = (String) doc.getFieldValue("contents");

            SearchIndexBuilderMetaData searchIndexBuilderMetaData = searchableIdxMetaData.get(type);
            if (searchIndexBuilderMetaData == null)
                continue;

            BusinessObjectDefinition<? extends Persistent> bod = searchIndexBuilderMetaData.getBusinessDefinition();
            SearchIndexBuilder indexerInstance = indexerInstances.get(type);
            if (indexerInstance == null) {
                indexerInstance = EnterpriseSolrSearchServer.getInstance().getIndexBuilder(type);
            }

            // Fetch the filtered attributes once per definition
            if (!bodFilteredAttributes.containsKey(bod)) {
                // The filtered attributes name labels that prepareContentDescription leaves out of
                // the description.
                List<String> filteredAttributes = indexerInstance.getFilteredAttributes(bod);
                bodFilteredAttributes.put(bod, filteredAttributes);
            }

            String title = indexerInstance.getDocumentTitle(doc);
            if (title == null)
                continue;

            // prepare description for display under the title
            String description = prepareContentDescription(indexerInstance, bodFilteredAttributes.get(bod), doc, rsp);

            // The score field is present because createSolrQuery calls setIncludeScore(true).
            Float score = (Float) doc.getFieldValue("score");

            s_log.debug(" id:" + id + " title:" + name + "(" + ds + ") score: " + score + " contents:" + contents);

            // The id carries a prefix up to its first underscore; for example 'issue_42' yields
            // '42'. With no underscore, indexOf returns -1 and the whole id is kept.
            int ind = id.indexOf("_");
            String justId = id.substring(ind + 1);
            result.addSearchResult(new SearchResult(bod, justId, title, ds, description, score));
        }
    }

    /**
     * Builds a zero-row query so the server returns only the match count. search adds the type and
     * rls filters afterwards.
     */
    public SolrQuery createCountSolrQuery(String stringQuery) {

        SolrQuery queryForCount = new SolrQuery();
        queryForCount.setRows(0); // Prepare a query which does not return any records
        queryForCount.setQuery(stringQuery);

        return queryForCount;
    }

    /**
     * Builds the page query. Scores are returned, and the contents field is highlighted with <B>
     * and </B> tags. A fragment size of 0 asks Solr to highlight the whole field rather than a
     * fragment. Rows equal the page size from the criteria.
     */
    public SolrQuery createSolrQuery(SearchCriteria criteria, String stringQuery) {

        SolrQuery query = new SolrQuery();
        query.setIncludeScore(true);
        query.setHighlight(true).setHighlightFragsize(0).setHighlightSimplePre("<B>").setHighlightSimplePost("</B>");
        query.setRows(Integer.valueOf(criteria.getNoOfResultsShow()));
        query.addHighlightField("contents");
        query.setQuery(stringQuery);

        return query;
    }

    /**
     * Maps a definition to the type string used in filters: its lowercased simple name, with
     * applicationuser mapped to user.
     */
    private String getSearchEntityType(BusinessObjectDefinition<? extends Persistent> bod) {
        String typeString = bod.getSimpleName().toLowerCase();

        // Special handling for ApplicationUser, as the application refers it as 'user'
        if (typeString.equals("applicationuser"))
            typeString = "user";
        return typeString;
    }

    /**
     * Adds up to two filter queries: a type filter built from the space-separated entities, and
     * the rls filter when it is not null. With entities 'issue category' and publish data sources
     * A and B, the filter is '+type:(issue (category AND ( dataSource:A OR  dataSource:B)))'. Only
     * when a type filter is added is the main query wrapped in parentheses; empty or null entities
     * leave it as it is.
     */
    private void setTypeFilter(SolrQuery query, String rls, String entities) {
        String typeFilter = null;

        if (entities != null && entities.trim().length() > 0) {

            // Every type becomes a term inside "+type:(...)". Category is further limited to data
            // sources with the publish option. If there are none it is just "(category)".
            String[] types = entities.split(" ");
            typeFilter = "+type:(";
            for (String type : types) {
                if (type.equals("category")) // For category, handle categories 'publish' option
                {
                    typeFilter += "(" + type;

                    List<String> dsNames = getPublishCategoryDataSources();

                    if (dsNames.size() > 0)
                        typeFilter += " AND (";
                    for (int i = 0; i < dsNames.size(); i++) {
                        // Data source names are escaped, so characters with query meaning in a
                        // name stay literal.
                        typeFilter += " dataSource:" + ClientUtils.escapeQueryChars(dsNames.get(i));
                        // Puts OR between names, never after the last one.
                        if (dsNames.size() > 1 && i < dsNames.size() - 1)
                            typeFilter += " OR ";
                    }
                    typeFilter += dsNames.size() > 0 ? "))" : ")";
                } else {
                    typeFilter += type + " ";
                }
            }

            typeFilter += ")";
        }

        if (typeFilter != null) {
            // wrap the query in parentheses before adding the filters
            String queryWithFilter = "(" + query.getQuery() + ")";

            query.setQuery(queryWithFilter);
            query.addFilterQuery(typeFilter);
        }

        if (rls != null)
            query.addFilterQuery(rls);

    }

    /**
     * Returns the names of data sources that have the publish option for categories; setTypeFilter
     * limits the category clause to these.
     */
    private List<String> getPublishCategoryDataSources() {
        List<String> dataSourceNames = new ArrayList<String>();

        List<DataSource> publishOnlyDataSources = DataSource.getDataSourcesWithPublishOption(Category.DEFINITION);

        for (DataSource ds : publishOnlyDataSources) {
            dataSourceNames.add(ds.getName());
        }

        return dataSourceNames;
    }

    /**
     * Builds the final query string in two steps. First it wraps the escaped user text in a nested
     * edismax query on contents, adding pf and removing quotes for phrases, and sends it once with
     * debug=query to read Solr's parsedquery_toString. Then it rewrites that parsed form.
     * Negative-only parses become a match-all query, empty parses give null, phrases keep their
     * quoted clause, wildcard text is returned as parsed, and plain words become three boosted
     * groups.
     */
    private String prepareEnterpriseSearchSolrQuery(SearchCriteria criteria) throws SolrServerException {

        SolrQuery query = new SolrQuery();
        // Debug output is requested only to read the parsed query back; the hits of this response
        // are not used.
        query.set("debug", "query");

        StringBuffer stringQuery = new StringBuffer();
        String queryString = criteria.getQueryString();

        // A double quote anywhere makes this a phrase search, and '*' or '?' marks a wildcard
        // search. Phrase handling wins when both are present.
        boolean phrase = queryString.indexOf("\"") != -1;
        boolean wildcard = queryString.indexOf("*") != -1 || queryString.indexOf("?") != -1;

        if (phrase) {
            // prepare phrase search query for solr
            stringQuery.append("_query_:\"{!edismax qf='contents' pf='contents'}");
            String qString = criteria.getQueryString().replaceAll("\"", "");
            String escapeQString = ClientUtils.escapeQueryChars(qString);
            stringQuery.append(escapeQString);
            stringQuery.append("\"");
        } else {
            // prepare simple search query for solr
            stringQuery.append("_query_:\"{!edismax qf='contents'}");

            String escapeQString = ClientUtils.escapeQueryChars(criteria.getQueryString());
            stringQuery.append(escapeQString);
            stringQuery.append("\"");
        }

        query.setQuery(stringQuery.toString());

        QueryResponse rsptmp = EnterpriseSolrSearchServer.getInstance().query(query);

        Map<String, Object> debug = rsptmp.getDebugMap();
        String parsedQuery = (String) debug.get("parsedquery_toString");
        // A parse that starts with '+(-' and contains '*:*' holds only negative terms with a
        // match-all added. After the strip, if it ends in '*', the text before the character
        // preceding the first '*' is split on ':'. A field:term pair gives '(*:* field:term)';
        // anything else gives '(*:* )'. If it does not end in '*', the stripped string continues
        // through the checks below.
        if (parsedQuery.contains("*:*") && (parsedQuery.startsWith("+(-"))) {

            // remove all parentheses, '+' and '|' characters from the parsed query
            parsedQuery = parsedQuery.replaceAll("[()+|]", "");

            if (parsedQuery.lastIndexOf("*") == parsedQuery.length() - 1) {
                // take the part before the first '*' as the field:term to match
                int firstStar = parsedQuery.indexOf("*");
                String sub = parsedQuery.substring(0, firstStar - 1);
                // prepare the solr query
                StringBuffer contentParse = new StringBuffer();
                contentParse.append("(*:* ");
                String[] split = sub.split(":");
                if (split.length == 2) {
                    contentParse.append(split[0] + ":" + split[1] + ")");
                } else
                    contentParse.append(")");
                return contentParse.toString();
            }
        }
        // Either form means no searchable term remained, and search then returns an empty result.
        if ("".equals(parsedQuery) || "+()".equals(parsedQuery)) {
            // nothing left to search for
            return null;
        }

        // prepare query dependent on phrase,wildcard,fuzzyquery
        StringBuffer contentParse = null;
        if (phrase) {
            StringBuffer phraseParse = new StringBuffer();
            if (parsedQuery.contains("()")) {
                // "()" is left when a phrase word is a stop word; drop it
                parsedQuery = parsedQuery.replace("()", "");
                return parsedQuery;
            } else if (parsedQuery.contains("?")) {
                // A '?' in a phrase parse yields null, so search returns an empty result.
                parsedQuery = null;
                return parsedQuery;
            } else {
                // Only the first piece holding a quote is kept; for example stripped text
                // 'contents:"big report"' becomes 'contents: "big report"'. If no piece holds a
                // quote, the result is an empty string.
                parsedQuery = parsedQuery.replaceAll("[()+|]", "");
                String[] parseArray = parsedQuery.trim().split("contents:");
                for (int i = 0; i < parseArray.length; i++) {
                    if (parseArray[i].contains("\"")) {
                        phraseParse.append("contents: " + parseArray[i]);
                        break;
                    }
                }
                return phraseParse.toString();

            }
        } else if (wildcard) {
            // return the parsed query as is if wildcards are used
            return parsedQuery;
        } else {
            // prepare final query for non-phrase, non-wildcard
            contentParse = new StringBuffer();

            // wildcard case
            StringBuffer wildcardParse = new StringBuffer();

            // fuzzy case
            StringBuffer fuzzyParse = new StringBuffer();

            // Each space-separated token with exactly one ':' yields a wildcard and a fuzzy
            // variant; other tokens appear only in the exact group. For token contents:report, the
            // wildcard is contents:*report*, and because report has more than 3 characters the
            // fuzzy term is contents:report~. For contents:cat, the fuzzy group keeps
            // contents:cat. A ')' inside the value gets the '*' or '~' inserted before it.
            String[] parseArray = parsedQuery.trim().split(" ");
            for (int i = 0; i < parseArray.length; i++) {
                String[] splitMore = parseArray[i].split(":");
                if (splitMore.length == 2) {
                    // term of the form field:value
                    wildcardParse.append(splitMore[0] + ":");
                    wildcardParse.append("*");
                    int indFirstCloseParen = splitMore[1].indexOf(")");
                    StringBuffer rep = new StringBuffer();
                    rep.append(splitMore[1]);
                    if (indFirstCloseParen != -1) {
                        rep.insert(indFirstCloseParen, "*");
                    } else {
                        rep.append("*");
                    }
                    wildcardParse.append(rep + " ");

                    String sub = new String();
                    if (indFirstCloseParen != -1) {
                        sub = splitMore[1].substring(0, indFirstCloseParen);
                    } else {
                        sub = splitMore[1];
                    }

                    StringBuffer repFuzzy = new StringBuffer();

                    if (sub.length() > STRING_LENGTH_FOR_FUZZY_QUERY) {
                        // if length of word > 3
                        fuzzyParse.append(splitMore[0] + ":");
                        repFuzzy.append(splitMore[1]);
                        if (indFirstCloseParen != -1) {
                            repFuzzy.insert(indFirstCloseParen, "~");
                        } else {
                            repFuzzy.append("~");
                        }
                        fuzzyParse.append(repFuzzy + " ");
                    } else {
                        fuzzyParse.append(splitMore[0] + ":");
                        fuzzyParse.append(splitMore[1]);
                        fuzzyParse.append(repFuzzy + " ");
                    }
                }
            }
            // Final form is '(parsed)^20.0 (wildcards)^10.0 (fuzzy)^0.01': one query holding all
            // three groups, each weighted by its boost.
            contentParse.append("(" + parsedQuery + ")" + "^" + EXACT_QUERY_BOOST_VALUE + " ");
            contentParse.append("(" + wildcardParse + ")" + "^" + WILDCARD_QUERY_BOOST_VALUE + " ");
            contentParse.append("(" + fuzzyParse + ")" + "^" + FUZZY_QUERY_BOOST_VALUE);
        }
        return contentParse.toString();
    }

    /**
     * Builds the 'Label: value, ...' text shown under a title. Values come from the highlighted
     * contents, or the raw contents when there is no snippet, and labels come from the labels
     * field. Both are split by the content separators and must give the same count, or the result
     * is empty. Pairs with an empty or '()' value or a filtered label are dropped, some values are
     * translated, and the labels are translated in one call through the index builder.
     */
    private String prepareContentDescription(SearchIndexBuilder indexer, List<String> filteredAttributes, SolrDocument doc, QueryResponse rsp) {
        String description = new String();

        String id = (String) doc.getFieldValue("id");
        String labels = (String) doc.getFieldValue("labels");
        String contents = new String();

        // Without a highlighting entry for this id, the description stays empty.
        if (rsp.getHighlighting().get(id) != null) {
            // Get the highlighted contents and strip the enclosing brackets
            @SuppressWarnings("unchecked")
            List<String> highlightSnippets = rsp.getHighlighting().get(id).get("contents");
            // A snippet list prints as '[a, b]'. Raw contents get the same brackets, so the loop
            // below can drop the first and last character either way.
            if (highlightSnippets != null)
                contents = highlightSnippets.toString();
            else
                contents = "[" + (String) doc.getFieldValue("contents") + "]";
            int length = contents.length();
            StringBuffer highlightedContents = new StringBuffer();
            for (int i = 0; i < length; i++) {
                char c = contents.charAt(i);
                if ((i != 0) && (i != length - 1))
                    highlightedContents.append(c);
            }

            description = highlightedContents.toString();
        }

        if (StringUtil.isEmptyString(labels))
            return "";

        String[] labelSplit = labels.split(VSMIndexContentSeparator.LABEL.getSeparator());
        String[] descSplit = description.split(VSMIndexContentSeparator.VALUE.getSeparator());

        String contentDescription = new String();
        // Labels and values are matched by position, so any count mismatch discards the whole
        // description.
        if (labelSplit.length != descSplit.length)
            return "";

        ArrayList<String> labelList = new ArrayList<String>();
        ArrayList<String> descList = new ArrayList<String>();

        for (int i = 0; i < labelSplit.length; i++) {
            // The normalized label, for example ' User Status ' becomes 'userstatus', is used for
            // the filter check and to choose a translation.
            String lab = labelSplit[i].trim().toLowerCase().replaceAll(" ", "");
            String desc = descSplit[i].trim();

            // The empty branch drops the pair.
            if (desc.equals("()") || desc.isEmpty() || filteredAttributes.contains(lab)) {
            } else {
                labelList.add(labelSplit[i]);

                // User status goes through keyword translation, status through the type's
                // reference table, and type and severity through a message key; other values stay
                // as indexed.
                if (lab.equalsIgnoreCase("userstatus")) {
                    descList.add(getTranslatedUserStatus(desc));
                } else if (lab.equalsIgnoreCase("status")) {
                    String displayValue = getTranslatedStatus(indexer, desc);
                    descList.add(displayValue);
                } else if (lab.equalsIgnoreCase("type") || lab.equalsIgnoreCase("severity")) {
                    String displayValue = new Message(desc).getTranslatedText();
                    descList.add(displayValue);
                } else {
                    descList.add(descSplit[i]);
                }
            }
        }

        // Convert labelsList to labels
        String[] labelArr = labelList.toArray(new String[labelList.size()]);
        // Kept labels are joined with commas so they can be translated in one call.
        StringBuffer labelBuffer = new StringBuffer();
        for (int i = 0; i < labelArr.length; i++) {
            labelBuffer.append(labelArr[i]);
            if (i != labelArr.length - 1) {
                labelBuffer.append(",");
            }
        }
        labels = labelBuffer.toString();
        descSplit = descList.toArray(new String[descList.size()]);

        labels = indexer.getTranslatedLabels(labels);

        String[] resplitLabels = labels.split(VSMIndexContentSeparator.LABEL.getSeparator()); // re-split

        // The translated labels must re-split into one label per kept value; otherwise the
        // description is empty.
        if (resplitLabels.length == descSplit.length) {

            StringBuffer descBuffer = new StringBuffer();
            for (int i = 0; i < descSplit.length; i++) {

                descBuffer.append(resplitLabels[i] + ": " + descSplit[i].trim());
                if (i != descSplit.length - 1) {
                    descBuffer.append(", ");
                }
            }
            contentDescription = descBuffer.toString();
        }

        return contentDescription;
    }

    /**
     * Decodes a status value through the reference table named for the index builder's type; for
     * example 'task' uses task_status. Any other type gives an empty string.
     */
    private String getTranslatedStatus(SearchIndexBuilder indexer, String desc) {

        String translatedStatus = new String();
        if (indexer.getType().equals("issue")) {
            translatedStatus = Reference.decode("issue_status", desc).getTranslatedText();
        } else if (indexer.getType().equals("program")) {
            translatedStatus = Reference.decode("program_status", desc).getTranslatedText();
        } else if (indexer.getType().equals("project")) {
            translatedStatus = Reference.decode("project_status", desc).getTranslatedText();
        } else if (indexer.getType().equals("request")) {
            translatedStatus = Reference.decode("request_status", desc).getTranslatedText();
        } else if (indexer.getType().equals("saving")) {
            translatedStatus = Reference.decode("saving_status", desc).getTranslatedText();
        } else if (indexer.getType().equals("task")) {
            translatedStatus = Reference.decode("task_status", desc).getTranslatedText();
        }
        return translatedStatus;
    }

    /**
     * Maps a user status value by keyword to one of two translated texts, keeping bold tags when
     * the value had both <B> and </B>. For example '<B>Inactive</B>' becomes the suspended text
     * wrapped in <B></B>. A value that matches no keyword gives an empty string, or just '<B></B>'
     * if it was highlighted.
     */
    private String getTranslatedUserStatus(String status) {

        StringBuilder builder = new StringBuilder();
        boolean highlightedStatus = false; // checks whether matched status contains <B></B>
        if (status.contains("<B>") && status.contains("</B>"))
            highlightedStatus = true;

        // "inactive" contains "active", so it has to be checked first
        if (status.toLowerCase().contains("suspended") || status.toLowerCase().contains("inactive")) {
            builder.append(MessageCommon.SUSPENDED_PROPERCASE.getTranslatedText());
        } else if (status.toLowerCase().contains("active") || status.toLowerCase().contains("none")) {
            builder.append(Message.ACTIVE.getTranslatedText());
        }

        if (highlightedStatus) {
            builder.insert(0, "<B>");
            builder.insert(builder.length(), "</B>");
        }

        return builder.toString();
    }

    @Override
    public void resetFilters(BusinessObjectDefinition<? extends Persistent> type) {
    }

    /**
     * Reports false for every definition.
     */
    @Override
    public boolean isIndexBuilt(BusinessObjectDefinition<? extends Persistent> bod) throws SearchException {
        return false;
    }

    @Override
    public void close() {

    }

    /**
     * True when the text consists only of special characters, whitespace and '*', but not when it
     * is all '*'. For example '* ?' has one star and two others, 3 of 3, so it is true; '**' is
     * all stars, so false; 'a*' is false. An empty text is false because its length equals the
     * star count of 0.
     */
    public static boolean hasOnlySpecialCharacters(String searchText) {
        int count = 0;
        int starCount = 0;
        for (int i = 0; i < searchText.length(); i++) {
            char c = searchText.charAt(i);
            if (isSpecialCharacter(c) || Character.isWhitespace(c)) {
                count++;
            } else if (c == '*') {
                // we should handle * here, as there can be search like AA AND *
                starCount++;
            }
        }

        if (searchText.length() == starCount) {
            // do not treat searchText = * as a special character
            return false;
        }
        return (count + starCount == searchText.length()); // don't just rely on count of special
                                                           // characters
    }

    /**
     * True when, after special characters are removed, every word split on single spaces is a stop
     * word. For 'the, a', the comma counts as special and the space as a space; if both words are
     * stop words, their 4 letters give 4+1+1 = 6, the full length. An empty text gives 0 = 0, so
     * it is true.
     */
    public static boolean hasOnlyStopWords(String searchText) {
        int specialChar = 0;
        int count = 0;
        int spaces = 0;
        StringBuilder str = new StringBuilder();
        for (int i = 0; i < searchText.length(); i++) {
            char c = searchText.charAt(i);
            if (isSpecialCharacter(c)) {
                specialChar++;
            } else if (Character.isWhitespace(c)) {
                spaces++;
                str.append(c);
            } else {
                str.append(c);
            }
        }
        if (str.length() > 0) {
            VSMStopWordSemantics stopWords = new VSMStopWordSemantics();
            String[] words = str.toString().split(" ");
            for (String w : words) {
                if (stopWords.isStopWord(w.trim().toLowerCase())) {
                    // Only stop words add their length, so any other word leaves a shortfall that
                    // makes the result false.
                    count += w.length();
                }
            }
        }
        return (searchText.length() == count + specialChar + spaces); // don't just rely on count of
                                                                      // special characters and
                                                                      // spaces
    }

    /**
     * The characters treated as query syntax or punctuation. '*' is not among them, so the callers
     * count it separately.
     */
    private static boolean isSpecialCharacter(char c) {

        if (c == '\\' || c == '+' || c == '-' || c == '!' || c == '(' || c == ')' || c == '^' || c == '@' || c == '#' || c == '$' || c == '%' || c == ':' || c == '`' || c == '['
                || c == ']' || c == '"' || c == '{' || c == '}' || c == '~' || c == '/' || c == '?' || c == '|' || c == '&' || c == ';' || c == '/' || c == '<' || c == '>' || c == '.'
                || c == ',' || c == '_' || c == '=' || c == '\'')
            return true;
        else
            return false;
    }

}
