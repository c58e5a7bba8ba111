/*
 * Finds supplier matches in two ways. The Supplier and MatchingCriteria overloads of search pass a
 * criteria object to the data source's matching algorithm. The SSMSearchCriteria overload builds a
 * Solr query string and collects the scored supplier ids it returns. That string comes from
 * prepareClosestMatchesSolrQuery, which first normalizes the name in checkForReplacementName,
 * since that step also creates the semantics objects the later steps read. It then derives three
 * term strings and wraps them in five nested edismax subqueries over different title fields.
 */
package com.ibm.melnenix.ssm.indexserver.mdm;

import com.ibm.melnenix.ssm.indexserver.EnterpriseSolrSearchServer;
import com.ibm.melnenix.ssm.indexserver.SSMSearchCriteria;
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
 * Singleton helper that builds supplier match queries. Per-call state (_mm, _fuzzyEditDistance and
 * the semantics objects) lives in instance fields and is overwritten on every query, so building a
 * closest-match query is synchronized to keep concurrent searches from seeing each other's values.
 */
public class ClosestSupplierMatchSearchHelper
{
	
    private static final Logger s_log = Logger.getLogger( ClosestSupplierMatchSearchHelper.class.getName() );
    
    /**
     * Created eagerly when the class loads; together with the protected constructor, callers share
     * this one instance through getInstance.
     */
    private static ClosestSupplierMatchSearchHelper _instance = new ClosestSupplierMatchSearchHelper();
	private VSMNameReplacementSemantics vsmNameReplacementSemantics;
	private VSMStopWordSemantics vsmStopWordSemantics;
	
	/**
	 * Default only; prepareFuzzyString replaces it from GatewayProperties before each use.
	 */
	private int _fuzzyEditDistance = 2;
	/**
	 * Minimum-should-match percentage. It is re-read in prepareClosestMatchesSolrQuery before the
	 * term strings are built, because prepareQueryString and prepareFuzzyString test it for
	 * exactly 100.
	 */
	private Integer _mm = 0;
    
    protected static String spaceSep = 	" ";
    protected static String commaSep = ",";
    protected static final String SCORE_FIELD = 	"score";
	/**
	 * Boosts are written into qf as field^value, so title becomes title^20.0; a boost of 0 makes
	 * createQuery leave the ^ suffix off.
	 */
	protected static final float TITLE_FIELD_BOOST_VALUE = 20.0f;
	protected static final float TITLE2_FIELD_BOOST_VALUE = 10.0f;
	protected static final float TITLE_FUZZY_FIELD_BOOST_VALUE = 0.0f;
	protected static final float TITLE2_FUZZY_FIELD_BOOST_VALUE = 0.0f;
	protected static final float TITLE3_FIELD_BOOST_VALUE = 10.0f;
	private static final int STRING_LENGTH_FOR_FUZZY_QUERY = 3;
    private static final int MAX_FUZZY_EDIT_DISTANCE_FOR_MIN_STRING_LENGTH = 2;
	private static final int MIN_SPLIT_QUERY_LENGTH = 1;
	/**
	 * While false, prepareClosestMatchesSolrQuery skips the extra debug round trip to Solr.
	 */
	private boolean _debug = false;
    protected ClosestSupplierMatchSearchHelper() {
    }

    public static ClosestSupplierMatchSearchHelper getInstance() {
        return _instance;
    }
    
    /**
     * The criteria then carry the supplier's own lower-cased data source name, if it has one, plus
     * "Master".
     */
    public List<Supplier> searchMaster(Supplier supplier) {
        MatchingCriteria matchingCriteria = this.prepareMatchingCriteria(supplier);
        matchingCriteria.addDataSource("Master"); // TODO: remove hard coding
        return this.search(matchingCriteria);
    }

