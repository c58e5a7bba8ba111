/*
 * Mutable holder of matching parameters that a caller fills in through setters and passes to a
 * MatchingAlgorithm. Without setters it asks for at most 10 results, a threshold of 0, no boost
 * attribute and no data sources.
 */
package com.jalvolio.app.mdm.matching;

import com.jalvolio.or.Persistent;

import java.util.ArrayList;
import java.util.List;

/**
 * What a {@link MatchingAlgorithm} looks for: records that match the source record, from the
 * given data sources, at most max results, scoring at least the threshold, with the value of the
 * boost attribute weighing in the score.
 */
public class MatchingCriteria {

	private Persistent _source;
	private int _maxResults = 10;
	/**
	 * Held as an Integer, so a setter call can make it null; readers must allow for that.
	 */
	private Integer _matchingScoreThreshold = Integer.valueOf(0);
	private String _boostAttribute;
	/**
	 * addDataSource does not check for duplicates, and getDataSources returns this same list, so
	 * changes made through it change the criteria.
	 */
	private final List<String> _dataSources = new ArrayList<String>();

	public Persistent getSource() {
		return _source;
	}

	public void setSource(Persistent source) {
		_source = source;
	}

	public int getMaxResults() {
		return _maxResults;
	}

	public void setMaxResults(int maxResults) {
		_maxResults = maxResults;
	}

	public Integer getMatchingScoreThreshold() {
		return _matchingScoreThreshold;
	}

	public void setMatchingScoreThreshold(Integer matchingScoreThreshold) {
		_matchingScoreThreshold = matchingScoreThreshold;
	}

	public String getBoostAttribute() {
		return _boostAttribute;
	}

	public void setBoostAttribute(String boostAttribute) {
		_boostAttribute = boostAttribute;
	}

	/** The names of the data sources whose records may match. */
	public List<String> getDataSources() {
		return _dataSources;
	}

	public void addDataSource(String dataSourceName) {
		_dataSources.add(dataSourceName);
	}
}
