/*
 * Immutable description of one searchable type, plus one flag that can change at run time.
 * isIndexEnabled combines the fixed enabled setting with that flag.
 */
package com.ibm.melnenix.ssm.indexserver;

import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;

/**
 * What EnterpriseSolrSearchServer registers for each searchable type: the business object, the
 * builder class and the document type name. "enabled" tells whether the type can be indexed at
 * all (PGM types only with PGM installed); "index enabled" whether its search index is built and
 * switched on, which changes at run time.
 */
public class SearchIndexBuilderMetaData
{
    /**
     * These five are final and set only in the constructor.
     */
    private final BusinessObjectDefinition<? extends Persistent> _businessDefinition;
    @SuppressWarnings("rawtypes")
    private final Class<? extends SearchIndexBuilder> _indexBuilderClass;
    private final String _type;
    private final boolean _enabled;
    private final boolean _pgmIndex;
    /**
     * volatile, so a change made through setIndexEnabled on one thread is seen by threads calling
     * isIndexEnabled without locks.
     */
    private volatile boolean _indexEnabled;

    @SuppressWarnings("rawtypes")
    public SearchIndexBuilderMetaData(BusinessObjectDefinition<? extends Persistent> bod,
            Class<? extends SearchIndexBuilder> indexBuilderClass, String type, boolean enabled, boolean isPGMIndex)
    {
        _businessDefinition = bod;
        _indexBuilderClass = indexBuilderClass;
        _type = type;
        _enabled = enabled;
        _pgmIndex = isPGMIndex;
        // Every type starts with its index off until setIndexEnabled(true) is called.
        _indexEnabled = false;
    }

    public BusinessObjectDefinition<? extends Persistent> getBusinessDefinition()
    {
        return _businessDefinition;
    }

    @SuppressWarnings("rawtypes")
    public Class<? extends SearchIndexBuilder> getIndexBuilderClass()
    {
        return _indexBuilderClass;
    }

    public String getType()
    {
        return _type;
    }

    public boolean isEnabled()
    {
        return _enabled;
    }

    public boolean isPGMIndex()
    {
        return _pgmIndex;
    }

    /**
     * An index of a type that cannot be indexed is never reported as enabled.
     */
    public boolean isIndexEnabled()
    {
        return _enabled && _indexEnabled;
    }

    /**
     * Stores the flag even for a type that cannot be indexed: with enabled false,
     * setIndexEnabled(true) still leaves isIndexEnabled() false.
     */
    public void setIndexEnabled(boolean indexEnabled)
    {
        _indexEnabled = indexEnabled;
    }
}
