/*
 * Finds the suppliers closest to a given one, along two paths. The first builds MatchingCriteria
 * from the supplier's data source, its active threshold rule and gateway properties, hands them to
 * the data source's MatchingAlgorithm, and drops the supplier and its parent from the matches. The
 * second turns free text into a Solr query: checkForReplacementName cleans the text and creates
 * the semantics objects that the three prepare methods then read, createQuery wraps each variant
 * as a boosted edismax nested query, and search runs it over supplier documents and collects ids
 * and scores. The shared instance's per-search fields are written inside the synchronized query
 * build.
 */
package com.ibm.melnenix.ssm.indexserver.mdm;

import com.ibm.melnenix.ssm.indexserver.EnterpriseSolrSearchServer;
import com.ibm.melnenix.ssm.indexserver.semantics.VSMNameReplacementSemantics;
import com.ibm.melnenix.ssm.indexserver.semantics.VSMStopWordSemantics;
import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.app.mdm.matching.MatchingAlgorithm;
import com.jalvolio.app.mdm.matching.MatchingCriteria;
import com.jalvolio.app.mdm.supplier.DefaultSupplierMatchingAlgorithm;
import com.jalvolio.log.Logger;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.DataSourceRule;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.search.SearchCriteria;
import com.jalvolio.search.SearchException;
import com.jalvolio.search.SearchField;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.client.solrj.response.QueryResponse;
import org.apache.solr.client.solrj.util.ClientUtils;
import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.SolrDocumentList;

/**
 * Helper class for supplier search (closest match)
 */
public class ClosestSupplierMatchSearchHelper {
	
	private static final Logger s_log = Logger.getLogger(ClosestSupplierMatchSearchHelper.class.getName());
	/**
	 * Single shared instance; per-search state (_mm, _fuzzyEditDistance and both semantics
	 * objects) lives in fields, so the query build that uses them runs one search at a time.
	 */
	private static ClosestSupplierMatchSearchHelper _instance = new ClosestSupplierMatchSearchHelper();
	/**
	 * Replaced with new instances by checkForReplacementName on every query build; null until the
	 * first one, so the prepare methods must run after it.
	 */
	private VSMNameReplacementSemantics vsmNameReplacementSemantics;
	private VSMStopWordSemantics vsmStopWordSemantics;
	/**
	 * Edit distance appended as "~n" to fuzzy terms; the 2 is overwritten from gateway properties
	 * each time prepareFuzzyString runs.
	 */
	private int _fuzzyEditDistance = 2;
	/**
	 * Minimum-should-match percentage written into every nested query as mm='n%'; when it equals
	 * 100 the prepare methods keep name-replacement candidate words instead of dropping them.
	 */
	private Integer _mm = 0;
	protected static String spaceSep = " ";
	
	protected static String commaSep = ",";
	/**
	 * When true, the query build also sends the assembled query with debugQuery on and prints the
	 * parsed form to standard output.
	 */
	private boolean _debug = false;
	
	protected ClosestSupplierMatchSearchHelper()
	{
	}

	public static ClosestSupplierMatchSearchHelper getInstance()
	{
		return _instance;
	}
	
	/** Searches master supplier table to find the closest match and returns list of supplier matches
	 * @param supplier - the supplier we are searching for master supplier matches
	 * @return List<Supplier> - closest supplier matches
	 */
	public List<Supplier> searchMaster(Supplier supplier)
	{
		// The criteria already name the supplier's own data source, lowercased, so the master
		// table is searched in addition to it, not instead.
		MatchingCriteria matchingCriteria = prepareMatchingCriteria(supplier);
		matchingCriteria.addDataSource("Master");
		return search(matchingCriteria); 
	}

