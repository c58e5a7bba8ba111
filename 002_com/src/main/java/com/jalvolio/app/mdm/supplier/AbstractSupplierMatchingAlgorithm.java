/*
 * Finds suppliers that resemble a source supplier. It runs a fuzzy company-name search against the
 * supplier index, optionally with an extra boost attribute, then loads the hits and re-scores
 * them. The final score blends the normalised search score with string-similarity scores from the
 * subclass's ScoringAlgorithm. The constructor builds the data-source filter once from the data
 * sources present at that moment, and every search reuses it. Results below the caller's threshold
 * are dropped, and the rest come back ordered by score, highest first.
 */
package com.jalvolio.app.mdm.supplier;

import com.ibm.melnenix.ssm.indexserver.SSMSearchCriteria;
import com.ibm.melnenix.ssm.indexserver.mdm.ClosestMatchSearchResult;
import com.ibm.melnenix.ssm.indexserver.mdm.ClosestSupplierMatchSearchHelper;
import com.ibm.melnenix.ssm.indexserver.mdm.SupplierIndexBuilder;
import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.app.mdm.matching.MatchingAlgorithm;
import com.jalvolio.app.mdm.matching.MatchingCriteria;
import com.jalvolio.app.mdm.matching.ScoringAlgorithm;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.mdm.Address;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.OrderBy;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.PersistentObjectComparator;
import com.jalvolio.or.SortDirection;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.search.SearchException;
import com.jalvolio.search.SearchField;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.solr.client.solrj.SolrServerException;

/**
 * Base MatchingAlgorithm implementation used by the gateway. Utilizes
 * the {@link ScoringAlgorithm} provided by an abstract method for scoring
 * of searches against search indices provided by Melnenix Search.
 */
public abstract class AbstractSupplierMatchingAlgorithm implements MatchingAlgorithm {

	private static final Logger s_log = Logger.getLogger(AbstractSupplierMatchingAlgorithm.class.getName());

	private Map<Long, String> _dataSourceNamesById = new HashMap<Long, String>();

	private SearchField where = SearchField.DATA_SOURCE;
	/**
	 * Built by the constructor as a comma-separated list of every data source name followed by
	 * "Manually Entered". For example, sources A and B give "A,B,Manually Entered".
	 */
	private String whereValue = "";

	/**
	 * The search and name-metric weights add up to 1, so when both inputs are on a 0–100 scale the
	 * combined score stays within 0–100.
	 */
	private static final double SEARCH_SCORE_WEIGHT = .2;
	private static final double NO_BOOST_METRIC_SCORE_WEIGHT = .8;
	private static final double STRING_METRIC_MAX_WEIGHT = .80;

	/**
	 * Runs a database query on every construction. Data sources added later are not searched by
	 * this instance.
	 */
	public AbstractSupplierMatchingAlgorithm() {
		ObjectQuery<com.jalvolio.model.DataSource> q = DataSource.DEFINITION.select();
		List<com.jalvolio.model.DataSource> dataSources = q.execute();
		for(com.jalvolio.model.DataSource ds : dataSources) {
			String dsName = ds.getName();
			_dataSourceNamesById.put(ds.getId(),dsName);
			whereValue += dsName+",";
		}
		whereValue += "Manually Entered";
		s_log.debug("!! Default findMatches whereValue: "+whereValue);
	}

	/**
	 * Returns the underlying {@link ScoringAlgorithm}. Default scoring
	 * comparisons will be made using this implementation.
	 *
	 * @return scoring algorithm instance
	 */
	public abstract ScoringAlgorithm getScoringAlgorithm();

