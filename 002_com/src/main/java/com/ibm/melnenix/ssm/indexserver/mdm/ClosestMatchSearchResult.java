/*
 * Collects closest-match hits in an id-to-score map that keeps insertion order, plus a maximum
 * score that is set separately. getIds copies the keys in insertion order, while getScores returns
 * the live map.
 */
package com.ibm.melnenix.ssm.indexserver.mdm;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The suppliers found by a closest-match search: their ids with their search scores, in the order
 * of the hits, and the best score of the search, which scales the scores.
 */
public class ClosestMatchSearchResult
{
    /**
     * If an id is put again, LinkedHashMap replaces its score but keeps its first position.
     */
    private final Map<String, Float> _scores = new LinkedHashMap<String, Float>();
    /**
     * This is 0 until setMaxScore is called.
     */
    private float _maxScore;

    /**
     * Records a hit. A supplier found twice keeps the later score.
     */
    public void setValue(String id, Float score)
    {
        _scores.put(id, score);
    }

    /**
     * @return the ids of the hits, best first
     */
    public List<String> getIds()
    {
        // A new list is built on every call, so changing it does not touch the map.
        return new ArrayList<String>(_scores.keySet());
    }

    /**
     * @return the score of each hit by supplier id
     */
    public Map<String, Float> getScores()
    {
        // This is the map itself, not a copy, so changes made by a caller change this result.
        return _scores;
    }

    public float getMaxScore()
    {
        return _maxScore;
    }

    public void setMaxScore(float maxScore)
    {
        _maxScore = maxScore;
    }
}
