/*
 * Turns the edit distance of two strings into a 0 to 100 score relative to the longer string; a
 * null input gives 0 and two empty strings give 100.
 */
package com.jalvolio.app.mdm.matching;

import org.apache.commons.lang.StringUtils;

/**
 * Scores two texts by their Levenshtein (edit) distance relative to the longer text: 100 less the
 * share of characters that must change.
 */
public class LevenshteinScoringAlgorithm implements ScoringAlgorithm {

	@Override
	public int score(String s1, String s2) {
		if (s1 == null || s2 == null) {
			return 0;
		}
		int longer = Math.max(s1.length(), s2.length());
		if (longer == 0) {
			return 100;
		}
		int distance = StringUtils.getLevenshteinDistance(s1, s2);
		// Example: kitten and sitting have distance 3 and longer length 7, so (1 - 3/7) * 100
		// rounds to 57.
		return (int) Math.round((1d - (double) distance / longer) * 100);
	}
}
