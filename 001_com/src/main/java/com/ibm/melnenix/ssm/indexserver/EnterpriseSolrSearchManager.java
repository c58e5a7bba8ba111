/*
 * Runs enterprise search against Solr. User text is first validated, then sent once to Solr with
 * debug on, and the parsed query Solr reports is rewritten into the final Lucene query string.
 * search then either queries the one requested entity type, or runs a zero-row count query per
 * enabled index type followed by the main paged query. Users who are not administrators or data
 * stewards get an rls filter query. Hits become SearchResult objects whose titles come from each
 * type's index builder and whose descriptions pair highlighted content with translated labels. The
 * searchableIdxMetaData field is refreshed by search and read by prepareSearchResults, so that
 * call must come later.
 */
package com.ibm.melnenix.ssm.indexserver;

import com.ibm.melnenix.ssm.indexserver.semantics.VSMStopWordSemantics;
import com.jalvolio.app.GatewayApplication;
import com.jalvolio.app.PGMApplication;
import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.BusinessObjectDefinition;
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

import org.apache.commons.lang.StringUtils;
import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.client.solrj.response.QueryResponse;
import org.apache.solr.client.solrj.util.ClientUtils;
import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.SolrDocumentList;

public class EnterpriseSolrSearchManager extends EnterpriseSolrSearchResults implements ISearchManager {

	private static final Logger s_log = Logger
			.getLogger(EnterpriseSolrSearchManager.class.getName());

	Map<String, SearchIndexBuilderMetaData> searchableIdxMetaData = null;