	/**
	 * Sets the supplier as source, caps results at the configured fuzzy sample size, and takes the
	 * score threshold from the first active CREATE_MASTER_SUPPLIER_WITH_THRESHOLD rule of the
	 * supplier's data source, falling back to the gateway default.
	 */
	private MatchingCriteria prepareMatchingCriteria(Supplier supplier) {
		
		Integer matchingScoreThreshold = null;
		int fuzzyMatchResultSampleSize = GatewayProperties.getSupplierFuzzyMatchResultSampleSize();
		DataSource supplierDataSource = supplier.getDataSource();
		MatchingCriteria matchingCriteria = new MatchingCriteria();
		matchingCriteria.setSource(supplier);
		matchingCriteria.setMaxResults(fuzzyMatchResultSampleSize);
		
		if(supplierDataSource != null)
		{
			// Added lowercased; search(Supplier) later adds the same name as stored, so the
			// criteria can hold both spellings.
			matchingCriteria.addDataSource(supplierDataSource.getName().toLowerCase());
			
			List<DataSourceRule> activeRules = supplierDataSource.getActiveRules();
			if(!activeRules.isEmpty())
			{
				for(DataSourceRule dsRule: activeRules)
				{
					if (DataSourceRule.RuleType.CREATE_MASTER_SUPPLIER_WITH_THRESHOLD.name().equals(dsRule.getType()))
					{
						matchingScoreThreshold = dsRule.getMinScoreThreshold();
						break;
					}
				}
			}
		}
		
		// Null here covers a supplier without data source, no matching rule, or a rule whose
		// minimum threshold is null; each gets the gateway-wide threshold.
		if(matchingScoreThreshold == null)
		{
			matchingScoreThreshold = GatewayProperties.getSupplierScoreThreshold();
			matchingCriteria.setMatchingScoreThreshold(matchingScoreThreshold);
		}
		else
			matchingCriteria.setMatchingScoreThreshold(matchingScoreThreshold);
		return matchingCriteria;
	}
	
	public List<Supplier> search(Supplier supplier)
	{
		MatchingCriteria matchingCriteria = prepareMatchingCriteria(supplier);
		if(supplier.getDataSource() != null)		
		{				
			matchingCriteria.addDataSource(supplier.getDataSource().getName());
		}
		else
		{
			// Since this may be a user enter supplier lets add those to the
			// matching criteria as well.
			matchingCriteria.addDataSource("Manually Entered");
		}
		return search(matchingCriteria);
	}
	
	public List<Supplier> search(MatchingCriteria matchingCriteria) 
	{
		// The criteria's source must be a Supplier; any other type fails this cast.
		Supplier supplier = (Supplier)matchingCriteria.getSource();
		List<Supplier> fuzzyMatchSuppliers = new ArrayList<Supplier>();
		// Discontinued suppliers are never matched and get an empty list.
		if(!supplier.isDiscontinued())
		{
			MatchingAlgorithm matchingAlgorithm = getMatchingAlgorithm(supplier);
			fuzzyMatchSuppliers = (List<Supplier>) matchingAlgorithm.findMatches(matchingCriteria);				
			int numSuppliers = fuzzyMatchSuppliers.size();
			s_log.debug("No. of supplier matches found: " + numSuppliers);
			if(numSuppliers > 0)
			{
				// Remove the supplier itself and its parent from the matches
				fuzzyMatchSuppliers.remove(supplier);
				// List.remove drops only the first element equal to the supplier or its parent, so
				// repeated equal entries in the matches would stay.
				if(supplier.getParent() != null)
					fuzzyMatchSuppliers.remove(supplier.getParent());
			 }
		}
		return fuzzyMatchSuppliers;
	}
	
	
	/** Searches indexserver to find the closest match and returns list of supplier matches
	 * @param SearchCriteria - holds the search criteria to find supplier matches
	 * @param List<String> - the data sources list
	 * @param String - the id to exclude from list of supplier matches
	 * @return ClosestMatchSearchResult - list of closest supplier matches
	 */
	public ClosestMatchSearchResult search(SearchCriteria criteria, List<String> dataSources, String sourceId) throws SolrServerException, SearchException  {
		// Builds the query under the helper's lock; an empty string means no usable terms were
		// left, and the method then returns an empty result without calling Solr.
		String closestMatchqueryStr = prepareClosestMatchesSolrQuery(criteria);
		if(closestMatchqueryStr.isEmpty())
		{
			return new ClosestMatchSearchResult();  // return empty closest match search result
		}
		s_log.debug("closestMatchQueryStr: " + closestMatchqueryStr);

		SolrQuery query = new SolrQuery();
		query.setQuery(closestMatchqueryStr);
		query.addFilterQuery ("type:supplier");
		query.setIncludeScore(true);
		// One extra row is fetched when a source id is given, since that document is skipped
		// below; with 10 results to show and source id "42", 11 rows are requested so up to 10
		// others remain.
		if(!"".equals(sourceId))
			query.setRows(criteria.getNoOfResultsShow()+1);
		else
			query.setRows(criteria.getNoOfResultsShow());
		// Only score, id and dataSource are returned, which is all the loop reads.
		query.addField("score");
		query.addField("id");
		query.addField("dataSource");

		EnterpriseSolrSearchServer solrSearchServer = EnterpriseSolrSearchServer.getInstance();
		QueryResponse rsp = solrSearchServer.query(query);
		SolrDocumentList solrDocumentList = rsp.getResults();
		s_log.debug("numfound = " + solrDocumentList.getNumFound() + ", Max Score = " + solrDocumentList.getMaxScore());

		ClosestMatchSearchResult result = new ClosestMatchSearchResult();
		
		// Highest score among the documents kept after skipping the source id, counted before the
		// data source filter; stays 0 when Solr returns nothing.
		float maxScore = 0.0f;
		
		for (SolrDocument doc : solrDocumentList) {
			Float score = (Float) doc.getFieldValue("score");
			String idString = (String) doc.getFieldValue("id");
			String ds =  (String) doc.getFieldValue("dataSource");
			// The id used is the part after the first underscore; "supplier_123" yields "123", and
			// an id without underscore is kept whole because indexOf gives -1.
			int ind = idString.indexOf("_");
			String id = idString.substring(ind+1);
			
			if (!"".equals(sourceId)) {
				if (id.equals(sourceId))
					continue; // do not add sourceId to the list of supplier matches
			}
		
			if(score > maxScore)
				maxScore = score;
						
			// A null list adds no matches at all, an empty list accepts every data source, and
			// otherwise a document is kept only when its dataSource equals one of the names
			// ignoring case.
			if (dataSources != null) {
				if (dataSources.size() > 0) {
					for (String dsName : dataSources) {
						if (dsName.equalsIgnoreCase(ds))
							result.setValue(id, score);
					}
				}
				else {
					result.setValue(id, score);
				}
			}			
		}
		result.setMaxScore(maxScore);
		return result;		
	}
	
