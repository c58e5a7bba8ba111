/*
 * Writes this node's check-in time straight to its database row on each run.
 */
package com.jalvolio.thread;

import com.jalvolio.system.Node;
import com.jalvolio.util.JDBCUtil;

import java.sql.Timestamp;

/**
 * Records every 20 seconds that this node is alive (its last check-in), which the other nodes
 * read to tell active nodes from stopped ones.
 */
class HeartbeatScheduledService extends ScheduledService
{
    private static final long INTERVAL = 20000L;

    HeartbeatScheduledService()
    {
        super("Heartbeat Service", false);
    }

    @Override
    protected void execute()
    {
        Node node = Node.getInstance();
        // Only the last check-in column of the row with this node's id changes; each run
        // overwrites the previous time with the current one.
        JDBCUtil.executeUpdate("UPDATE " + Node.DEFINITION.getTableMapping() + " SET " + Node.LAST_CHECKIN.getMapping()
                + " = ? WHERE " + Node.ID.getMapping() + " = ?", new Timestamp(System.currentTimeMillis()), node.getId());
    }

    @Override
    protected long getSleepInterval()
    {
        return INTERVAL;
    }
}
