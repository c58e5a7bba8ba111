/*
 * Wraps a pooled JDBC connection and records which thread took it, when, and that thread's stack
 * at that moment, so leaks and long holds can be traced. A close() from callers commits and hands
 * the connection back to the owning pool. Only the pool uses internalClose, which closes the
 * wrapped connection itself.
 */
package com.jalvolio.jdbc;

import com.jalvolio.config.SystemProperties;
import com.jalvolio.log.Logger;
import com.jalvolio.thread.ThreadUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;

public class ConnectionInUse
    extends ConnectionWrapper {
  private static final Logger s_log = Logger.getLogger(
      ConnectionInUse.class.getName());

  private ConnectionPool _pool;
  private Thread _acquiredBy;
  private Date _dateAcquired;
  private StackTraceElement[] _stackTraceAtAcquisition;

  ConnectionInUse(ConnectionPool pool, Connection con) {
    super(con);
    _pool = pool;
    _acquiredBy = Thread.currentThread();
    _dateAcquired = new Date();
    // Captured at construction, so it shows the code that asked the pool for the connection.
    _stackTraceAtAcquisition = _acquiredBy.getStackTrace();
    if (SystemProperties.ENABLE_CC_LOGS) {
      s_log.info("zz ConnectionInUse() new con this-" + this);
    }
  }

  public Thread getAcquiredBy() {
    return _acquiredBy;
  }

  public Date getDateAcquired() {
    return _dateAcquired;
  }

  public String getStackTraceAtAcquisition() {
    return ThreadUtil.getStackTraceString(_stackTraceAtAcquisition);
  }

  public StackTraceElement[] getStackTraceElementsAtAcquisition() {
    return _stackTraceAtAcquisition;
  }

  /**
   * Reads the acquiring thread's current stack, which shows what that thread is doing now rather
   * than where it took the connection.
   */
  public String getStackTraceNow() {
    return ThreadUtil.getStackTraceString(_acquiredBy.getStackTrace());
  }

  public StackTraceElement[] getStackTraceElementsNow() {
    return _acquiredBy.getStackTrace();
  }

  /**
   * Logs a warning, then returns the connection with commit=true, so work done on it is committed
   * rather than rolled back.
   */
  public void close()
      throws SQLException {
    if (SystemProperties.ENABLE_CC_LOGS) {
      s_log.info("zz ConnectionInUse.close() this-" + this);
    }

    s_log.warn("close called directly on " + this);
    _pool.returnConnection(this, true);
  }

  /**
   * Closes the wrapped connection directly, without calling returnConnection again as close()
   * would.
   */
  void internalClose()
      throws SQLException {
    if (SystemProperties.ENABLE_CC_LOGS) {
      s_log.info("zz ConnectionInUse.internalClose() entry this-" + this);
    }
    getConnection().close();
    if (SystemProperties.ENABLE_CC_LOGS) {
      s_log.info("zz ConnectionInUse.internalClose() exit this-" + this);
    }
  }

  public String toString() {
    StringBuffer sb = new StringBuffer();

    sb.append("ConnectionInUse@");
    sb.append(System.identityHashCode(this));
    sb.append(", acquired ");
    sb.append(_dateAcquired);
    sb.append(",");
    // Date.toString shows only whole seconds, so the millisecond part is appended separately; for
    // example, a time of 12345 ms adds ",345".
    sb.append(_dateAcquired.getTime() % 1000);
    sb.append(" by ");
    sb.append(_acquiredBy);
    return sb.toString();
  }
}
