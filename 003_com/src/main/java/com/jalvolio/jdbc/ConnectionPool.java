/*
 * Hands out JDBC connections from a container-managed DataSource found through JNDI, wrapping each
 * one so it can be tracked, and keeps a list of the connections currently out. In
 * container-managed mode the constructor locates the DataSource and detects the database dialect
 * from a probe connection. Callers take a connection with getConnection and give it back with
 * returnConnection, which commits or rolls back, closes the underlying connection and drops it
 * from the in-use list. A direct close() on a ConnectionInUse takes the same path with commit.
 */
package com.jalvolio.jdbc;

import com.jalvolio.config.SystemProperties;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.jdbc.dialect.DatabaseDialect;
import com.jalvolio.log.simple.SimpleLogger;
import com.jalvolio.thread.ConnectionPoolMonitorScheduledService;
import com.jalvolio.ui.app.Application;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

public class ConnectionPool
    implements Cloneable {
  private static final SimpleLogger s_log = new SimpleLogger(ConnectionPool.class.getName());

  /**
   * Looked up relative to the environment context, not as an absolute name.
   */
  public static final String DATA_SOURCE_NAME = "jdbc/JalvolioDB";
  public static final String ROOT_CONTEXT = "java:/comp/env";

  /**
   * Form without the slash, tried only when the ROOT_CONTEXT lookup fails.
   */
  public static final String WAS_ROOT_CONTEXT = "java:comp/env";

  /**
   * Set only in the containerManaged branch of the constructor; otherwise it stays null.
   */
  private DataSource _ds = null;

  /**
   * Holds the wrapped connections handed out and not yet returned. Every access synchronizes on
   * the list itself.
   */
  protected ArrayList<Connection> _inUse = new ArrayList();

  protected ConnectionPool(boolean containerManaged) {
    if (SystemProperties.ENABLE_CC_LOGS) {
      s_log.info("zz ConnectionPool() entry-" + containerManaged);
    }
    // Sets a JVM-wide system property, visible to the whole process, before any connection is
    // opened here.
    System.setProperty("oracle.jdbc.V8Compatible", "true");

    if (containerManaged) {
      if (s_log.isDebugEnabled())
      {
        s_log.debug("Creating connection pool...");
      }
      Context initContext = null;
      try {
        initContext = new InitialContext();
      }
      catch (NamingException e) {
        s_log.error("Failed to create JNDI InitialContext", e);
        throw new RMRuntimeException(e);
      }

      Context envContext = null;
      try
      {
        if (s_log.isDebugEnabled()) {
          s_log.debug("Looking up java:/comp/env...");
        }
        // The slash form is tried first. A NamingException there falls through to the form without
        // the slash, and the error is logged and rethrown unchecked only if both fail.
        envContext = (Context)initContext.lookup(ROOT_CONTEXT);
      }
      catch (NamingException e) {
        try {
          if (s_log.isDebugEnabled()) {
            s_log.debug("Looking up java:comp/env...");
          }
          envContext = (Context)initContext.lookup(WAS_ROOT_CONTEXT);
        }
        catch (NamingException e2) {
          s_log.error("Unable to obtain initial JNDI context using \"" + ROOT_CONTEXT + "\" or " + "\"" + WAS_ROOT_CONTEXT + "\"", e2);

          throw new RMRuntimeException(e2);
        }
      }
      try {
        if (s_log.isDebugEnabled()) {
          s_log.debug("Looking up DataSource '" + DATA_SOURCE_NAME + "'...");
        }

        Object ds = envContext.lookup(DATA_SOURCE_NAME);

        this._ds = ((DataSource)ds);
        if (s_log.isDebugEnabled()) {
          s_log.debug("Obtained DataSource: " + this._ds);
        }
      }
      catch (NamingException e)
      {
        s_log.error("Failed to lookup container-managed JDBC " + "Data Source '" + DATA_SOURCE_NAME + "'", e);

        throw new RMRuntimeException(e);
      }

      // Runs only after the DataSource has been found, since it opens a connection from it.
      initDialect();
      if (SystemProperties.ENABLE_CC_LOGS)
        s_log.info("zz ConnectionPool() created.");
    }
  }

  /**
   * Opens one connection to read the product name and sets the global dialect by substring match
   * (MariaDB runs under the MYSQL dialect).
   * An unknown product throws, and the probe connection is always closed.
   */
  protected void initDialect()
  {
    Connection con = null;
    try
    {
      con = this._ds.getConnection();
      DatabaseMetaData dmd = con.getMetaData();
      String dbName = dmd.getDatabaseProductName().toLowerCase();
      if (s_log.isDebugEnabled()) {
        s_log.debug("Database product name: " + dbName);
      }
      // The tests run in this order, so a product name containing both "oracle" and "db2" gets
      // ORACLE.
      if (dbName.indexOf("oracle") != -1) {
        if (s_log.isDebugEnabled()) {
          s_log.debug("Database dialect auto-detected to be ORACLE");
        }
        DatabaseDialect.setDialect(DatabaseDialect.ORACLE);
      }
      else if (dbName.indexOf("mysql") != -1 || dbName.indexOf("mariadb") != -1) {
        if (s_log.isDebugEnabled()) {
          s_log.debug("Database dialect auto-detected to be MYSQL");
        }
        DatabaseDialect.setDialect(DatabaseDialect.MYSQL);
      }
      else if (dbName.indexOf("microsoft sql server") != -1) {
        if (s_log.isDebugEnabled()) {
          s_log.debug("Database dialect auto-detected to be SQLSERVER");
        }
        DatabaseDialect.setDialect(DatabaseDialect.SQLSERVER);
      }
      else if (dbName.indexOf("db2") != -1) {
        if (s_log.isDebugEnabled()) {
          s_log.debug("Database dialect auto-detected to be DB2");
        }
        DatabaseDialect.setDialect(DatabaseDialect.DB2);
      }
      else {
        throw new RMRuntimeException("Unrecognized " + "database product name: " + dbName);
      }
    }
    catch (SQLException e)
    {
      throw new RMRuntimeException(e);
    }
    finally {
      // A failure to close the probe connection is ignored so it does not hide the dialect result
      // or the original exception.
      if (con != null)
        try {
          con.close();
        }
        catch (SQLException localSQLException1)
        {
        }
    }
  }

  public List<Connection> getConnectionsInUse()
  {
    // Returns a copy taken under the lock, so callers can iterate it while other threads add or
    // remove connections.
    synchronized (this._inUse) {
      return new ArrayList(this._inUse);
    }
  }

  protected void addConnectionInUse(Connection con) {
    synchronized (this._inUse) {
      this._inUse.add(con);
      if (SystemProperties.ENABLE_CC_LOGS)
        s_log.info("zz ConnectionPool.addConnectionInUse() con,_inUse-" + con + ":" + this._inUse);
    }
  }
  private void removeConnectionInUse(Connection con) {
    synchronized (this._inUse) {
      boolean result = this._inUse.remove(con);
      if (SystemProperties.ENABLE_CC_LOGS) {
        s_log.info("zz ConnectionPool.removeConnectionInUse() con,_inUse,result-" + con + ":" + this._inUse + ":" + result);
      }
    }
  }

  public Connection getConnection()
  {
    try {
      Connection con = this._ds.getConnection();
      // Auto-commit is off, so work on the connection is committed only through
      // returnConnection(..., true).
      con.setAutoCommit(false);

      // On SQL Server, NOCOUNT is turned off so that statements report their row counts.
      if (DatabaseDialect.getDialect() == DatabaseDialect.SQLSERVER) {
        Statement stmt = con.createStatement();
        stmt.executeUpdate("SET NOCOUNT OFF");
        stmt.close();
      }

      Application app = Application.getInstance();
      // While the application is tracing, a TracedConnection wrapper is used instead of
      // ConnectionInUse; either wrapper is added to the in-use list.
      if ((app != null) && (app.isTracing())) {
        con = new TracedConnection(this, con);
        if (SystemProperties.ENABLE_CC_LOGS)
          s_log.info("zz ConnectionPool.getConnection() new tracedcon-" + con);
      }
      else {
        con = new ConnectionInUse(this, con);
        if (SystemProperties.ENABLE_CC_LOGS) {
          s_log.info("zz ConnectionPool.getConnection() new ConnectionInUse-" + con);
        }
      }
      addConnectionInUse(con);
      return con;
    }
    catch (Throwable t) {
      s_log.error(t);
      StringBuffer message = new StringBuffer();
      message.append("Failed to obtain a connection from the container-managed DataSource: ");

      message.append(t.getMessage());
      message.append("\n");
      message.append(ConnectionPoolMonitorScheduledService.getDiagnosticSummary());

      throw new RMRuntimeException(message.toString(), t);
    }
  }

  /**
   * Commit and rollback errors are only logged. The finally block still closes the connection and
   * removes it from the in-use list, so a failed commit does not leave it marked as in use.
   */
  public void returnConnection(Connection returned, boolean commit) {
    try {
      if (commit) {
        if (SystemProperties.ENABLE_CC_LOGS)
          s_log.info("zz ConnectionPool.returnConnection() commiting, returned-" + returned);
        returned.commit();
      } else {
        if (SystemProperties.ENABLE_CC_LOGS)
          s_log.info("zz ConnectionPool.returnConnection() rollback, returned-" + returned);
        returned.rollback();
      }
    } catch (Throwable t) {
      if (SystemProperties.ENABLE_CC_LOGS)
        s_log.info("zz ConnectionPool.returnConnection() Throwable-" + t);
      s_log.warn("" + t);
    }
    finally {
      closeConnection(returned);
      removeConnectionInUse(returned);
    }
  }

  /**
   * A ConnectionInUse is closed through internalClose so that its own close(), which would call
   * returnConnection again, is not used; other connections get close(). Errors are logged, not
   * thrown.
   */
  protected void closeConnection(Connection con) {
    try {
      if ((con instanceof ConnectionInUse)) {
        if (SystemProperties.ENABLE_CC_LOGS)
          s_log.info("zz ConnectionPool.closeConnection() internalClosing, con-" + con);
        ((ConnectionInUse)con).internalClose();
      } else {
        if (SystemProperties.ENABLE_CC_LOGS)
          s_log.info("zz ConnectionPool.closeConnection() con.close, con-" + con);
        con.close();
      }
    } catch (Throwable t) {
      if (SystemProperties.ENABLE_CC_LOGS)
        s_log.info("zz ConnectionPool.closeConnection() Throwable-" + t);
      s_log.warn("" + t);
    }
  }

  /**
   * Scans a snapshot of the in-use list for connections taken by the calling thread and logs each
   * one as a leak. It only logs them; nothing is returned, closed or removed.
   */
  public void returnLeakedConnections() {
    Thread t = Thread.currentThread();
    Iterator iterator = getConnectionsInUse().iterator();
    while (iterator.hasNext()) {
      ConnectionInUse ciu = (ConnectionInUse)iterator.next();
      if (SystemProperties.ENABLE_CC_LOGS)
        s_log.info("zz ConnectionPool.returnLeakedConnections() looping cons-" + ciu);
      if (ciu.getAcquiredBy() == t) {
        if (SystemProperties.ENABLE_CC_LOGS)
          s_log.info("zz ConnectionPool.returnLeakedConnections() Connection leak detected-" + ciu);
        s_log.error("Connection leak detected: ignoring " + ciu);
      }
    }
  }

  public String getPassword()
  {
    try {
      // DataSource declares no password getter, so the method is called by reflection. Any
      // failure, such as the method being absent, is logged and "" is returned.
      Method m = this._ds.getClass().getMethod("getPassword", new Class[0]);

      return (String)m.invoke(this._ds, new Object[0]);
    }
    catch (Throwable t) {
      s_log.error(t); }
    return "";
  }

  public String getDbDriver() {
    try {
      // Same reflective pattern as getPassword: returns "" after logging if the DataSource has no
      // such method or the call fails.
      Method m = this._ds.getClass().getMethod(
          "getDriverClassName", new Class[0]);

      return (String)m.invoke(this._ds, new Object[0]);
    }
    catch (Throwable t) {
      s_log.error(t); }
    return "";
  }

  private void dump(String header)
  {
  }
}
