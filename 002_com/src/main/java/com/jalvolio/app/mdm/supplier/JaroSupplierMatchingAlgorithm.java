/*
 * Like the default supplier matching, but its JaroScoringAlgorithm is built with false. One scorer
 * is created per instance and returned on every call.
 */
package com.jalvolio.app.mdm.supplier;

import com.jalvolio.app.mdm.matching.JaroScoringAlgorithm;
import com.jalvolio.app.mdm.matching.ScoringAlgorithm;

/**
 * Matches suppliers by search relevance and the Jaro similarity of the names.
 */
public class JaroSupplierMatchingAlgorithm extends AbstractSupplierMatchingAlgorithm {

	private final ScoringAlgorithm _scoringAlgorithm = new JaroScoringAlgorithm(false);

	@Override
	public ScoringAlgorithm getScoringAlgorithm() {
		return _scoringAlgorithm;
	}
}