    /**
     * Builds criteria whose result size and boost attribute come from GatewayProperties. The score
     * threshold comes from the first active CREATE_MASTER_SUPPLIER_WITH_THRESHOLD rule of the
     * supplier's data source. When there is no data source, no such rule, or the rule's threshold
     * is null, the property value is used.
     */
    private MatchingCriteria prepareMatchingCriteria(Supplier supplier) {
        Integer matchingScoreThreshold = null;
        int fuzzyMatchResultSampleSize = GatewayProperties.getSupplierFuzzyMatchResultSampleSize();
        DataSource supplierDataSource = supplier.getDataSource();
        MatchingCriteria matchingCriteria = new MatchingCriteria();
        matchingCriteria.setSource(supplier);
        matchingCriteria.setMaxResults(fuzzyMatchResultSampleSize);
        matchingCriteria.setBoostAttribute(GatewayProperties.getSupplierMatchingBoostAttribute());

        //prepare the default threshold value from the data source.
        //If there is no data source, just pick it from the properties file.
        if (supplierDataSource != null) {
            // Lower-cased here, while search(Supplier) adds the name again in its original case,
            // so a source named "Vendor" contributes both "vendor" and "Vendor".
            matchingCriteria.addDataSource(supplierDataSource.getName().toLowerCase());
            List<DataSourceRule> dsRules = supplierDataSource.getActiveRules();
            if (!dsRules.isEmpty()) {
                for (DataSourceRule dsRule : dsRules) {
                    if (DataSourceRule.RuleType.CREATE_MASTER_SUPPLIER_WITH_THRESHOLD.name().equals(
                            dsRule.getType())) {
                        matchingScoreThreshold = dsRule.getMinScoreThreshold();
                        break;
                    }
                }
            }
        }
        if (matchingScoreThreshold == null) {
            matchingScoreThreshold = GatewayProperties.getSupplierScoreThreshold();
            matchingCriteria.setMatchingScoreThreshold(matchingScoreThreshold);
        } else {
            //threshold taken from the data source rule
            matchingCriteria.setMatchingScoreThreshold(matchingScoreThreshold);
        }
        return matchingCriteria;
    }
    
    /**
     * Suppliers without a data source are searched under "Manually Entered", the same value the
     * index builder stores for documents with no data source.
     */
    public List<Supplier> search(Supplier supplier) {
        MatchingCriteria matchingCriteria = this.prepareMatchingCriteria(supplier);
        if (supplier.getDataSource() != null) {
            matchingCriteria.addDataSource(supplier.getDataSource().getName());
        } else {
            matchingCriteria.addDataSource("Manually Entered"); 
        }
        return this.search(matchingCriteria);
    }

    /**
     * A discontinued supplier always gets an empty list. Otherwise the list holds the algorithm's
     * matches, minus the supplier itself and its parent, which are removed by list equality.
     */
    public List<Supplier> search(MatchingCriteria matchingCriteria) {
        Supplier supplier = (Supplier)matchingCriteria.getSource();
        List<Supplier> fuzzyMatchSuppliers = new ArrayList<Supplier>();
        if (!supplier.isDiscontinued()) {
            MatchingAlgorithm matchingAlgorithm = this.getMatchingAlgorithm(supplier);
            fuzzyMatchSuppliers = (List<Supplier>)matchingAlgorithm.findMatches(matchingCriteria);
            int numSuppliers = fuzzyMatchSuppliers.size();
            s_log.debug("No. of supplier matches found: " + numSuppliers);
            if (numSuppliers > 0) {
                //remove supplier and its parent from the result.
                fuzzyMatchSuppliers.remove(supplier);
                if (supplier.getParent() != null) {
                    fuzzyMatchSuppliers.remove(supplier.getParent());
                }
            }
        }
        
        return fuzzyMatchSuppliers;
    }
    
    /**
     * Returns ids mapped to Solr scores. An empty sourceId means no supplier is excluded. A null
     * dataSources adds no ids and only sets the max score; an empty list accepts every data
     * source; otherwise only case-insensitive matches are kept.
     */
    public ClosestMatchSearchResult search(SSMSearchCriteria criteria, List<String> dataSources,String sourceId) throws SolrServerException, SearchException {
    	
		String closestMatchqueryStr = prepareClosestMatchesSolrQuery(criteria);
		
		// The built string is empty only when every term was dropped as a stop word or
		// name-replacement candidate, so Solr is not queried at all.
		if(closestMatchqueryStr.isEmpty()) return new ClosestMatchSearchResult();
		
		s_log.debug("closestMatchQueryStr: " + closestMatchqueryStr);
		
		SolrQuery query = new SolrQuery();
		query.setQuery(closestMatchqueryStr);
		query.addFilterQuery("type:supplier");
		query.setIncludeScore(true);
		if( ! "".equals(sourceId)){
			// one extra row, since the source supplier itself is skipped below
			query.setRows(criteria.getNoOfResultsShow() + 1);	
		}else{
			query.setRows(criteria.getNoOfResultsShow());	
		}
		query.addField(SCORE_FIELD);
		query.addField("id");
		query.addField("dataSource");

		
		QueryResponse rsp = EnterpriseSolrSearchServer.getInstance().query(query);
		SolrDocumentList solrDocumentList = rsp.getResults();
		s_log.debug("numfound = " + solrDocumentList.getNumFound() + ", Max Score = " + solrDocumentList.getMaxScore());
		
		ClosestMatchSearchResult result = new ClosestMatchSearchResult();
		float maxScore = 0;
		
		for(SolrDocument doc: solrDocumentList){
			Float score = (Float)doc.getFieldValue(SCORE_FIELD);
			String idString = (String)doc.getFieldValue("id");
			String ds = (String)doc.getFieldValue("dataSource");
			// The id is the text after the first underscore, e.g. "supplier_123" gives "123";
			// without an underscore indexOf is -1 and the whole string is kept.
			int ind = idString.indexOf("_");
			String id = idString.substring(ind + 1);

			if(!("".equals(sourceId)) && (id.equals(sourceId))) continue;
			
			 // The max score is taken over every returned document except the source, including
			 // documents the data source filter below leaves out of the result.
			 if( score > maxScore) maxScore = score;
			
			 if(dataSources != null){
				 if(dataSources.size() > 0){
					 for (String dsName : dataSources) {
						 if(dsName.equalsIgnoreCase(ds)){
							 result.setValue(id, score);
						 }
					 }
				 }else {
					 result.setValue(id, score);
				 }
			 }
		}
				
		result.setMaxScore(maxScore);
		
		return result;
    }
    
