/*
 * Holds one hit as handed to the caller. The local search fills it from the stored fields of the
 * index document, so any field not stored there is null.
 */
package com.jalvolio.search;

import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;

import java.io.Serializable;

/**
 * One hit of a search: the object found (type and key), its title, data source, a description
 * of the matching content and the score.
 */
public class SearchResult implements Serializable
{
    private static final long serialVersionUID = 1L;

    private BusinessObjectDefinition<? extends Persistent> _bod;
    private String _key;
    private String _title;
    private String _dataSource;
    /**
     * In a local search, filled from the CONTENTS field.
     */
    private String _description;
    /**
     * The relevance score from the index. A local search compares scores of different types
     * directly when merging hits.
     */
    private Float _score;

    public SearchResult(BusinessObjectDefinition<? extends Persistent> bod, String key, String title,
                        String dataSource, String description, Float score)
    {
        _bod = bod;
        _key = key;
        _title = title;
        _dataSource = dataSource;
        _description = description;
        _score = score;
    }

    public BusinessObjectDefinition<? extends Persistent> getBusinessObjectDefinition()
    {
        return _bod;
    }

    public String getKey()
    {
        return _key;
    }

    public String getTitle()
    {
        return _title;
    }

    public String getDescription()
    {
        return _description;
    }
}
