/*
 * Supplier matching that uses a LevenshteinScoringAlgorithm as its scorer. The scorer is created
 * once per instance, and every getScoringAlgorithm call returns that same object.
 */
package com.jalvolio.app.mdm.supplier;

import com.jalvolio.app.mdm.matching.LevenshteinScoringAlgorithm;
import com.jalvolio.app.mdm.matching.ScoringAlgorithm;

/**
 * Matches suppliers by search relevance and the Levenshtein distance of the names.
 */
public class LevenshteinSupplierMatchingAlgorithm extends AbstractSupplierMatchingAlgorithm {

	private final ScoringAlgorithm _scoringAlgorithm = new LevenshteinScoringAlgorithm();

	@Override
	public ScoringAlgorithm getScoringAlgorithm() {
		return _scoringAlgorithm;
	}
}