	/**
	 * Synchronized because the semantics objects, _mm and _fuzzyEditDistance are instance fields
	 * written here and read by the helper methods. checkForReplacementName must run first, since
	 * the prepare methods use the semantics objects it creates.
	 */
	private synchronized String prepareClosestMatchesSolrQuery(SSMSearchCriteria criteria) throws SolrServerException {
		String checkedForReplacementName = checkForReplacementName(criteria);
		_mm = GatewayProperties.getSupplierMinimumMatchingTerms();
		
		String queryString = prepareQueryString(checkedForReplacementName);
		String fuzzyString = prepareFuzzyString(checkedForReplacementName);
		String title3String = prepareTitle3String(checkedForReplacementName);
		
		// Checked after all three strings are built; the fuzzy and title3 strings are not used
		// when this one is empty.
		if(queryString.isEmpty()) return queryString;
		
		SolrQuery query = new SolrQuery();
		query.setIncludeScore(true);
		// This SolrQuery is only sent in the debug branch below; the returned string is what
		// search executes.
		query.setRows(0); // i don't need any actual data for this
		
		StringBuffer stringQuery = new StringBuffer();
		
		String boostString = null;
		String boostField = null;
		List<String> additionalQueryStrings = criteria.getAdditionalQueryStrings();
		// Each pass overwrites boostString and boostField, so only the last additional query
		// string and its boost field reach the query. boostFields must have at least as many
		// entries as additionalQueryStrings.
		if (additionalQueryStrings != null && additionalQueryStrings.size() > 0)
		{			
			List<String> boostFields = criteria.getBoostFields();
			for (int ii = 0 ; ii < additionalQueryStrings.size() ; ii++)
			{
				boostField = boostFields.get(ii);
				// Punctuation is removed and the rest escaped so the value can sit inside the
				// single-quoted bq parameter.
				boostString = additionalQueryStrings.get(ii).replaceAll("[\\p{Punct}]", "");
				boostString = ClientUtils.escapeQueryChars(boostString);
				if(boostString.isEmpty()) boostString = ".";//just to allow any value if nothing available.
			}
		}
		
		// A value of 0 or less makes createQuery leave out the bq clause.
		float boostFieldBoostValue = GatewayProperties.getSupplierMatchingBoostAttributePercentageScore();

		createQuery(queryString, "title", TITLE_FIELD_BOOST_VALUE, boostString, boostField, boostFieldBoostValue, stringQuery);
		createQuery(queryString, "title2", TITLE2_FIELD_BOOST_VALUE, boostString, boostField, boostFieldBoostValue, stringQuery);
		createQuery(fuzzyString, "title_fuzzy",TITLE_FUZZY_FIELD_BOOST_VALUE, boostString, boostField, boostFieldBoostValue, stringQuery);
		createQuery(fuzzyString, "title2_fuzzy", TITLE2_FUZZY_FIELD_BOOST_VALUE, boostString, boostField, boostFieldBoostValue, stringQuery);
		createQuery(title3String, "title3", TITLE3_FIELD_BOOST_VALUE, boostString, boostField, boostFieldBoostValue, stringQuery);

		if(_debug)
		{
			query.set("debugQuery", new String[] { "on" });
			query.setQuery(stringQuery.toString());
			System.out.println("query: " + query.getQuery());
		
			QueryResponse rsp = EnterpriseSolrSearchServer.getInstance().query(query);
			 Map<String, Object> debug = rsp.getDebugMap();
		        String parsedQuery = (String) debug.get("parsedquery_toString");
		        System.out.println("parsed: "+ parsedQuery);
		}
		
		return stringQuery.toString();
	}