	/**
	 * Synchronized because the steps below write the shared semantics objects, _fuzzyEditDistance
	 * and _mm of the single instance. checkForReplacementName must run first, since it creates the
	 * semantics objects the three prepare methods use.
	 */
	private synchronized String prepareClosestMatchesSolrQuery(SearchCriteria criteria) throws SolrServerException {
		
		String checkedForReplacementName = checkForReplacementName(criteria);
		String queryString = prepareQueryString(checkedForReplacementName);
		String fuzzyString = prepareFuzzyString(checkedForReplacementName);
		String title3String = prepareTitle3String(checkedForReplacementName);
		
		// Only the plain query string is tested; if it is empty the fuzzy and title3 strings are
		// discarded too, even when title3String still holds name-replacement candidates.
		if(queryString.isEmpty())  // it can be empty because of stop words
			return queryString;

		SolrQuery query = new SolrQuery();
  		// This SolrQuery is only sent in the debug branch; the returned query string is what
  		// search runs.
  		query.setIncludeScore(true); // We want the scores
  		query.setRows(0);

  		_mm = GatewayProperties.getSupplierMinimumMatchingTerms();
		StringBuffer stringQuery = new StringBuffer();
		String addressString = null;
		// Additional query strings pair by index with additional fields, so the field list must be
		// at least as long; only the address entry is used, and a later address entry overrides an
		// earlier one.
		List<String> additionalQueryStrings = criteria.getAdditionalQueryStrings();
		if (additionalQueryStrings != null && additionalQueryStrings.size() > 0)
		{
			List<SearchField> additionalFields = criteria.getAdditionalFields();
			for (int ii = 0; ii < additionalQueryStrings.size(); ii++)
			{
				String fieldName = additionalFields.get(ii).getName();
				if (fieldName.equals(SearchField.ADDRESS.getName())) {
					// ASCII punctuation is stripped, then Solr special characters, spaces
					// included, are backslash-escaped; "12 Main St." becomes "12\ Main\ St".
					addressString = additionalQueryStrings.get(ii).replaceAll("[\\p{Punct}]", "");
					addressString = ClientUtils.escapeQueryChars(addressString);
					// If the length is zero then put in dummy text that will never be matched on.
					if (addressString.isEmpty()) {
						addressString = ".";
					}
				}
			}	
		}

		// Title matches get the highest boost.
		createQuery(queryString, "title", 20, _mm, addressString, stringQuery);
		
		// Title2 matches get a lower boost.
		createQuery(queryString, "title2", 10, _mm, addressString, stringQuery);
		
		// Title fuzzy matches has lowest boost of 1.
		createQuery(fuzzyString, "title_fuzzy", 0, _mm, addressString, stringQuery);
		// A boost of 0 makes createQuery omit the ^ suffix, so the fuzzy fields keep their default
		// weight. title3 gets the words of title3String joined without spaces.
		createQuery(fuzzyString, "title2_fuzzy", 0, _mm, addressString, stringQuery);
		createQuery(title3String, "title3", 10, _mm, addressString, stringQuery);
		
//		Debug call
		if (_debug) 
		{
			query.set("debugQuery", "on");
			query.setQuery(stringQuery.toString());
			System.out.println("query: " + query.getQuery());
			QueryResponse rsp = EnterpriseSolrSearchServer.getInstance().query(query);
			Map<String, Object> debug = rsp.getDebugMap();
			String parsedQuery = (String) debug.get("parsedquery_toString");
			System.out.println("parsed: " + parsedQuery);
		}
		
		// The result is the five nested queries joined by spaces, run as one query by search.
		return stringQuery.toString();
	}
	