	public ISearchResults search(SearchCriteria criteria)
			throws SearchException {
		String stringQuery = new String();		
		
		String searchText = criteria.getQueryString();
		
		// Empty text passes this check, because an empty string counts as all stars, but it fails
		// hasOnlyStopWords, since 0 equals 0 there. It is therefore rejected with the stop-word
		// message.
		if (hasOnlySpecialCharacters(searchText)) {
			throw new SearchException(
					MessageVSM.ENTERPRISE_SEARCH_VALIDATION_ERROR);
		}
		if(hasOnlyStopWords(searchText)){
			throw new SearchException(MessageVSM.ENTERPRISE_SEARCH_STOPWORDS_VALIDATION_ERROR.args(GatewayProperties.getSearchStopWords()));
		}

		try {
			// This makes a round trip to Solr. A SolrServerException is logged and rethrown
			// wrapped in a SearchException.
			stringQuery = prepareEnterpriseSearchSolrQuery(criteria);
		} catch (SolrServerException e) {
			s_log.error("", e);
			throw new SearchException(e);
		}

		// Enabled index metadata keyed by type name, reloaded on every search and used later to
		// map hit types back to business object definitions.
		searchableIdxMetaData = EnterpriseSolrSearchServer.getInstance()
				.geEnabledSearchIndexMetaData();

		EnterpriseSolrSearchResults result = new EnterpriseSolrSearchResults();

		List<SearchCount> searchCounts = new ArrayList<SearchCount>();
		result.setSearchCounts(searchCounts);

		// A null query means the parsed query was empty, so the result has zero total and no
		// counts.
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
		// Restricted results apply when the user is neither administrator nor data steward, and
		// always under PGMApplication whatever the role.
		if (!(appInstance.isAdministrator() || appInstance.isUserDataSteward())
			   || Application.getInstance() instanceof PGMApplication)  {
			showUserEnabledOnly = true;
		}
		try {
			QueryResponse rsp = null;

			// Single-type path: the requested definition is matched by identity. The first match
			// with a non-null response returns. If none matches, the result comes back with no
			// counts and no total set.
			if (criteria.getShowType() != null) {
				for (SearchIndexBuilderMetaData searchIndexMetaData : searchableIdxMetaData.values()) {
					if (searchIndexMetaData.getBusinessDefinition() == criteria
							.getShowType()) {
						String typeBOD = searchIndexMetaData.getType();
						BusinessObjectDefinition<? extends Persistent> bod = searchIndexMetaData
								.getBusinessDefinition();
						SolrQuery query = this.createSolrQuery(criteria,
								stringQuery);
						String rls = null;
						if(showUserEnabledOnly){
							// Example: type "user" with user id 42 gives {!rls entities="user"
							// userId="42" ignoreEmptyKeys="false"}.
							rls = "{!rls entities=\"" + typeBOD
									+ "\" userId=\""
									+ appInstance.getUserId()
									+ "\" ignoreEmptyKeys=\""+false+"\"}";
						}
						setTypeFilter(query, rls, typeBOD);
						// The request asks for the page starting at getStartWith, with
						// getNoOfResultsShow rows.
						rsp = EnterpriseSolrSearchServer.getInstance().search(
								query, criteria.getStartWith(),
								criteria.getNoOfResultsShow());
						if (rsp != null) {
							int num = (int) rsp.getResults().getNumFound();
							searchCounts.add(new SearchCount(bod, num));
							result.setTotalCount(num);
							prepareSearchResults(rsp, result);
							return result;
						}
					}
				}
				return result;
			}
			// entities collects the space-separated type names only for restricted users. rls is
			// reused across loop iterations.
			String entities = "";
			String rls = null;
			// need to run a count query for each type
			for (SearchIndexBuilderMetaData searchIndexMetaData : searchableIdxMetaData
					.values()) {
				BusinessObjectDefinition<? extends Persistent> bod = searchIndexMetaData
						.getBusinessDefinition();
				String typeString = getSearchEntityType(bod);
				// The count query asks for zero rows, so only numFound is used.
				SolrQuery queryForCount = this
						.createCountSolrQuery(stringQuery);
				if (showUserEnabledOnly) {
					rls = "{!rls entities=\"" + typeString
							+ "\" userId=\""
							+ appInstance.getUserId()
							+ "\" ignoreEmptyKeys=\"" + false + "\"}";
					entities += typeString + " ";
				}
				// Each count is limited to its own type. rls is null for unrestricted users, so no
				// filter query is set for them.
				setTypeFilter(queryForCount, rls, typeString);
				QueryResponse rspCount = EnterpriseSolrSearchServer.getInstance().search(queryForCount);
				if (rspCount != null) {
					int num = (int) rspCount.getResults().getNumFound();
					searchCounts.add(new SearchCount(bod, num));
				}
			}
			// now for the actual query
			SolrQuery query = this.createSolrQuery(criteria, stringQuery);
			if(StringUtils.isNotEmpty(entities)){
				rls = "{!rls entities=\"" + entities.trim()
						+ "\" userId=\"" + appInstance.getUserId()
						+ "\" ignoreEmptyKeys=\"" + false + "\"}";
				setTypeFilter(query, rls, entities.trim());
			}
			rsp = EnterpriseSolrSearchServer.getInstance().search(query,
					criteria.getStartWith(), criteria.getNoOfResultsShow());
			if (rsp != null) {
				int num = (int) rsp.getResults().getNumFound();
				result.setTotalCount(num);
				prepareSearchResults(rsp, result);
			}
			return result;
		} catch (SolrServerException e) {
			throw new SearchException(e);
		} catch (Exception e) {
			throw new SearchException(e);
		}

	}

