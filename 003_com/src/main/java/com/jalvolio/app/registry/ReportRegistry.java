/*
 * Eagerly created singleton around one HashMap of report refs, which callers read and fill
 * directly.
 */
package com.jalvolio.app.registry;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps, while the registries load their reports, the ref each report had in its XML file mapped to
 * the ref it was registered under, so dashboards can point at the registered reports.
 */
public class ReportRegistry
{
    private static final ReportRegistry s_instance = new ReportRegistry();

    private final Map<String, String> _referenceMap = new HashMap<String, String>();

    private ReportRegistry()
    {
    }

    public static ReportRegistry getInstance()
    {
        return s_instance;
    }

    /**
     * @return the map from the original ref of each registered report to its new ref; callers add
     *         to it
     */
    public Map<String, String> getReferenceMap()
    {
        // Returns the live map, not a copy; entries put through it are what later lookups see.
        return _referenceMap;
    }

    /**
     * Forgets the mapping, for instance before the reports are registered again.
     */
    public void clearReferenceMap()
    {
        // Empties that same instance, so a map obtained earlier from getReferenceMap is empty
        // afterwards too.
        _referenceMap.clear();
    }
}