	/**
	 * Appends one nested edismax query for a field. Example: queryString "acme corp ", field
	 * "title", boost 20, mm 50 and no address give _query_:"{!edismax qf='title^20.0' mm='50%'
	 * }acme corp " followed by a space; the float boost prints as 20.0.
	 */
	private void createQuery(String queryString, String fieldName, float boostValue, Integer mm, String addressString, StringBuffer stringQuery) {
		
		if (boostValue == 0) {
			stringQuery.append("_query_:\"{!edismax qf='" + fieldName + "'");
		}
		else {
			stringQuery.append("_query_:\"{!edismax qf='" + fieldName + "^" + boostValue + "'");
		}

		stringQuery.append(" mm='" + mm + "%' ");
		
		// Don't run matching by address if not present in the search inputs.
		if ((null != addressString) && (addressString.length() > 0)) {
			// bq raises the score of documents whose address matches but does not require a match.
			stringQuery.append(" bq='address:(").append(addressString.trim()).append(")' ");
		}
		
		stringQuery.append(" }");
		// The text goes in unescaped apart from the double quotes the prepare methods already
		// escaped, which would otherwise close the surrounding quoted string.
		stringQuery.append(queryString);
		stringQuery.append("\" ");
	}
	
	/**
	 * Keeps each space-separated word that is neither a stop word nor a name-replacement
	 * candidate, trimmed and followed by a space; candidates are kept lowercased only when _mm is
	 * 100. With "the" as a stop word, "Acme The Corp" becomes "Acme Corp ".
	 */
	private String prepareQueryString(String checkedForReplacementName)
	{
		String queryString = checkedForReplacementName;
		String []splitQuery= queryString.split(" ");
		StringBuffer queryBuff = new StringBuffer();
		for(String s: splitQuery)
		{			
			boolean isNameReplacementCandidate = vsmNameReplacementSemantics.isNameReplacementCandidate(s.toLowerCase().trim());
			
			s_log.debug("s: " + s + " isNameRep: " + isNameReplacementCandidate);
			boolean isStopWord = (vsmStopWordSemantics.isStopWord(s.toLowerCase().trim()));
			if (isNameReplacementCandidate)
			{
				// do not allow entire name replacement candidate word to be searched
				if (_mm.equals(100)) 
					queryBuff.append(s.toLowerCase().trim());
				else
					continue;
			}
			else if (isStopWord)
			{
				continue;
			}
			else
			{
				// This section is the term
				queryBuff.append(s.trim());
			}
			queryBuff.append(" ");
		}
		queryString = queryBuff.toString();
		
		//Handle (") character
		queryString = queryString.replace("\"", "\\\"");
		
		return queryString;
	}
	
	/**
	 * Same word filter as prepareQueryString, but words longer than three characters get the edit
	 * distance suffix; with distance 2, "Acme Co" becomes "Acme~2 Co ".
	 */
	private String prepareFuzzyString(String checkedForReplacementName)
	{
		String queryString = checkedForReplacementName;
		String []splitQuery= queryString.split(" ");
		StringBuffer queryBuff = new StringBuffer();
		// Re-read from gateway properties on each call, overwriting the shared field.
		_fuzzyEditDistance = GatewayProperties.getSupplierFuzzyMatchEditDistance();
		for(String s: splitQuery)
		{			
			boolean isNameReplacementCandidate = vsmNameReplacementSemantics.isNameReplacementCandidate(s.toLowerCase().trim());
			
			s_log.debug("s: " + s + " isNameRep: " + isNameReplacementCandidate);
			boolean isStopWord = (vsmStopWordSemantics.isStopWord(s.toLowerCase().trim()));
			if (isNameReplacementCandidate)
			{
				// do not allow entire name replacement candidate word to be searched
				if (_mm.equals(100)) 
					queryBuff.append(s.toLowerCase().trim());
				else
					continue;
			}
			else if (isStopWord)
			{
				continue;
			}
			else
			{
				if(s.length() > 3)
					queryBuff.append(s.trim() + "~" + _fuzzyEditDistance);   //Apply fuzzy search
				else
					queryBuff.append(s.trim());
			}
			queryBuff.append(" ");
		}
		queryString = queryBuff.toString();
		
		//Handle (") character
		queryString = queryString.replace("\"", "\\\"");
		
		return queryString;
	}
	