	private void prepareSearchResults(QueryResponse rsp,
			EnterpriseSolrSearchResults result) throws RMException {

		// Called only after search has reloaded searchableIdxMetaData, which supplies the type
		// lookup below.
		SolrDocumentList solrDocumentList = rsp.getResults();

		s_log.debug("numfound = " + solrDocumentList.getNumFound() + ", Max Score = " + solrDocumentList.getMaxScore());
		
		
		Map<String, SearchIndexBuilder> indexerInstances = new HashMap<String, SearchIndexBuilder>();
		String id;
		String title;
		for (SolrDocument doc : solrDocumentList) {

			String type = (String) doc.getFieldValue("type");
			String name = (String) doc.getFieldValue("title");
			String ds = (String) doc.getFieldValue("dataSource");
			id = (String) doc.getFieldValue("id");
			String contents = (String) doc.getFieldValue("contents");
			SearchIndexBuilderMetaData searchIndexBuilderMetaData = searchableIdxMetaData
					.get(type);
			// Hits whose type is not among the enabled indexes are dropped.
			if (searchIndexBuilderMetaData == null) {
				continue;
			}
			BusinessObjectDefinition<? extends Persistent> bod = searchIndexBuilderMetaData
					.getBusinessDefinition();

			SearchIndexBuilder indexerInstance = indexerInstances.get(type);
			if (indexerInstance == null) {
				// The index builder for the hit's type supplies both the title and the label
				// translation.
				indexerInstance = EnterpriseSolrSearchServer.getInstance()
						.getIndexBuilder(type);
			}
			title = indexerInstance.getDocumentTitle(doc);
			String description = prepareContentDescription(indexerInstance,
					doc, rsp);

			// Score is present because createSolrQuery requests it.
			Float score = (Float) doc.getFieldValue("score");
			s_log.debug(" id:" + id + " title:" + name + "(" + ds + ") score: " + score + " contents:" + contents);

			// The key is whatever follows the first underscore. For example, "user_123" gives
			// "123", and an id with no underscore is kept whole because indexOf returns -1.
			int ind = id.indexOf("_");
			String justId = id.substring(ind + 1);
			result.addSearchResult(new SearchResult(bod, justId, title, ds, description, score));
		}

	}

	
	public SolrQuery createCountSolrQuery(String stringQuery) {
		SolrQuery queryForCount = new SolrQuery();
		queryForCount.setRows(0);
		queryForCount.setQuery(stringQuery);
		return queryForCount;
	}
	/**
	 * Highlighting of contents uses a fragment size of 0, so the whole field value is returned
	 * with matches wrapped in <B></B>. The row count is the page size.
	 */
	public SolrQuery createSolrQuery(SearchCriteria criteria,
			String stringQuery) {
		SolrQuery query = new SolrQuery();
		query.setIncludeScore(true);
		query.setHighlight(true).setHighlightFragsize(0).setHighlightSimplePre("<B>")
				.setHighlightSimplePost("</B>");
		query.setRows(criteria.getNoOfResultsShow());
		query.addHighlightField("contents");
		query.setQuery(stringQuery);
		return query;
	}

	private String getSearchEntityType(BusinessObjectDefinition<? extends Persistent> bod) {
		// The type name is the lowercased simple name, except that "applicationuser" becomes
		// "user".
		String typeString = bod.getSimpleName().toLowerCase();
		if (typeString.equals("applicationuser")) {
			typeString = "user";
		}
		return typeString;
	}

	/**
	 * Example: entities "user role" turns query q into "(q) AND +type:(user role )". A non-null
	 * rls replaces all filter queries with that single one.
	 */
	private void setTypeFilter(SolrQuery query, String rls, String entities) {
		String typeFilter = null;
		if (entities != null && entities.trim().length() > 0) {
			String[] types = entities.split(" ");
			typeFilter = "+type:(";
			for (String type : types) {
				typeFilter += type + " ";
			}
			typeFilter += ")";
		}
		if (typeFilter != null) {
			String queryWithFilter = "(" + query.getQuery() + ")" +
					" AND " + typeFilter;
			query.setQuery(queryWithFilter);
		}

		if (rls != null) {
			query.setFilterQueries(new String[] { rls });
		}

	}

