/*
 * Keeps one definition for each SQL report ref in a shared static map. getInstanceForRef creates a
 * definition on first use and removeInstanceForRef drops it, so every caller asking for the same
 * ref gets the same object until it is removed.
 */
package com.jalvolio.report;

import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The business object of an SQL report: each report ref ("Persistent.&lt;id&gt;") has its own,
 * whose attributes describe the columns its query returns.
 */
public class SQLReportBusinessObjectDefinition extends BusinessObjectDefinition<Persistent>
{
    private static final long serialVersionUID = 1L;

    /**
     * The start of the refs of SQL reports.
     */
    public static final String PREFIX = "Persistent.";

    /**
     * A concurrent map, so lookups and inserts from several threads need no locking.
     */
    private static final Map<String, SQLReportBusinessObjectDefinition> s_instancesByRef =
        new ConcurrentHashMap<String, SQLReportBusinessObjectDefinition>();

    public SQLReportBusinessObjectDefinition()
    {
        super(Persistent.class.getName());
    }

    /**
     * @return the definition of the SQL report with the ref, created on first use
     */
    public static SQLReportBusinessObjectDefinition getInstanceForRef(String ref)
    {
        SQLReportBusinessObjectDefinition bod = s_instancesByRef.get(ref);
        if (bod == null) {
            bod = new SQLReportBusinessObjectDefinition();
            // putIfAbsent settles a race: if another thread stored a definition for the ref
            // between the get and here, that one is kept and returned and the new one is
            // discarded.
            SQLReportBusinessObjectDefinition existing = s_instancesByRef.putIfAbsent(ref, bod);
            if (existing != null) {
                bod = existing;
            }
        }
        return bod;
    }

    /**
     * Forgets the definition of a report (when the report is deleted or its query changes).
     */
    public static void removeInstanceForRef(String ref)
    {
        s_instancesByRef.remove(ref);
    }
}
