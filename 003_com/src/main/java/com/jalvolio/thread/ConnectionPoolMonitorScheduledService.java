/*
 * Scans the pool's connections in use on each run and warns about every one held past LONG_HELD.
 * It keeps no state, so a connection that is still held is reported again on every run.
 * getDiagnosticSummary returns the same data on demand as text, covering all connections in use
 * rather than only the long-held ones.
 */
package com.jalvolio.thread;

import com.jalvolio.jdbc.ConnectionInUse;
import com.jalvolio.jdbc.ConnectionPoolFactory;
import com.jalvolio.log.Logger;

import java.sql.Connection;
import java.util.Date;
import java.util.List;

/**
 * Watches the connections taken from the pool: every minute (or when woken) it logs those held
 * longer than five minutes, with the stack that took them, to find connections never returned.
 */
public class ConnectionPoolMonitorScheduledService extends ScheduledService
{
    private static final Logger s_log = Logger.getLogger(ConnectionPoolMonitorScheduledService.class.getName());

    private static final long INTERVAL = 60000L;
    /** A connection held longer is reported. */
    private static final long LONG_HELD = 5 * 60000L;

    ConnectionPoolMonitorScheduledService()
    {
        super("Connection Pool Monitor Service", false);
    }

    @Override
    protected void execute()
    {
        // One time stamp serves the whole scan, so every connection is measured against the same
        // instant.
        long now = System.currentTimeMillis();
        for (Connection con : ConnectionPoolFactory.getInstance().getConnectionPool().getConnectionsInUse())
        {
            // Connections that are not ConnectionInUse carry no acquisition data and are skipped.
            if (con instanceof ConnectionInUse)
            {
                ConnectionInUse ciu = (ConnectionInUse) con;
                long held = now - ciu.getDateAcquired().getTime();
                // The test is strictly greater, so a connection held exactly 300000 ms is not
                // reported. The division truncates, so 301999 ms is logged as 301s.
                if (held > LONG_HELD)
                {
                    s_log.warn("Connection held for " + (held / 1000) + "s by " + ciu.getAcquiredBy().getName()
                            + ", taken at:\n" + ciu.getStackTraceAtAcquisition());
                }
            }
        }
    }

    @Override
    protected long getSleepInterval()
    {
        return INTERVAL;
    }

    /**
     * The connections in use now: how many, and who holds each since when.
     */
    public static String getDiagnosticSummary()
    {
        List<Connection> inUse;
        try
        {
            inUse = ConnectionPoolFactory.getInstance().getConnectionPool().getConnectionsInUse();
        }
        catch (RuntimeException e)
        {
            // A failure to reach the pool becomes part of the returned text instead of
            // propagating.
            return "Connections in use: unknown (" + e + ")";
        }
        StringBuilder sb = new StringBuilder();
        // The count includes connections of both kinds.
        sb.append("Connections in use: ").append(inUse.size()).append('\n');
        for (Connection con : inUse)
        {
            if (con instanceof ConnectionInUse)
            {
                ConnectionInUse ciu = (ConnectionInUse) con;
                Date acquired = ciu.getDateAcquired();
                sb.append("  held by ").append(ciu.getAcquiredBy().getName()).append(" since ").append(acquired).append('\n');
                sb.append(ciu.getStackTraceAtAcquisition());
            }
            else
            {
                // Connections without acquisition data are listed by their toString only.
                sb.append("  ").append(con).append('\n');
            }
        }
        return sb.toString();
    }
}