	/**
	 * Appends one nested subquery plus a trailing space to stringQuery, so the five calls produce
	 * five adjacent clauses. For example, title with mm 50 and terms "Acme Widgets " gives
	 * _query_:"{!edismax qf='title^20.0' mm='50%' }Acme Widgets ".
	 */
	private void createQuery(String queryString, String fieldName, float boostValue, String boostString, String boostField, float boostFieldBoostValue, StringBuffer stringQuery) {
		if(boostValue == 0) stringQuery.append("_query_:\"{!edismax qf='" + fieldName + "'");
		else stringQuery.append("_query_:\"{!edismax qf='" + fieldName +"^"+boostValue+"'");
		//set mm	
		stringQuery.append(" mm='"+_mm+"%' ");
		
		//boost the specific field for strings (like duns number)
        if (boostString != null && boostString.length() > 0 && boostFieldBoostValue > 0) {
        	// Example: boostField duns and value 123456789 with boost 30 append
        	// bq='duns:(123456789)^30.0'.
        	stringQuery.append(" bq='"+ boostField +":(").append(boostString.trim()).append(")^"+boostFieldBoostValue+"' ");								
		}
		
		stringQuery.append(" }");
        stringQuery.append(queryString);
		stringQuery.append("\" ");	
	}
	
	
	
	/**
	 * Keeps each term followed by a space and drops stop words, plus "and" when there is more than
	 * one term. Name-replacement candidates are kept, lower-cased, only when mm is exactly 100.
	 * For example "Acme and Widgets" becomes "Acme Widgets ".
	 */
	private String prepareQueryString(String checkedForReplacementName) {
		String queryString = checkedForReplacementName;
		String[] splitQuery = queryString.split(" ");
		StringBuffer queryBuff = new StringBuffer();
        for(String s: splitQuery){
        	boolean isNameReplacementCandidate = vsmNameReplacementSemantics.isNameReplacementCandidate(s.toLowerCase().trim());
			s_log.debug("s: " +  s + " isNameRep: " + isNameReplacementCandidate);
			boolean isStopWord = vsmStopWordSemantics.isStopWord(s.toLowerCase().trim()) || (s.toLowerCase().trim().equals("and") && splitQuery.length > 1) ;
			if( isNameReplacementCandidate ){
				if (!_mm.equals(100)) continue;
				queryBuff.append(s.toLowerCase().trim());
			}else if(isStopWord ){
				continue;
			}else{
				queryBuff.append(s.trim());
			}
			queryBuff.append(" ");
        }
        queryString = queryBuff.toString();
        // The string is embedded between double quotes in the _query_ clause, so a quote must be
        // escaped or it would end the clause.
        queryString = queryString.replace("\"", "\\\"");
		return queryString;
	}
	
	/**
	 * Applies the same term filtering as prepareQueryString, then adds ~distance to ordinary
	 * terms. With distance 2, "IBM Widgets" becomes "IBM Widgets~2 "; with distance 1 it becomes
	 * "IBM~1 Widgets~1 ". Candidate terms never get a fuzzy suffix.
	 */
	private String prepareFuzzyString(String checkedForReplacementName) {
		String queryString = checkedForReplacementName;
		String[] splitQuery = queryString.split(" ");
		StringBuffer queryBuff = new StringBuffer();
		_fuzzyEditDistance = GatewayProperties.getSupplierFuzzyMatchEditDistance();
        for(String s: splitQuery)
        {
        	boolean isNameReplacementCandidate = vsmNameReplacementSemantics.isNameReplacementCandidate(s.toLowerCase().trim());
			s_log.debug("s: " +  s + " isNameRep: " + isNameReplacementCandidate);
			boolean isStopWord = vsmStopWordSemantics.isStopWord(s.toLowerCase().trim()) || (s.toLowerCase().trim().equals("and") && splitQuery.length > 1) ;
			// Terms of up to 3 characters are only queried fuzzily when the edit distance is below 2;
			// longer terms are always queried fuzzily.
			if( isNameReplacementCandidate )
			{
				if (!_mm.equals(100)) continue;
				queryBuff.append(s.toLowerCase().trim());
			}
			else if(isStopWord)
				continue;
			else 
			{
				if (s.length() <= STRING_LENGTH_FOR_FUZZY_QUERY
						&& (s.length() > STRING_LENGTH_FOR_FUZZY_QUERY || _fuzzyEditDistance >= MAX_FUZZY_EDIT_DISTANCE_FOR_MIN_STRING_LENGTH)){
					queryBuff.append(s.trim());
				}else{
					queryBuff.append(s.trim() + "~" + _fuzzyEditDistance);
				}
			}
			queryBuff.append(" ");
        }
        queryString = queryBuff.toString();
        queryString = queryString.replace("\"", "\\\"");
		return queryString;
	}
	