	/**
	 * {@inheritDoc}
	 */
	public List<? extends Persistent> findMatches(MatchingCriteria matchingCriteria) {
		List<BusinessObjectDefinition<? extends Persistent>> types = new ArrayList<BusinessObjectDefinition<? extends Persistent>>();
		types.add(Supplier.DEFINITION);
		// The criteria source must be a Supplier, or this cast fails.
		Supplier source = (Supplier) matchingCriteria.getSource();
		String queryString = source.getCompanyName();
		String matchingBoostField = matchingCriteria.getBoostAttribute();
		// no boost attribute is set by default (the sorted map takes no null key)
		boolean validBoostField = matchingBoostField != null && SupplierIndexBuilder.SUPPLIER_BOOST_ATTRIBUTES.containsKey(matchingBoostField);
		String boostQuery = null;
		// Stays the raw attribute name when the boost is invalid. It is only sent to the search
		// together with a non-null boost query.
		String fieldName = matchingBoostField;
		if (validBoostField) {
			boostQuery  = getBoostString(source, matchingBoostField);
			fieldName = getFieldName(source, matchingBoostField);
		}

		s_log.debug("!! Default findMatches queryString: "+queryString + " boostString: "+boostQuery);
		ClosestMatchSearchResult results = null;
		try {
			//the search criteria for the search
			SSMSearchCriteria criteria = new SSMSearchCriteria();
			criteria.setQueryString(queryString);
			criteria.setField(SearchField.TITLE);
			criteria.setTypes(types);
			criteria.setShowType(Supplier.DEFINITION);

			criteria.setWhere(where);
			criteria.setWhereValue(whereValue);

			criteria.setFuzzy(true);
			criteria.setStartWith(0);
			criteria.setNoOfResultsShow(matchingCriteria.getMaxResults());
			criteria.setEnterpriseSearch(false);
			List<String> additionalQuerys = new ArrayList<String>();
			List<String> boostFields = new ArrayList<String>();
			if (boostQuery != null) {
				additionalQuerys.add(boostQuery);
				boostFields.add(fieldName);
			}
			criteria.setBoostFields(boostFields);
			criteria.setAdditionalQueryStrings(additionalQuerys);
			// An unsaved source has no id and is passed as an empty string.
			String sourceId = "";
			if (source.getId() != null) {
				sourceId = source.getId().toString();
			}
			
			results  = ClosestSupplierMatchSearchHelper.getInstance().search(criteria, matchingCriteria.getDataSources(), sourceId);
		} catch (SolrServerException e) {
			s_log.error("SearchException: error while searching", e);
		} catch (SearchException e) {
			s_log.error("SearchException: error while searching", e);
		}

		// A failed search is logged above and reaches this point with null results, so the caller
		// gets an empty list rather than an exception.
		if (results == null) {
			return new ArrayList<Supplier>();
		}

		List<Long> keys = new ArrayList<Long>();
		Map<Long, Integer> scoresById = new HashMap<Long, Integer>();
		float maxScore = 0;
		//Normalize search scores relative to the best hit
		maxScore = results.getMaxScore();
		s_log.debug("maxScore: "+maxScore);
		final Map<String, Float> resultScores = results.getScores(); 
		for(final String key : results.getIds()) {
			long id = Long.parseLong(key);
			keys.add(id);
			float score = resultScores.get(key);
			// Scales each hit against the best one, so the top hit gets 100. For example, a score
			// of 3.2 against a max of 4.0 gives 0.8, stored as 80.
			float norm = score/maxScore;
			scoresById.put(id, new Long(Math.round(norm*100)).intValue());
		}
		if (keys.isEmpty()) {
			return new ArrayList<Supplier>();
		}
		//Load associated supplier objects
		Expression idExpr = Supplier.ID.isContainedIn(keys);
		ObjectQuery<Supplier> query = Supplier.select().where(idExpr).orderBy(Supplier.COMPANY_NAME);
		// With row-level security enabled, its where clause is ANDed onto the id query. Otherwise
		// the query skips row-level security entirely.
		if (GatewayProperties.shouldApplyRLSToClosestMatchSuppliers()) {
			Expression rowLevelWhere = Supplier.DEFINITION.getRowLevelSecurity().getWhere();
			if (rowLevelWhere != null) {
				query = query.and(rowLevelWhere);
			}
		} else {
			query.setRowLevelSecurity(false);
		}

		List<Supplier> suppliers = new ArrayList<Supplier>();

		// Strips punctuation except &, -, _ and @, then lowercases. For example, "A.B. Smith &
		// Co." becomes "ab smith & co". Supplier names are normalised the same way below, so the
		// two are compared like for like.
		String supplierLookupName = queryString.replaceAll("[\\p{Punct}&&[^&\\-_@]]", "").toLowerCase();
		String supplierLookupBoost = null;
		if (boostQuery != null) {
			supplierLookupBoost = boostQuery.toLowerCase().trim();
		}
		double boostPercentageScore = GatewayProperties.getSupplierMatchingBoostAttributePercentageScore();

		// Splits the 0.8 string-metric share between name and boost. For example, a boost
		// percentage of 25 gives boostWeight 0.2 and nameWeight 0.6.
		double boostWeight = ((boostPercentageScore) / 100) * STRING_METRIC_MAX_WEIGHT;
		double nameWeight = ((100 - boostPercentageScore) / 100) * STRING_METRIC_MAX_WEIGHT;
		for (Supplier supplier : query.execute()) {
			// Every id loaded by the query came from keys, so each one has an entry in scoresById.
			int searchScore = scoresById.get(supplier.getId());
			if (supplier.getCompanyName() != null) {
				String suppName = supplier.getCompanyName().replaceAll("[\\p{Punct}&&[^&\\-_@]]", "").toLowerCase();
				int suppNameMetricScore = getScoringAlgorithm().score(supplierLookupName, suppName);
				// The score without a boost. For example, a search score of 80 and a name metric
				// of 90 give floor(16 + 72) = 88.
				int newScore = (int) Math.floor(SEARCH_SCORE_WEIGHT*searchScore + STRING_METRIC_MAX_WEIGHT*suppNameMetricScore);
				s_log.debug("supplier: "+supplier.getId()+" "+supplier.getCompanyName()+" " + queryString+" "+searchScore+" "+suppNameMetricScore+" "+newScore);
				String boostString = null;
				// With a valid boost field, the score is recomputed using the split weights. If
				// either side lacks a boost value, the boost share is dropped, so the highest
				// reachable score falls to 20 + nameWeight × 100.
				if (validBoostField) {
					boostString = getBoostString(supplier,matchingBoostField);
					if (supplierLookupBoost != null && boostString != null) {
						int boostMetricScore = getScoringAlgorithm().score(supplierLookupBoost, boostString);
						newScore = (int) Math.floor(SEARCH_SCORE_WEIGHT*searchScore + nameWeight*suppNameMetricScore + boostWeight*boostMetricScore);
					} else {
						newScore = (int) Math.floor(SEARCH_SCORE_WEIGHT*searchScore + nameWeight*suppNameMetricScore);
					}
				}
				// Suppliers without a company name never reach this test and are left out.
				Integer matchingScoreThreshold = matchingCriteria.getMatchingScoreThreshold();
				if (newScore >= matchingScoreThreshold.intValue()) {
					//Update the score
					supplier.setScore(newScore);
					suppliers.add(supplier);
				}
			}
		}
		// The query ordered by company name, so the list is re-sorted here by the computed score,
		// descending.
		List<OrderBy> orderBy = new ArrayList<OrderBy>();
		orderBy.add(new OrderBy(Supplier.SCORE, SortDirection.DESCENDING));
		PersistentObjectComparator comparator = new PersistentObjectComparator(orderBy);
		Collections.sort(suppliers, comparator);
		return suppliers;
	}