	private String prepareEnterpriseSearchSolrQuery(SearchCriteria criteria)
			throws SolrServerException {
		SolrQuery query = new SolrQuery();
		query.set("debug", "query");
		StringBuffer stringQuery = new StringBuffer();
		String queryString = criteria.getQueryString();
		// A double quote anywhere makes the search a phrase search, and '*' or '?' makes it a
		// wildcard search. Phrase takes precedence when building terms.
		boolean phrase = queryString.indexOf("\"") != -1;
		boolean wildcard = queryString.indexOf("*") != -1
				|| queryString.indexOf("?") != -1;

		if (phrase) {
			// Quotes are removed and the rest escaped. The phrase form adds pf so edismax also
			// parses a phrase over contents.
			stringQuery.append("_query_:\"{!edismax qf='contents' pf='contents'}");
			String qString = criteria.getQueryString();
			qString = qString.replaceAll("\"", "");
			String escapeQString = ClientUtils.escapeQueryChars(qString);
			stringQuery.append(escapeQString);
			stringQuery.append("\"");
		} else {
			stringQuery.append("_query_:\"{!edismax qf='contents'}");
			String escapeQString = ClientUtils.escapeQueryChars(criteria.getQueryString());
			stringQuery.append(escapeQString);
			stringQuery.append("\"");
		}
		query.setQuery(stringQuery.toString());

		// The query runs with debug=query only to read parsedquery_toString, which is then
		// rewritten below.
		QueryResponse rsptmp = EnterpriseSolrSearchServer.getInstance().query(
				query);

		Map<String, Object> debug = rsptmp.getDebugMap();
		String parsedQuery = (String) debug.get("parsedquery_toString");
		// make the query into a lucene query
		parsedQuery = parsedQuery.replaceAll("[()+|]", "");
		if ("".equals(parsedQuery)) {
			return null;
		}

		// Tokens are split on spaces, and only "field:term" tokens with exactly one colon are
		// used.
		String[] parseArray = parsedQuery.trim().split(" ");
		StringBuffer contentParse = new StringBuffer();
		StringBuffer phraseParse = new StringBuffer();
		for (int i = 0; i < parseArray.length; i++) {
			String[] splitMore = parseArray[i].split(":");
			if (splitMore.length == 2) {
				if (phrase) {
					// In phrase mode, terms that contain a quote are skipped and the rest are
					// gathered into one field:"t1 t2 " clause.
					if (!splitMore[1].contains("\"")) {
						if (phraseParse.length() <= 0) {
							phraseParse.append(splitMore[0] + ":");
							phraseParse.append("\"" + splitMore[1] + " ");
						} else {
							phraseParse.append(splitMore[1] + " ");
						}
					}
				} else if (wildcard) {
					contentParse.append("(");
					contentParse.append(splitMore[0] + ":");
					contentParse.append(splitMore[1]);
					contentParse.append(") ");
				} else {
					// Exact match here for the raw query (but no fuzzy, so
					// don't apply fuzzy behavior)
					contentParse.append("(");
					contentParse.append(splitMore[0] + ":");
					contentParse.append("*" + splitMore[1] + "*");
					contentParse.append(")^10.0 ");
					// Apply fuzzy and boost items (don't apply fuzzy if a user
					// actually searches for *)
					contentParse.append("(");
					contentParse.append(splitMore[0] + ":");
					contentParse.append(splitMore[1] + "~");
					contentParse.append(")^0.01 ");
				}
			}
		}

		// This closes the phrase. If no token qualified, the query is a lone quote character.
		if (phrase) {
			phraseParse.append("\"");
			contentParse = phraseParse;
		}

		return contentParse.toString();
	}

	private String prepareContentDescription(SearchIndexBuilder indexer,
			SolrDocument doc, QueryResponse rsp) {
		String description = new String();
		String id = (String) doc.getFieldValue("id");
		String labels = (String) doc.getFieldValue("labels");
		String contents = new String();

		// grab highlighted text from the rsp
		if (rsp.getHighlighting().get(id) != null) {
			// If highlighting isn't set contnet is no longer hit but likely
			// title
			List<String> highlightSnippets = rsp.getHighlighting().get(id).get("contents");
			if (highlightSnippets != null) {
				// A list's toString is bracketed, and the loop below removes the first and last
				// characters. The raw-contents fallback also loses its first and last characters.
				contents = highlightSnippets.toString();
			} else {
				contents = (String) doc.getFieldValue("contents");
			}
			// Strip the leading and trailing '[' and ']'
			int length = contents.length();
			StringBuffer highlightedContents = new StringBuffer();
			for (int i = 0; i < length; i++) {
				char c = contents.charAt(i);
				if (i == 0 || i == length - 1)
					continue;
				highlightedContents.append(c);
			}

			description = highlightedContents.toString();

		}

		// No labels means no description.
		if (StringUtil.isEmptyString(labels)) {
			return "";
		}
		String[] labelSplit = labels
				.split(VSMIndexContentSeparator.LABEL.getSeparator());
		String[] descSplit = description.split(VSMIndexContentSeparator.VALUE
				.getSeparator());
		String contentDescription = new String();

		// The description is built only when label and value counts match. An empty description
		// splits into one empty value, so it only matches a single label.
		if (labelSplit.length != descSplit.length) {
			return "";
		}

		// Build the label list
		labels = indexer.getTranslatedLabels(labels);

		String[] resplitLabels = labels.split(VSMIndexContentSeparator.LABEL
				.getSeparator());
		if (resplitLabels.length == descSplit.length) {
			StringBuffer descBuffer = new StringBuffer();
			// Pairs are written as "Label: value" and joined with ", ". Example: labels Name and
			// Owner with values foo and bar give "Name: foo, Owner: bar".
			for (int i = 0; i < descSplit.length; i++) {
				descBuffer.append(resplitLabels[i] + ": "
						+ descSplit[i].trim());
				if (i != descSplit.length - 1) {
					descBuffer.append(", ");
				}
			}
			contentDescription = descBuffer.toString();
		}

		return contentDescription;
	}