	/**
	 * Unlike the other two builders, name-replacement candidates are always kept, lowercased, and
	 * the kept words are joined without separators, so "Acme Corp" becomes "AcmeCorp".
	 */
	private String prepareTitle3String(String checkedForReplacementName)
	{
		String queryString = checkedForReplacementName;
		String []splitQuery= queryString.split(" ");
		StringBuffer queryBuff = new StringBuffer();
		for(String s: splitQuery)
		{			
			boolean isNameReplacementCandidate = vsmNameReplacementSemantics.isNameReplacementCandidate(s.toLowerCase().trim());
			
			s_log.debug("s: " + s + " isNameRep: " + isNameReplacementCandidate);
			boolean isStopWord = (vsmStopWordSemantics.isStopWord(s.toLowerCase().trim()));
			if (isNameReplacementCandidate)
			{
				queryBuff.append(s.toLowerCase().trim());
			}
			else if (isStopWord)
			{
				continue;
			}
			else
			{
				// This section is the term
				queryBuff.append(s.trim());
			}
		}
		queryString = queryBuff.toString();
		
		//Handle (") character
		queryString = queryString.replace("\"", "\\\"");
		
		return queryString;
	}
	
	/**
	 * Removes ASCII punctuation except "-", "&" and "@", which become spaces, so "AB-C&D." becomes
	 * "AB C D"; then creates fresh semantics objects for the prepare methods. A one-word query
	 * containing a replacement candidate is split into the lowercased part before the candidate
	 * and the candidate itself; anything after the candidate is dropped.
	 */
	private String checkForReplacementName(SearchCriteria criteria)
	{
		String queryString = criteria.getQueryString();
		queryString = queryString.replaceAll("[\\p{Punct}&&[^-&@]]","");
		queryString = queryString.replace("-", " ");
		queryString = queryString.replace("&", " ");
		queryString = queryString.replace("@", " ");
		vsmNameReplacementSemantics = new VSMNameReplacementSemantics();
		vsmStopWordSemantics = new VSMStopWordSemantics();
		String queryName = "";
		boolean containsNameReplacementCandidate;
		String[] splitQuery = queryString.split(" ");
		// Only one-word queries are split; with more words, or a leading space that yields an
		// empty first piece, the cleaned text is returned as is.
		if (splitQuery.length == 1) {
			containsNameReplacementCandidate = vsmNameReplacementSemantics.checkNameContainsReplacementCandidate(splitQuery[0].toLowerCase());
			if (containsNameReplacementCandidate) {
				// If getCandidateName returns "corp", the word "AcmeCorp" gives index 4 and the
				// result "acme corp".
				int ind = splitQuery[0].toLowerCase().indexOf(vsmNameReplacementSemantics.getCandidateName());
				String firstTerm = splitQuery[0].toLowerCase().substring(0,ind);
				String secondTerm = splitQuery[0].toLowerCase().substring(ind,ind+vsmNameReplacementSemantics.getCandidateName().length());
				queryName += firstTerm + " ";
				queryName += secondTerm;
			}
			else
			{
				queryName += queryString;           // put query string as received in the queryName to be returned
			}
		}
		else
		{
			queryName += queryString;           // put query string as received in the queryName to be returned
		}
		
		return queryName;
	}
			
	/**
	 * Uses the algorithm the supplier's data source defines for Supplier.DEFINITION, falling back
	 * to DefaultSupplierMatchingAlgorithm when there is no data source or it defines none.
	 */
	private MatchingAlgorithm getMatchingAlgorithm(Supplier supplier) {
		MatchingAlgorithm matchingAlgorithm = null;
		if (supplier.getDataSource() != null)
			matchingAlgorithm = supplier.getDataSource().getMatchingAlgorithm(Supplier.DEFINITION);

		if (matchingAlgorithm == null)
			matchingAlgorithm = new DefaultSupplierMatchingAlgorithm();

		return matchingAlgorithm;
	}
}
