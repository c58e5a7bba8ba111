/*
 * Computes the Jaro similarity of two strings and scales it to a whole score from 0 to 100, adding
 * the Winkler prefix bonus when built with winkler set.
 */
package com.jalvolio.app.mdm.matching;

/**
 * Scores two texts by their Jaro similarity, or, with the Winkler prefix bonus, by their
 * Jaro-Winkler similarity (a common prefix of up to four characters raises the score).
 */
public class JaroScoringAlgorithm implements ScoringAlgorithm {

	private static final double WINKLER_SCALE = 0.1;
	private static final int WINKLER_MAX_PREFIX = 4;

	private final boolean _winkler;

	public JaroScoringAlgorithm(boolean winkler) {
		_winkler = winkler;
	}

	@Override
	public int score(String s1, String s2) {
		return (int) Math.round(similarity(s1, s2) * 100);
	}

	double similarity(String s1, String s2) {
		if (s1 == null || s2 == null) {
			return 0d;
		}
		if (s1.equals(s2)) {
			return 1d;
		}
		int len1 = s1.length();
		int len2 = s2.length();
		if (len1 == 0 || len2 == 0) {
			return 0d;
		}
		// Characters count as matching only within this distance of each other; for a longest
		// length of 1 the formula gives -1, so it is raised to 0.
		int window = Math.max(0, Math.max(len1, len2) / 2 - 1);
		boolean[] matched1 = new boolean[len1];
		boolean[] matched2 = new boolean[len2];
		int matches = 0;
		for (int i = 0; i < len1; i++) {
			int from = Math.max(0, i - window);
			int to = Math.min(len2 - 1, i + window);
			for (int j = from; j <= to; j++) {
				// Each character of s2 is matched at most once, and the first free one in the
				// window wins.
				if (!matched2[j] && s1.charAt(i) == s2.charAt(j)) {
					matched1[i] = true;
					matched2[j] = true;
					matches++;
					break;
				}
			}
		}
		if (matches == 0) {
			return 0d;
		}
		int transpositions = 0;
		// Walks both matched sequences in order; j never runs past the end because both arrays
		// hold the same number of matches.
		for (int i = 0, j = 0; i < len1; i++) {
			if (matched1[i]) {
				while (!matched2[j]) {
					j++;
				}
				if (s1.charAt(i) != s2.charAt(j)) {
					transpositions++;
				}
				j++;
			}
		}
		double m = matches;
		// Example: MARTHA and MARHTA give 6 matches and 2 transpositions, so jaro = (1 + 1 + 5/6)
		// / 3, about 0.944; the prefix MAR then adds 3 * 0.1 * 0.056, giving 0.961, a score of 96.
		double jaro = (m / len1 + m / len2 + (m - transpositions / 2d) / m) / 3d;
		if (!_winkler) {
			return jaro;
		}
		int prefix = 0;
		while (prefix < Math.min(WINKLER_MAX_PREFIX, Math.min(len1, len2)) && s1.charAt(prefix) == s2.charAt(prefix)) {
			prefix++;
		}
		return jaro + prefix * WINKLER_SCALE * (1d - jaro);
	}
}
