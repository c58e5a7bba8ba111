/*
 * Lets Hibernate borrow and return JDBC connections through the application's shared pool rather
 * than managing its own. Each get and close call goes to the pool held by the factory singleton,
 * and is logged first when the cc-log switch is on.
 */
package com.jalvolio.or.hibernate;

import com.jalvolio.config.SystemProperties;
import com.jalvolio.jdbc.ConnectionPoolFactory;
import com.jalvolio.log.Logger;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import org.hibernate.HibernateException;
import org.hibernate.connection.ConnectionProvider;

public class HibernateConnectionProvider implements ConnectionProvider {
  private static final Logger s_log = Logger.getLogger(HibernateConnectionProvider.class.getName());
  
  /**
   * Hibernate's connection properties are ignored; every connection comes from the pool the
   * factory supplies.
   */
  public void configure(java.util.Properties props) throws HibernateException {
  }
  
  public Connection getConnection() throws SQLException {
    if (SystemProperties.ENABLE_CC_LOGS) {
      s_log.info("zz HibernateConnectionProvider.getConnection().");
    }
    return ConnectionPoolFactory.getInstance().getConnectionPool().getConnection();
  }
    
  public void closeConnection(Connection con) throws SQLException {
    if (SystemProperties.ENABLE_CC_LOGS) {
      s_log.info("zz HibernateConnectionProvider.closeConnection(),con-"+con);
    }
    ConnectionPoolFactory.getInstance().getConnectionPool().returnConnection(con, false);
  }
  
  /**
   * Does nothing, so the shared pool keeps running when Hibernate shuts this provider down.
   */
  public void close() throws HibernateException {
  }
  
  /**
   * Reporting no aggressive-release support tells Hibernate not to hand a connection back after
   * each single statement.
   */
  public boolean supportsAggressiveRelease() { return false; }
}
