/*
 * Holds the single ConnectionPool of the JVM, created lazily by getConnectionPool with
 * double-checked locking on the volatile _pool. The choice between a stand-alone pool and the
 * container pool is made once, at first use, from the system property and the unit test mode;
 * setConnectionPool replaces the pool afterwards.
 */
package com.jalvolio.jdbc;

import com.jalvolio.log.Logger;
import com.jalvolio.util.Mode;

/**
 * Makes the connection pool of the system, once: the container's data source (JNDI
 * jdbc/JalvolioDB) in an application server; outside one (unit tests, or when the system property
 * jalvolio.jdbc.properties names a properties file) a stand-alone pool over the JDBC driver, set
 * up from that file ("jalvolio" when unnamed).
 */
public class ConnectionPoolFactory
{
  private static final Logger s_log = Logger.getLogger(ConnectionPoolFactory.class.getName());

  /** Names the properties file (without ".properties") of a stand-alone pool. */
  public static final String STAND_ALONE_PROPERTIES = "jalvolio.jdbc.properties";

  private static final ConnectionPoolFactory s_instance = new ConnectionPoolFactory();

  private volatile ConnectionPool _pool;

  private ConnectionPoolFactory()
  {
  }

  public static ConnectionPoolFactory getInstance()
  {
    return s_instance;
  }

  public ConnectionPool getConnectionPool()
  {
    ConnectionPool pool = _pool;
    if (pool == null)
    {
      // The second read inside the lock stops two threads that both saw null from building two
      // pools; reading _pool into a local keeps the usual path to one volatile read.
      synchronized (this)
      {
        pool = _pool;
        if (pool == null)
        {
          String propertiesName = System.getProperty(STAND_ALONE_PROPERTIES);
          if (propertiesName != null || Mode.isUnitTest())
          {
            if (propertiesName == null)
            {
              // Unit tests without the property fall back to jalvolio.properties.
              propertiesName = "jalvolio";
            }
            s_log.info("Using a stand-alone connection pool set up from " + propertiesName + ".properties");
            pool = new StandAloneConnectionPool(propertiesName);
          }
          else
          {
            pool = new ConnectionPool(true);
          }
          _pool = pool;
        }
      }
    }
    return pool;
  }

  /**
   * Uses the given pool from now on, e.g. a stand-alone pool set up by a utility.
   */
  public synchronized void setConnectionPool(ConnectionPool pool)
  {
    _pool = pool;
  }
}
