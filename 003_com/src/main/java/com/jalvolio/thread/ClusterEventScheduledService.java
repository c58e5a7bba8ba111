/*
 * Polls the cluster event table on a fixed interval and dispatches each new row to its event
 * type's handler. The first run only records the highest event id of the cluster, so events
 * written before that run are never handled. Each later run fetches the rows above that id in id
 * order and advances the id row by row.
 */
package com.jalvolio.thread;

import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.jdbc.Row;
import com.jalvolio.log.Logger;
import com.jalvolio.security.AdminUser;
import com.jalvolio.system.Cluster;
import com.jalvolio.system.ClusterEvent;
import com.jalvolio.system.event.EventType;
import com.jalvolio.ui.app.Application;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.util.ServerType;

/**
 * Reads, every 5 seconds, the cluster events broadcast to this node's cluster since the last read
 * and runs the handler of each whose type this node's server type handles. Events broadcast
 * before the node started are not run.
 */
class ClusterEventScheduledService extends ScheduledService
{
    private static final Logger s_log = Logger.getLogger(ClusterEventScheduledService.class.getName());

    private static final long INTERVAL = 5000L;

    /**
     * The last event id seen; -1 until the first run has read the cluster's maximum.
     */
    private long _lastEventId = -1;

    ClusterEventScheduledService()
    {
        super("Cluster Event Service", false);
    }

    @Override
    protected void execute()
    {
        Cluster cluster = Cluster.getInstance();
        if (cluster == null)
        {
            // Without a cluster nothing is read, and the marker stays as it is.
            return;
        }
        String table = ClusterEvent.DEFINITION.getTableMapping();
        String id = ClusterEvent.ID.getMapping();
        String clusterColumn = foreignKeyColumn(ClusterEvent.CLUSTER.getMapping());
        if (_lastEventId < 0)
        {
            ResultSet rs = JDBCUtil.executeQuery("SELECT MAX(" + id + ") FROM " + table + " WHERE " + clusterColumn + " = ?", cluster.getId());
            Object max = rs.getRowCount() == 0 ? null : rs.getRow(0).getValue(0);
            // With no events for the cluster, MAX returns null and the marker starts at 0.
            _lastEventId = max == null ? 0 : ((Number) max).longValue();
            // Returns without handling anything, so the first events handled are those written
            // after this read.
            return;
        }
        ResultSet rs = JDBCUtil.executeQuery("SELECT " + id + ", " + ClusterEvent.EVENT_TYPE.getMapping() + ", "
                + ClusterEvent.EVENT_DATA.getMapping() + " FROM " + table + " WHERE " + clusterColumn + " = ? AND " + id
                + " > ? ORDER BY " + id, cluster.getId(), Long.valueOf(_lastEventId));
        ServerType serverType = ServerType.getInstance();
        for (int i = 0; i < rs.getRowCount(); i++)
        {
            Row row = rs.getRow(i);
            // The marker advances before the type check and before handling, so skipped, unknown
            // and failing events are never read again.
            _lastEventId = ((Number) row.getValue(0)).longValue();
            EventType type = EventType.getEventType(row.getString(1));
            // Types this process does not know, or whose server types exclude this process, are
            // skipped.
            if (type == null || !type.isHandledBy(serverType))
            {
                continue;
            }
            handle(type, row.getString(2));
        }
    }

    private void handle(EventType type, String eventData)
    {
        Application app = null;
        try
        {
            // The authenticated application exists only while the handler runs; the finally block
            // disposes of it even when the handler throws.
            if (type.isRequiresApplicationInstance())
            {
                app = Application.createAuthenticatedInstance(AdminUser.getInstance());
            }
            s_log.debug("Handling cluster event " + type + (eventData == null ? "" : " (" + eventData + ")"));
            type.getHandler().handleEvent(eventData);
        }
        catch (Throwable t)
        {
            // Throwable is caught so that one failing handler does not stop the later rows of this
            // run.
            s_log.error("Cluster event " + type + " failed", t);
        }
        finally
        {
            if (app != null)
            {
                app.dispose();
            }
        }
    }

    private static String foreignKeyColumn(String mapping)
    {
        // Same parsing as EventType.foreignKeyColumn: "CLUSTER_EVENT.CLUSTER_ID=CLUSTER.ID" gives
        // "CLUSTER_ID".
        String fk = mapping.substring(0, mapping.indexOf('=')).trim();
        int dot = fk.indexOf('.');
        return dot == -1 ? fk : fk.substring(dot + 1);
    }

    @Override
    protected long getSleepInterval()
    {
        return INTERVAL;
    }
}
