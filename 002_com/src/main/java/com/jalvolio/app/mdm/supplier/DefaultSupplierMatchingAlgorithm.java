/*
 * Supplier matching that plugs a JaroScoringAlgorithm built with true into the abstract supplier
 * matching. One scorer is created per instance and returned on every call.
 */
package com.jalvolio.app.mdm.supplier;

import com.jalvolio.app.mdm.matching.JaroScoringAlgorithm;
import com.jalvolio.app.mdm.matching.ScoringAlgorithm;

/**
 * Matches suppliers by search relevance and the Jaro-Winkler similarity of the names.
 */
public class DefaultSupplierMatchingAlgorithm extends AbstractSupplierMatchingAlgorithm {

	private final ScoringAlgorithm _scoringAlgorithm = new JaroScoringAlgorithm(true);

	@Override
	public ScoringAlgorithm getScoringAlgorithm() {
		return _scoringAlgorithm;
	}
}