	/**
	 * Unlike the other two builders, it appends no separator and keeps candidate terms whatever mm
	 * is. The kept terms are joined into one token, e.g. "Acme Widgets" becomes "AcmeWidgets".
	 */
	private String prepareTitle3String(String checkedForReplacementName) {
		String queryString = checkedForReplacementName;
		String[] splitQuery = queryString.split(" ");
		StringBuffer queryBuff = new StringBuffer();
        for(String s: splitQuery)
        {
        	boolean isNameReplacementCandidate = vsmNameReplacementSemantics.isNameReplacementCandidate(s.toLowerCase().trim());
			s_log.debug("s: " +  s + " isNameRep: " + isNameReplacementCandidate);
			boolean isStopWord = vsmStopWordSemantics.isStopWord(s.toLowerCase().trim()) || (s.toLowerCase().trim().equals("and") && splitQuery.length > 1) ;
			if( isNameReplacementCandidate )
			{
				queryBuff.append(s.toLowerCase().trim());
			}
			else if(isStopWord)
				continue;
			else 
			{
				queryBuff.append(s.trim());
			}
        }
        queryString = queryBuff.toString();
        queryString = queryString.replace("\"", "\\\"");
		return queryString;
	}
	
	/**
	 * Removes punctuation except - & and @, then turns those three into spaces, so "AT&T-2"
	 * becomes "AT T 2". It also creates fresh semantics objects for the prepare methods.
	 */
	private String checkForReplacementName(SearchCriteria criteria) {
		//seperate terms with hyphen
		String queryString = criteria.getQueryString();
		queryString = queryString.replaceAll("[\\p{Punct}&&[^-&@]]", "");
		queryString = queryString.replace("-", " "); // replace hyphens with space--to handle company name with hypen. Ex: AT&T-2
		queryString = queryString.replace("&", " "); //replace & with space
		queryString = queryString.replace("@", " "); //replace @ with space
		vsmNameReplacementSemantics = new VSMNameReplacementSemantics();
		vsmStopWordSemantics = new VSMStopWordSemantics();
		String queryName = "";
		String[] splitQuery = queryString.split(" ");
		// A single term that contains a replacement candidate is split before it and lower-cased.
		// If the candidate were "corp", "AcmeCorp" would become "acme corp"; any text after the
		// candidate is dropped.
		if(splitQuery.length == 1) { //Process only if it is single term
			
			boolean containsNameReplacementCandidate = vsmNameReplacementSemantics.checkNameContainsReplacementCandidate(splitQuery[0].toLowerCase());
			if(containsNameReplacementCandidate){
				int ind = splitQuery[0].toLowerCase().indexOf(vsmNameReplacementSemantics.getCandidateName());
				String firstTerm = splitQuery[0].toLowerCase().substring(0, ind);
				String secondTerm = splitQuery[0].toLowerCase().substring(ind, ind+vsmNameReplacementSemantics.getCandidateName().length());
				queryName += firstTerm + " ";
				queryName += secondTerm ;
			}
			else{
				queryName += queryString ;
			}
		}else{
			queryName += queryString ;
		}
		return queryName;
	}
	
    /**
     * Uses the data source's supplier matching algorithm when one is configured and falls back to
     * DefaultSupplierMatchingAlgorithm otherwise.
     */
    private MatchingAlgorithm getMatchingAlgorithm(Supplier supplier) {
        MatchingAlgorithm matchingAlgorithm = null;
        if (supplier.getDataSource() != null) {
            matchingAlgorithm = supplier.getDataSource().getMatchingAlgorithm(Supplier.DEFINITION);
        }
        if (matchingAlgorithm == null) {
            matchingAlgorithm = new DefaultSupplierMatchingAlgorithm();
        }
        return matchingAlgorithm;
    }
}
