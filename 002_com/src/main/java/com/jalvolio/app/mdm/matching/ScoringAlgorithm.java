/*
 * Contract for scoring how alike two strings are, from 0 to 100.
 */
package com.jalvolio.app.mdm.matching;

/**
 * Scores how alike two texts are, from 0 (nothing alike) to 100 (equal).
 */
public interface ScoringAlgorithm {

	int score(String s1, String s2);
}