	public void resetFilters(BusinessObjectDefinition<? extends Persistent> type) {
	}

	public boolean isIndexBuilt(BusinessObjectDefinition<? extends Persistent> bod)
			throws SearchException {
		// Always reports the index as not built.
		return false;
	}

	public void close() {
	}
	/**Validates the search text,  
	 * identifies special character(like blank space, +, -, ?, ! etc.) 
	 * or the wild card character in the query string
	 */
	public static boolean hasOnlySpecialCharacters(String searchText) {
		// Special characters and whitespace are counted apart from '*'. Text made only of stars,
		// including empty text, returns false. Example: "*?" gives one special and one star, so 2
		// of 2 and it returns true.
		int count = 0;
		int starCount = 0;
		for (int i = 0; i < searchText.length(); i++) {
			char c = searchText.charAt(i);
			if (isSpecialCharacter(c) || Character.isWhitespace(c)) {
				count++;
			} else if (c == '*') {
				starCount++;
			}
		}
        if (searchText.length() == starCount) {
			return false;
		}
		return ((count + starCount) == searchText.length());
	}

	/**Validates the search text, check if it has stopwords 
	 */
	public static boolean hasOnlyStopWords(String searchText){
		
		// Special characters are dropped, while whitespace and other characters are kept for
		// splitting on single spaces. The text counts as all stop words when stop-word lengths
		// plus specials plus whitespace cover every character. Example: if "the" is a stop word,
		// "the +" gives 3 + 1 + 1 = 5, which equals the length.
		int specialChar = 0;
		int count = 0;
		int spaces = 0;
		
		StringBuilder str = new StringBuilder();
		for(int i = 0; i < searchText.length(); i++){
			char c = searchText.charAt(i);
			if(isSpecialCharacter(c)){
				specialChar++;		
			}
			else if(Character.isWhitespace(c)){
					spaces++;
					str.append(c);
			}
			else {
				str.append(c);
			}
		}
		if(str.length() > 0){
			VSMStopWordSemantics stopWords = new VSMStopWordSemantics();	
			String[] words = str.toString().split(" ");
			for(String w : words){
				if(stopWords.isStopWord(w.trim().toLowerCase())){
						count += w.length();
				}	
			}
		}
		return (searchText.length() == (count + specialChar + spaces));
	}
	
	private static boolean isSpecialCharacter(char c) {
		// Spaces and '*' are not in this set; callers count them separately. '?' is included, so a
		// lone wildcard counts as special.
		if ((c == '\\') || (c == '+') || (c == '-') || (c == '!') || (c == '(')
				|| (c == ')') || (c == '^') || (c == '@') || (c == '#')
				|| (c == '$') || (c == '%') || (c == ':') || (c == '`')
				|| (c == '[') || (c == ']') || (c == '"') || (c == '{')
				|| (c == '}') || (c == '~') || (c == '/') || (c == '?')
				|| (c == '|') || (c == '&') || (c == ';') || (c == '/')
				|| (c == '<') || (c == '>') || (c == '.') || (c == ',')
				|| (c == '_') || (c == '=')|| (c == '\'')){
					
			return true;
		}
		return false;
	}
}
