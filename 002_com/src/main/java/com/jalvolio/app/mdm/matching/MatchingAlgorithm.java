/*
 * Contract for an algorithm that takes a MatchingCriteria and returns the matching records, best
 * match first.
 */
package com.jalvolio.app.mdm.matching;

import com.jalvolio.or.Persistent;

import java.util.List;

/**
 * Finds the records that match the source record of the criteria, best match first. A data
 * source names its matching algorithm by class name; the class must have a public no-argument
 * constructor.
 */
public interface MatchingAlgorithm {

	List<? extends Persistent> findMatches(MatchingCriteria matchingCriteria);
}