	/**
	 * Returns the boost value lowercased and trimmed, or null when the supplier has none.
	 * legalAddress is turned into text by formatAddress. Any other boost attribute must hold a
	 * String, or the cast fails.
	 */
	private String getBoostString(Supplier supplier, String boostField) {
		String boostString = null;

		if (supplier.getValue(boostField) != null) {
			if (boostField.equals("legalAddress")) {
				boostString = formatAddress(supplier.getLegalAddress()).toLowerCase().trim();
			} else {
				boostString = ((String) supplier.getValue(boostField)).toLowerCase().trim();
			}
		}
		return boostString;
	}

	/**
	 * Joins street1, street2, city, state short name, "Country name (code)" and postal code,
	 * skipping each null part. The country is written only when it has a country code.
	 */
	private String formatAddress(Address address) {
		StringBuffer addressString = new StringBuffer();
		if (address.getStreet1() != null) {
			addressString.append(address.getStreet1()+" ");
		}
		if (address.getStreet2() != null) {
				addressString.append(address.getStreet2()+" ");
		}
		if (address.getCity() != null) {
			addressString.append(address.getCity()+" ");
		}
		if (address.getState() != null) {
			String shortName = address.getState().getShortName();
			if (shortName != null) {
				addressString.append(shortName+" ");
			}
		}
		if (address.getCountry() != null) {
			String countryCode = address.getCountry().getCountryCode();
			if (countryCode != null) {
				addressString.append(address.getCountry().getName()+" ("+countryCode+")");
			}
		}
		if (address.getPostalCode() != null) {
			addressString.append(address.getPostalCode()+" ");
		}
		return addressString.toString();
	}

	/**
	 * Builds the index field name by adding a type suffix to the attribute name, based on the
	 * supplier's value. For example, a String value under x gives "x_t" and legalName gives
	 * "legalName_commonName". legalAddress, a null value or an unlisted type returns the plain
	 * attribute name.
	 */
	protected String getFieldName(Supplier supplier, String boostField) {
		StringBuffer fieldName = new StringBuffer(boostField);
		Object value = null;
		if (supplier.getValue(boostField) != null && (!boostField.equals("legalAddress"))) {
				value = supplier.getValue(boostField);
		}
		if (value == null) {
			return fieldName.toString();
		}
		Class valueClass = value.getClass();
		if (valueClass.equals(String.class)) {
			if (boostField.equals("legalName")) {
				fieldName.append("_commonName");
			} else {
				fieldName.append("_t");
			}
		} else if (valueClass.equals(Long.class) || valueClass.equals(long.class)) {
			fieldName.append("_l");
		} else if (valueClass.equals(Float.class) || valueClass.equals(float.class)) {
			fieldName.append("_f");
		} else if (valueClass.equals(Integer.class) || valueClass.equals(int.class)) {
			fieldName.append("_i");
		} else if (valueClass.equals(Double.class) || valueClass.equals(double.class)) {
			fieldName.append("_d");
		} else if (valueClass.equals(Date.class)) {
			fieldName.append("_dt");
		} else if (valueClass.equals(Boolean.class) || valueClass.equals(boolean.class)) {
			fieldName.append("_b");
		}
		return fieldName.toString();
	}
}
