/*
 * Runs low-priority daemon threads that wait for an interval chosen by each subclass and then call
 * its execute(). startServices starts a fixed set of these services once per process, picked by
 * mode and server type. It keeps the connection monitor and job scheduler in static fields so
 * other code can wake them early. executeQuery and executeUpdate give subclasses one-shot SQL
 * through a pooled connection.
 */
package com.jalvolio.thread;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.jdbc.ConnectionPoolFactory;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.log.Logger;
import com.jalvolio.security.AdminUser;
import com.jalvolio.ui.app.Application;
import com.jalvolio.util.Mode;
import com.jalvolio.util.ServerType;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public abstract class ScheduledService extends Thread
{
    private static final Logger s_log = Logger.getLogger(ScheduledService.class.getName());
    
    /**
     * Makes startServices start its threads only on the first call; later calls do nothing.
     */
    private static boolean s_started = false;
    /**
     * Stays null in design mode, in unit tests, and on server types other than integrated and job
     * servers.
     */
    private static JobSchedulerScheduledService s_jobSched;
    private static ConnectionPoolMonitorScheduledService s_conMon;
    
    /**
     * When true, each pass runs with an Application authenticated as the admin user, created
     * lazily and disposed just before the next sleep.
     */
    private boolean _createApplicationInstanceBeforeExecuting;
    private boolean _execute = false;

    protected ScheduledService(String name, boolean createApplicationInstanceBeforeExecuting)
    {
        super(name);
        
        _createApplicationInstanceBeforeExecuting = createApplicationInstanceBeforeExecuting;

        // Daemon threads let the JVM exit while these endless loops are still running, and
        // priority 1 is Thread.MIN_PRIORITY.
        setDaemon(true);
        setPriority(1);
    }
    
    public static synchronized void startServices()
    {
        if (!s_started)
        {
            s_started = true;

            // In design mode none of the monitoring or scheduling services start, but the cluster
            // event service below still can.
            if (!Mode.isDesign())
            {
                new ThreadUtilizationScheduledService().start();
                new MemoryLoggerScheduledService().start();
                s_conMon = new ConnectionPoolMonitorScheduledService();
                s_conMon.start();
                new HeartbeatScheduledService().start();
    
                switch (ServerType.getInstance())
                {
                    case INTEGRATED_SERVER:
                    case JOB_SERVER:
                        if (!Mode.isUnitTest())
                        {
                            s_jobSched = new JobSchedulerScheduledService();
                            s_jobSched.start();
                        }
    
                        break;
                }
            }

            switch (ServerType.getInstance())
            {
                case INTEGRATED_SERVER:
                case JOB_SERVER:
                case APP_SERVER:
                case DESIGN_CONSOLE:
                    new ClusterEventScheduledService().start();
                    break;
            }
        }
    }

    @Override
    public final void run()
    {
        Application app = null;

        while (true)
        {
            // Reset each cycle, including when a failed Application creation breaks out of the
            // inner loop while this is still true.
            _execute = false;

            long sleepInterval = getSleepInterval();

            // An interval of zero or less skips both the wait and the disposal, so the service
            // loops again at once and keeps its Application across passes.
            if (sleepInterval > 0)
            {
                if (app != null)
                {
                    // The Application is dropped only right before sleeping, so back-to-back
                    // passes caused by wakeups reuse it; leaked pool connections are reclaimed
                    // afterwards.
                    app.dispose();
                    app = null;
                    ConnectionPoolFactory.getInstance().getConnectionPool().returnLeakedConnections();
                }

                synchronized (this)
                {
                    try
                    {
                        // Returns after the interval elapses or when wakeup() calls notifyAll;
                        // interrupts are swallowed and treated like a timeout.
                        wait(sleepInterval);
                    }
                    catch (InterruptedException ignore)
                    {
                    }
                }
            }

            _execute = true;

            while (_execute)
            {
                // If creating the Application fails, the error is logged and the service goes back
                // to sleep instead of running execute() without it.
                if (_createApplicationInstanceBeforeExecuting && app == null)
                {
                    try
                    {
                        app = Application.createAuthenticatedInstance(AdminUser.getInstance());
                    }
                    catch (Throwable t)
                    {
                        s_log.error(t);
                        break;
                    }
                }

                // Cleared before execute() so that a wakeup() arriving during the pass sets it
                // again and causes one more pass without sleeping.
                _execute = false;

                try
                {
                    long t0 = System.currentTimeMillis();
                    execute();
                    long t1 = System.currentTimeMillis();

                    // Timing is logged only for services that sleep a minute or more; for example,
                    // a 60000 ms interval logs every pass and a 30000 ms one never does.
                    if (getSleepInterval() >= 60000L)
                    {
                        s_log.debug("Executed " + getName() + " in " + (t1 - t0) + "ms");
                    }
                }
                catch (Throwable t)
                {
                    s_log.error(t);
                }
            }
        }
    }

    public static void wakeupConnectionMonitorService()
    {
        s_conMon.wakeup();
    }

    public static void wakeupJobSchedulerService()
    {
        // Null when startServices did not create the job scheduler, in which case the call does
        // nothing.
        if (s_jobSched != null)
        {
            s_jobSched.wakeup();
        }
    }

    /**
     * Synchronized so notifyAll holds the monitor that run() waits on; setting the flag also makes
     * a wakeup during execute() trigger an extra pass.
     */
    protected final synchronized void wakeup()
    {
        _execute = true;
        notifyAll();
    }

    public static JobSchedulerScheduledService getJobSchedulerService()
    {
        return s_jobSched;
    }

    /**
     * Borrows a pooled connection and wraps the JDBC result in the framework ResultSet. The
     * finally block closes the statement and returns the connection before the wrapper reaches the
     * caller. SQLException is rethrown unchecked as RMRuntimeException.
     */
    protected static ResultSet executeQuery(String sql)
    {
        Statement stmt = null;
        Connection con = ConnectionPoolFactory.getInstance().getConnectionPool().getConnection();

        try
        {
            stmt = con.createStatement();

            return new ResultSet(stmt.executeQuery(sql), true);
        }
        catch (SQLException e)
        {
            throw new RMRuntimeException(e);
        }
        finally
        {
            if (stmt != null)
            {
                try
                {
                    stmt.close();
                }
                catch (SQLException e)
                {
                    s_log.error(e);
                }
            }

            ConnectionPoolFactory.getInstance().getConnectionPool().returnConnection(con, true);
        }
    }

    /**
     * Unlike executeQuery, a SQLException from creating or running the statement reaches the
     * caller unchanged; the statement and connection are still released in finally.
     */
    protected static int executeUpdate(String sql) throws SQLException
    {
        Statement stmt = null;
        Connection con = ConnectionPoolFactory.getInstance().getConnectionPool().getConnection();

        try
        {
            stmt = con.createStatement();

            int result = stmt.executeUpdate(sql);

            return result;
        }
        finally
        {
            if (stmt != null)
            {
                try
                {
                    stmt.close();
                }
                catch (SQLException e)
                {
                    s_log.error(e);
                }
            }

            ConnectionPoolFactory.getInstance().getConnectionPool().returnConnection(con, true);
        }
    }

    protected abstract void execute() throws Exception;

    protected abstract long getSleepInterval();
}
