package com.jalvolio.util;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.jdbc.ConnectionPoolFactory;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.jdbc.Row;
import com.jalvolio.jdbc.SchemaManager;
import com.jalvolio.jdbc.dialect.DatabaseDialect;
import com.jalvolio.log.Logger;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.system.SystemInitializer;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Utility class for performing JDBC "convenience" operations. Methods should
 * support ORM and non-ORM operations.
 * <p>
 * The static pool reference should be replaced with the ORM pooled connections
 * whenever running within the context of an active transaction.
 *
 */
public class JDBCUtil {

  /** The logger. */
  private static final Logger s_log = Logger.getLogger(JDBCUtil.class.getName());

  /** The blob column names by table. */
  private static final Map<String, List<String>> s_blobColumnNamesByTable = new HashMap<String, List<String>>();

  /**
   * Executes a query against the database and returns the results in a {@link ResultSet}.
   * 
   * @param sql The SQL to execute.
   * @return The result. Never <code>null</code>.
   */
  public static ResultSet executeQuery(String sql) {
    return executeQuery(sql, (int[])null, null);
  }

  /**
   * Executes a query against the database and returns the results in a {@link ResultSet}.
   * 
   * @param sql The SQL to execute.
   * @param args The arguments. The character ? should be used in the SQL statement to specify where
   *          to insert a value. The number of args must be equal to the number of ? in the SQL.
   * @return The result. Never <code>null</code>.
   */
  public static ResultSet executeQuery(String sql, Object... args) {
    return executeQuery(sql, (int[])null, args);
  }
  
  /**
   * Executes a query against the database and returns the results in a {@link ResultSet}.
   * 
   * @param sql The SQL to execute.
   * @param types The type of each argument, or null. The array is treated as if it were an argument
   *          and handled as shown in {@link #executeUpdate(String, Connection, int[], Object[])}.
   * @param args The arguments. The character ? should be used in the sql statement to specify where
   *          to insert a value. The number of args must be equal to the number of ? in the SQL.
   * @return The result. Never <code>null</code>.
   */
  public static ResultSet executeQuery(String sql, int[] types, Object[] args) {
    // The ResultSet wrapper is built before the statement closes and the connection is returned,
    // so the rows remain readable afterwards.
    ConnectionProvider cp = new ConnectionProvider();
    try {
      return JDBCUtil.executeQuery(sql, cp.getConnection(), types, args);
    }
    finally {
      cp.returnConnection();
    }
  }

  /**
   * Executes a query against the database and returns the results in a {@link ResultSet}.
   * 
   * @param sql The SQL to execute.
   * @param con Use this connection instead of requesting one from the connection pool.
   * @return The result. Never <code>null</code>.
   */
  public static ResultSet executeQuery(String sql, Connection con) {
    return executeQuery(sql, con, null, null);
  }

  /**
   * Executes a query against the database and returns the results in a {@link ResultSet}.
   * 
   * @param sql The SQL to execute.
   * @param con Use this connection instead of requesting one from the connection pool.
   * @param types The type of each argument, or null. The array is treated as if it were an argument
   *          and handled as shown in {@link #executeUpdate(String, Connection, int[], Object[])}.
   * @param args The arguments, or null. The character ? should be used in the sql statement to
   *          specify where to insert a value. The number of args must be equal to the number of ?
   *          in the sql.
   * @return The result. Never <code>null</code>.
   */
  public static ResultSet executeQuery(String sql, Connection con, int[] types, Object[] args) {
    Statement stmt = null;
    try {
      // Before the system is initialized the logger may not be set up, so the SQL is echoed to
      // standard output.
      if (!SystemInitializer.isInitialized()) {
        System.out.println("Executing SQL: " + sql);
      }
      if (s_log.isDebugEnabled()) {
        s_log.debug(sql);
      }
      ResultSet result = null;
      if (types == null && args == null) {
        stmt = con.createStatement();
        // The JDBC result set is wrapped while the statement is still open; the finally block
        // closes the statement after the rows are read.
        result = new ResultSet(stmt.executeQuery(sql));
      }
      else {
        PreparedStatement pstmt = prepareStatement(con, sql, types, args);
        stmt = pstmt;
        result = new ResultSet(pstmt.executeQuery());
      }
      return result;
    }
    catch (SQLException e) {
      throw new RMRuntimeException(e);
    }
    finally {
      if (stmt != null) {
        try {
          stmt.close();
        }
        catch (SQLException e) {
          s_log.error(e);
        }
      }
    }
  }
  
  /**
   * Executes an insert statement. If the underlying database requires that we turn identity
   * inserts on (i.e, SQL server), we do this automatically by looking at the sql statement.
   * Ideally, we should do this through a metadata object, but this should be fine for
   * now. 
   *
   * @param sql The insert sql to execute
   */
  public static void executeInsert(String sql) {
    // Identity insert is requested only when the dialect is SQL Server.
    boolean setIdentityInsertOn = DatabaseDialect.getDialect() == DatabaseDialect.SQLSERVER;
    JDBCUtil.executeUpdate(sql, setIdentityInsertOn);
  }
  
  public static void executeInsert(String sql, boolean setIdentityInsertOn) {
    JDBCUtil.executeUpdate(sql, setIdentityInsertOn);
  }

  /**
   * Executes an insert/update/delete against the database. SQL Server identity inserts are not
   * turned on.
   * 
   * @param sql The SQL to execute.
   * @return The number of rows inserted/updated/deleted.
   */
  public static int executeUpdate(String sql) {
    return executeUpdate(sql, false);
  }
  
  public static int executeUpdate(String sql, Object... args) {
    return executeUpdate(sql, (int[])null, args);
  }
  
  /**
   * Executes an insert/update/delete against the database.
   * @param sql   The sql to execute
   * @param types The Jave SQL types
   * @param args  The objects
   * @return      The number of rows affected by execution
   */
  public static int executeUpdate(String sql, int[] types, Object[] args) {
    return JDBCUtil.executeUpdate(sql, false, types, args);
  }

  /**
   * Executes an insert/update/delete against the database.
   * 
   * @param sql The SQL to execute.
   * @param setIdentityInsertOn If the database should turn identity inserts on.
   * @return The number of rows inserted/updated/deleted.
   */
  public static int executeUpdate(String sql, boolean setIdentityInsertOn) {
    return executeUpdate(sql, setIdentityInsertOn, (int[])null, null);
  }

  /**
   * Executes an insert/update/delete against the database.
   * 
   * @param sql The SQL to execute.
   * @param setIdentityInsertOn If the database should turn identity inserts on.
   * @param types The type of each argument, or null. The array is treated as if it were an argument
   *          and handled as shown in {@link #executeUpdate(String, Connection, int[], Object[])}.
   * @param args The arguments, or null. The character ? should be used in the sql statement to
   *          specify where to insert a value. The number of args must be equal to the number of ?
   *          in the sql.
   * @return The number of rows inserted/updated/deleted.
   */
  public static int executeUpdate(String sql, boolean setIdentityInsertOn, int[] types, Object[] args) {
    ConnectionProvider cp = new ConnectionProvider();
    try {
      return executeUpdate(cp.getConnection(), sql, setIdentityInsertOn, types, args);
    }
    finally {
      cp.returnConnection();
    }
  }

  /**
   * Executes an insert/update/delete against the database.
   * 
   * @param con Use this connection instead of requesting one from the connection pool.
   * @param sql The SQL to execute.
   * @param setIdentityInsertOn If the database should turn identity inserts on.
   * @param types The type of each argument, or null. The array is treated as if it were an argument
   *          and handled as shown in {@link #executeUpdate(String, Connection, int[], Object[])}.
   * @param args The arguments, or null. The character ? should be used in the sql statement to
   *          specify where to insert a value. The number of args must be equal to the number of ?
   *          in the sql.
   * @return The number of rows inserted/updated/deleted or 0 for stored procedure calls.
   */
  public static int executeUpdate(Connection con, String sql, boolean setIdentityInsertOn, int[] types, Object[] args) {
    try {
      // Identity insert is switched on for the table before the insert, so explicit values can be
      // written to an identity column.
      if (setIdentityInsertOn) {
        // turn identity inserts on
        String tableName = getTableNameFromInsert(sql);
        try {
          JDBCUtil.executeUpdate("set identity_insert " + tableName + " on", con);
        }
        catch (SQLException e) {
          // only works on SQL Server, so fail gracefully
          s_log.warn(e.getMessage());
        }
      }
      // Identity insert is switched off again only when this statement succeeds; on SQLException
      // control goes to the catch, and the setting stays on for this connection.
      int numRowsAffected = JDBCUtil.executeUpdate(sql, con, types, args);
      if (setIdentityInsertOn) {
        // turn identity inserts back off
        String tableName = getTableNameFromInsert(sql);
        try {
          JDBCUtil.executeUpdate("set identity_insert " + tableName + " off", con);
        }
        catch (SQLException e) {
          // only works on SQL Server, so fail gracefully
          s_log.warn(e.getMessage());
        }
      }
      // In ORM batch mode on a connected instance the ORM owns the transaction and commits later;
      // otherwise each update is committed at once.
      if (
          !PersistenceService.isInstanceConnected() ||
          !PersistenceService.isBatchMode()) {
        con.commit();
      }
      return numRowsAffected;
    }
    catch (SQLException e) {
      s_log.error("An error occurred executing sql: " + sql, e);
      throw new RMRuntimeException(e);
    }
  }
  
  /**
   * Executes several insert update delete statements in a batch. 
   * Identity inserts are not turned on.
   *
   * @param sqls The sqls to execute
   * @return An array of updates with the affected row count for each statement
   */
  public static int[] executeBatchUpdate(List<String> sqls) {
    return executeBatchUpdate(sqls, false);
  }
  
  /**
   * Executes several insert update delete statements in a batch (Identity inserts optional). 
   *
   * @param sqls The sqls to execute
   * @param setIdentityInsertOn If the database should turn identity inserts on for this block
   * of updates
   * @return An array of updates with the affected row count for each statement
   */
  public static int[] executeBatchUpdate(List<String> sqls, boolean setIdentityInsertOn) {
    ConnectionProvider cp = new ConnectionProvider();
    Connection con = null;
    Statement stmt = null;
    try {
      con = cp.getConnection();
      
      if (setIdentityInsertOn) {
        // turn identity inserts on
        HashSet<String> tableNames = new HashSet<String>();
        // Each table is switched once no matter how many statements target it. Every statement
        // must be an INSERT with a column list, or getTableNameFromInsert throws.
        for (String updatSQL : sqls) {
          String tableName = JDBCUtil.getTableNameFromInsert(updatSQL);
          tableNames.add(tableName);
        }
        for (String tableName : tableNames) {
          try {
            JDBCUtil.executeUpdate("set identity_insert " + tableName + " on", con);
          }
          catch (SQLException e) {
            // only works on SQL Server, so fail gracefully
            s_log.warn(e.getMessage());
          }
        }
      }
      
      stmt = con.createStatement();
      for (String updatSQL : sqls) {
        if (s_log.isDebugEnabled()) {
          s_log.debug(updatSQL);
          System.out.println("Update SQL: "+ updatSQL);
        }
        stmt.addBatch(updatSQL);
      }
      
      int[] result = stmt.executeBatch();
      // The commit comes before identity insert is switched off, so the off statements run after
      // the committed batch.
      con.commit();
      
      if (setIdentityInsertOn) {
        // turn identity inserts back off
        HashSet<String> tableNames = new HashSet<String>();
        for (String updatSQL : sqls) {
          String tableName = JDBCUtil.getTableNameFromInsert(updatSQL);
          tableNames.add(tableName);
        }
        for (String tableName : tableNames) {
          try {
            JDBCUtil.executeUpdate("set identity_insert " + tableName + " off", con);
          }
          catch (SQLException e) {
            // only works on SQL Server, so fail gracefully
            s_log.warn(e.getMessage());
          }
        }
      }
      
      return result;
    } catch (SQLException e) {
      // con can be null only if getConnection itself threw.
      if (con != null) {
        try {
          con.rollback();
        }
        catch (SQLException sqle) {
          s_log.error(sqle);
        }
      }
      s_log.error("An error occurred executing sql: " + sqls, e);
      throw new RMRuntimeException(e);
    } finally {
      if (stmt != null) {
        try {
          stmt.close();
        }
        catch (SQLException e) {
          s_log.error(e);
        }
      }
      cp.returnConnection();
    }
  }
  
  /**
   * Executes several insert update delete statements in a batch. Note: This method does not
   * turn on Identity insert for SQL server.
   * 
   * @param sqls The sqls to execute
   * @param batchSize The size of the batches to use
   * @return An array of updates with the affected row count for each statement
   */
  public static Integer[] executeBatchUpdate(List<String> sqls, int batchSize) {
    Connection con = null;
    Statement stmt = null;
    try {
      // This overload always takes a pool connection and ignores any ORM connection, so it runs in
      // its own transaction.
      con = ConnectionPoolFactory.getInstance().getConnectionPool().getConnection();
      stmt = con.createStatement();
     
      int count = 0; // A counter for statements added to curent batch
      List<Integer> listOfArray = new ArrayList<Integer>();
     
      for (String updatSQL : sqls) {
        if (s_log.isDebugEnabled()) {
          s_log.debug(updatSQL);
        }
        // Add the SQL statement to the current batch
        stmt.addBatch(updatSQL);
       
        // Incrment the counter and execute when the correct number of statements
        // have been added to the current batch
        if(++count != 0 && count%batchSize == 0 ){
          // Execute current batch and clear statements in batch
          int[] tempResult = stmt.executeBatch();
          for(int i=0; i<tempResult.length ; i++) {
              listOfArray.add(tempResult[i]);
          }
          // clearBatch keeps flushed statements from being sent again by the next executeBatch.
          stmt.clearBatch();
        }
      }
      // Execute any statements in the current batch
      int[] tempResult = stmt.executeBatch();
      for(int i=0; i<tempResult.length; i++) {
        listOfArray.add(tempResult[i]);
      }
      Integer[] result = new Integer[listOfArray.size()];
      result = listOfArray.toArray(result);
      // commit after the batch executed
      con.commit();
      return result;
    } catch (SQLException e) {
      if (con != null) {
        try {
          con.rollback();
        }
        catch (SQLException sqle) {
          s_log.error(sqle);
        }
      }
      s_log.error("An error occurred executing sql: " + sqls, e);
      throw new RMRuntimeException(e);
    }
    finally {
      if (stmt != null) {
        try {
          stmt.close();
        }
        catch (SQLException e) {
          s_log.error(e);
        }
      }
    if(con!=null){
        ConnectionPoolFactory.getInstance().getConnectionPool().
        returnConnection(con, true);
        }
    }
  }
  
  /**
   * Executes an update against the database using a ";" seperated string of
   * statments
   * 
   * @param sql a ";" seperated string of statments
   * @return The affected row count for each statement.
   */
  public static int[] executeBatchUpdate(String sql) {
    return executeBatchUpdate(sql, false);
  }
  
  /**
   * Executes an update against the database using a ";" seperated string of
   * statments
   * 
   * @param sql a ";" seperated string of statments
   * @param setIdentityInsertOn If the database should turn identity inserts on
   * @return The affected row count for each statement.
   */
  public static int[] executeBatchUpdate(String sql, boolean setIdentityInsertOn) {
    ConnectionProvider cp = new ConnectionProvider();
    Connection con = null;
    Statement stmt = null;
    try {
      con = cp.getConnection();
      // The split is on every ';', including one inside a string literal; a trailing ';' adds no
      // empty statement because split drops trailing empty strings.
      String[] sqls = sql.split(";");
      
      if (setIdentityInsertOn) {
        // turn identity inserts on
        HashSet<String> tableNames = new HashSet<String>();
        for (String updatSQL : sqls) {
          String tableName = JDBCUtil.getTableNameFromInsert(updatSQL);
          tableNames.add(tableName);
        }
        for (String tableName : tableNames) {
          try {
            JDBCUtil.executeUpdate("set identity_insert " + tableName + " on", con);
          }
          catch (SQLException e) {
            // only works on SQL Server, so fail gracefully
            s_log.warn(e.getMessage());
          }
        }
      }
      
      stmt = con.createStatement();
      for (String updatSQL : sqls) {
        if (s_log.isDebugEnabled()) {
          s_log.debug(updatSQL);
        }
        stmt.addBatch(updatSQL);
      }
      
      int[] result = stmt.executeBatch();
      con.commit();
      
      if (setIdentityInsertOn) {
        // turn identity inserts back off
        HashSet<String> tableNames = new HashSet<String>();
        for (String updatSQL : sqls) {
          String tableName = JDBCUtil.getTableNameFromInsert(updatSQL);
          tableNames.add(tableName);
        }
        for (String tableName : tableNames) {
          try {
            JDBCUtil.executeUpdate("set identity_insert " + tableName + " off", con);
          }
          catch (SQLException e) {
            // only works on SQL Server, so fail gracefully
            s_log.warn(e.getMessage());
          }
        }
      }
      
      return result;
    } catch (SQLException e) {
      if (con != null) {
        try {
          con.rollback();
        }
        catch (SQLException sqle) {
          s_log.error(sqle);
        }
      }
      s_log.error("An error occurred executing sql: " + sql);
      throw new RMRuntimeException(e);
    } finally {
      if (stmt != null) {
        try {
          stmt.close();
        }
        catch (SQLException e) {
          s_log.error(e);
        }
      }
      cp.returnConnection();
    }
  }
  
  /**
   * Takes the text between " into" and the first "(" after it. For "INSERT INTO Foo (a) VALUES
   * (1)", " into" is at index 6, so the name starts at index 11 and reads "Foo" after trim. An
   * INSERT without a column list would take text up to the VALUES parenthesis.
   */
  private static String getTableNameFromInsert(String sql) {
    String lc = sql.toLowerCase();
    // The search runs on a lower-cased copy, but the name is cut from the original sql so its case
    // is kept. Both strings have the same length, so the indexes line up.
    int index1 = lc.indexOf(" into");
    if (index1 == -1) {
      throw new RMRuntimeException("Couldn't find ' into' within '" + sql + "'!");
    }
    int index2 = lc.indexOf("(", index1);
    if (index2 == -1) {
      throw new RMRuntimeException("Couldn't find '(' within '" + sql + "'!");
    }
    return sql.substring(index1 + 5, index2).trim();
  }

  /**
   * Executes an update against the database. No Object arguments are allowed
   * for simplicity in handling NULL values.
   * 
   * @param sql The SQL to execute.
   * @param con Use this connection instead of requesting one from the connection pool.
   * @return The number of rows inserted/updated/deleted.
   * @throws SQLException
   */
  public static int executeUpdate(String sql, Connection con) throws SQLException {
    return executeUpdate(sql, con, null, (Object[])null);
  }

  /**
   * Executes an update against the database. No Object arguments are allowed
   * for simplicity in handling NULL values.
   * 
   * @param sql The SQL to execute.
   * @param con Use this connection instead of requesting one from the connection pool.
   * @param types The type of each argument, or null. The types array must be the same length as the
   *          arguments array. For example, <code>{Types.VARCHAR, Types.INTEGER}</code>. If null,
   *          the argument types will be derived from Java types. This makes the performance
   *          better if types are specified rather than derived.
   * 
   *          Complex objects can by specified by using an array, whose length depends on the Java
   *          type being used. Supported objects (and their related array) include:
   * 
   *          <ul>
   *          <li>BIGINT</li> <li>BINARY</li> <li>BIT</li>
   *          <li>BLOB</code> - provide either 
   *          <code>byte[]<code>, an <code>InputStream<code> or <code>java.sql.Blob</code> (this method will not 
   *          close the stream).</li> 
   *          <li>BOOLEAN</li> <li>CHAR</li> 
   *          <li>CLOB</code> - provide either a 
   *          <code>Reader</code>, or <code>java.sql.Clob</code> 
   *          (this method will not close the reader).</li> 
   *          <li>DATE</code> - provide <code>java.sql.Date</code>, 
   *          <code>java.util.Date</code> or an <code>Object[]</code> containing a 
   *          <code>java.sql.Date</code> and a nullable <code>Calendar</code> instance (null instances
   *          results in system local time).</li> <li>DECIMAL</li> <li>FLOAT</li> <li>INTEGER</li>
   *          <li>LONGVARBINARY</li> <li>LONGVARCHAR</li> <li>REAL</li> <li>SMALLINT</li>
   *          <li><code>TIME</code> - provide either a <code>java.sql.Time</code> or array containing 
   *          <code>java.sql.Time</code> and <code>Calendar</code> instance (nullable, nulls
   *          result in system local time).</li> 
   *          <li><code>TIMESTAMP</code> - provide either a 
   *          <code>java.sql.Timestamp</code> or an array containing <code>java.sql.Timestamp</code> 
   *          and a <code>Calendar</code> instance (nullable, null results in system time).</li>
   *          <li><code>TINYINT</code></li> <li><code>VARBINARY</code> - provide either a Java object which 
   *          <code>byte[]</code> or a <code>InputStream<code> (this method will not close the
   *          stream).</li> <li><code>VARCHAR</code></li> <li><code>NULL</code> - provide either a 
   *          <code>java.sql.Types</code> (i.e., <code>java.sql.Types.VARCHAR</code>) or an array containing 
   *          a <code>java.sql.Types</code> and <code>String</code> for the fully-qualified SQL type name in
   *          DATALINK, STRUCT, and DISTINCT with the <code>java.sql.Types</code> specified first.</li>
   *          </ul>
   * 
   *          Other <code>Object</code> types, including STRUCT, JAVA_OBJECT, and DISTINCT,
   *          are not supported and cause this method to throw an <code>SQLException</code>.
   * 
   * @param args The arguments, or null. The character ? should be used in the sql statement to
   *          specify where to insert a value. The number of args must be equal to the number of ?
   *          in the sql.
   * @return The number of rows inserted/updated/deleted.
   * @throws SQLException
   */
  public static int executeUpdate(String sql, Connection con, int[] types, Object[] args)
      throws SQLException {
    Statement stmt = null;
    int result = 0;
    try {
      if (!SystemInitializer.isInitialized()) {
        System.out.println("Executing SQL: " + sql);
      }
      if (s_log.isDebugEnabled()) {
        s_log.debug(sql);
      }
      // Only the raw text is tested, so leading whitespace before "exec" sends the statement to
      // the later branches, while "call " is tested after trim.
      if (sql.toLowerCase().startsWith("exec")) {
        // Stored procedure calls leave result at 0; no row count is reported.
        executeStoredProcedure(con, sql);
      }
      else if (sql.trim().toLowerCase().startsWith("call ")) {
        stmt = con.prepareCall(sql);
        ((CallableStatement)stmt).execute();
      }
      else if (types == null && args == null) {
        stmt = con.createStatement();
        result = stmt.executeUpdate(sql);
      }
      else {
        PreparedStatement pstmt = prepareStatement(con, sql, types, args);
        stmt = pstmt;
        result = pstmt.executeUpdate();
      }
      return result;
    }
    finally {
      if (stmt != null) {
        try {
          stmt.close();
        }
        catch (SQLException e) {
          s_log.error(e);
        }
      }
    }
  }

  /**
   * A map which will hold the Java -> SQL type mapping for derivation of these types. These types
   * will be used if the user has provided no type array. If the underlying Java object is
   * null, the type is derived as OTHER.
   */
  private static final Map<Class<?>, Integer> typeMap = new HashMap<Class<?>, Integer>();

  /**
   * Initializes the map of important Java -> SQL types.
   */
  static {
    typeMap.put(Array.class, Types.ARRAY);
    typeMap.put(BigDecimal.class, Types.BIGINT);
    typeMap.put(Boolean.class, Types.BOOLEAN);
    typeMap.put(Blob.class, Types.BLOB);
    typeMap.put(Byte.class, Types.TINYINT);
    typeMap.put(byte[].class, Types.BLOB);
    typeMap.put(Character.class, Types.CHAR);
    typeMap.put(Clob.class, Types.CLOB);
    typeMap.put(java.sql.Date.class, Types.DATE);
    typeMap.put(Date.class, Types.DATE);
    typeMap.put(Double.class, Types.DOUBLE);
    typeMap.put(Float.class, Types.FLOAT);
    typeMap.put(Integer.class, Types.INTEGER);
    // Long and Short map to NUMERIC, which prepareStatement binds with setLong and setShort.
    typeMap.put(Long.class, Types.NUMERIC);
    typeMap.put(Reader.class, Types.CLOB);
    typeMap.put(RowId.class, Types.ROWID);
    typeMap.put(Short.class, Types.NUMERIC);
    typeMap.put(SQLXML.class, Types.SQLXML);
    typeMap.put(String.class, Types.VARCHAR);
    typeMap.put(Time.class, Types.TIME);
    typeMap.put(Timestamp.class, Types.TIMESTAMP);
    typeMap.put(URL.class, Types.DATALINK);
    typeMap.put(Object.class, Types.OTHER);
  }

  /**
   * This method returns an array of SQL types corresponding to the provided object.
   * 
   * @param args The Java objects from which SQL types are to be derived.
   * @return A non-null array of SQL types.
   */
  private static int[] deriveTypes(Object[] args) {
    int[] types = new int[args.length];
    for (int i = 0; i < args.length; i++) {
      Object value = args[i];
      // A null value is looked up as Object.class and so maps to Types.OTHER, which binds through
      // setObject(i, null).
      Class<?> clazz = (value != null ? value.getClass() : Object.class);
      // The lookup matches the exact runtime class only. A subclass, for example a concrete Blob
      // implementation or an InputStream, is not found and falls back to OTHER.
      Integer type = typeMap.get(clazz);
      if (type == null) {
        //
        // Check for non-null case of a sequence (special case here)
        //
        if (value instanceof Object[]) {
          // For an array argument only its first element is considered, since the array forms put
          // the value first, for example {Timestamp, Calendar}.
          Object[] tmp = (Object[])value;
          if (tmp.length >= 1) {
            value = tmp[0];
            type = typeMap.get(value != null ? value.getClass() : Object.class);
          }
        }
        if (type == null) {
          type = Types.OTHER;
        }
      }
      types[i] = type;
    }
    return types;
  }

  /**
   * This method executes a batch of SQL statements against the specified connection and should be
   * wrapped in a transaction. The SQL statements will all be of the same type, but will have
   * different values. For example:
   * 
   *          INSERT INTO X(Y) VALUES(A)
   *          INSERT INTO X(Y) VALUES(B)
   *          INSERT INTO X(Y) VALUES(C)
   * 
   *          is the expected format for the three sets of arguments ([A], [B], [C]).
   * 
   *          The types are derived from the first arguments row and reused for all following
   *          rows.
   * 
   * @param conn The connection on which to execute the batch.
   * @param sql The SQL to execute.
   * @param valueSet The set of argument sets to be provided.
   * @return The update counts, or null if the value set is null or empty.
   * @throws SQLException
   */
  public static int[] executeBatch(Connection conn, String sql, Collection<Object[]> valueSet)
      throws SQLException {
    // An empty or null collection returns null, not an empty array, so callers must check before
    // reading counts.
    if (valueSet != null && valueSet.size() != 0) {
      PreparedStatement ps = conn.prepareStatement(sql);
      try {
        int[] types = null;
        for (Object[] values : valueSet) {
          // Types are derived from the first row only, so every later row must hold the same Java
          // classes in the same positions. A null in the first row fixes that position to OTHER.
          if (types == null) {
            types = deriveTypes(values);
          }
          prepareStatement(ps, types, values, true);
        }
        // Nothing here commits; the caller owns the transaction. The statement, which the caller
        // never sees, is closed below.
        return ps.executeBatch();
      }
      finally {
        try {
          ps.close();
        }
        catch (SQLException e) {
          s_log.error(e);
        }
      }
    }
    return null;
  }

  /**
   * This method prepares a statement containing the sql provided with the values provided.
   * 
   * @param con The connection used to prepare the statement.
   * @param sql The SQL to be executed.
   * @param types The SQL types.
   * @param args The objects to bind.
   * @return A pstmt object corresponding to the one requested as bound with the objects specified.
   * @throws SQLException
   */
  public static PreparedStatement prepareStatement(Connection con, String sql, int[] types,
      Object[] args) throws SQLException {
    return prepareStatement(con.prepareStatement(sql), types, args, false);
  }

  /**
   * This method prepares a statement containing the sql of the pstmt provided and possibly adds
   * that statement provided to the batch provided.
   * 
   * @param pstmt The pstmt to have values bound to.
   * @param types The SQL types.
   * @param args The objects to bind.
   * @param isBatch True indicates that the current set of values is to be added to a batch. False
   *          indicates the current set is not added to a batch.
   * @throws SQLException
   */
  public static PreparedStatement prepareStatement(PreparedStatement pstmt, int[] types,
      Object[] args, boolean isBatch) throws SQLException {
    // Null args cannot be used to derive types or checked for length, so they are rejected before
    // any binding.
    if (args == null) {
      throw new NullPointerException("args may not be null");
    }
    if (types == null) {
      types = deriveTypes(args);
    }
    // Each argument needs exactly one type code; for example types {VARCHAR} with two args fails
    // here.
    if (types.length != args.length) {
      throw new SQLException("Number of types does not equal number of args.");
    }
    // The index is advanced as the argument is read, so from here on i is the 1-based JDBC
    // parameter index for args[i-1]. For example, the first argument is bound at parameter 1.
    for (int i = 0; i < types.length;) {
      int type = types[i];
      // After this line i is already one past the array position, which is why the default case
      // reports i-1 as the array index.
      Object o = args[i++];
      switch (type) {
      case Types.ARRAY: {
        pstmt.setArray(i, (Array)o);
        break;
      }
      case Types.BIGINT: {
        pstmt.setBigDecimal(i, (BigDecimal)o);
        break;
      }
      case Types.DECIMAL:
      case Types.NUMERIC: {
        // Integer, Long, Double, Float and Short are bound directly with their own setters. Only a
        // BigDecimal or a numeric String reaches setBigDecimal. Any other value, including null,
        // binds nothing for this parameter.
        BigDecimal bd = null;
        if (o instanceof BigDecimal) {
          bd = (BigDecimal)o;
        }
        else if (o instanceof Integer) {
          pstmt.setInt(i, (Integer)o);
        }
        else if (o instanceof Long) {
          pstmt.setLong(i, (Long)o);
        }
        else if (o instanceof Double) {
          pstmt.setDouble(i, (Double)o);
        }
        else if (o instanceof Float) {
          pstmt.setFloat(i, (Float)o);
        }
        else if (o instanceof Short) {
          pstmt.setShort(i, (Short)o);
        }
        else if (o instanceof String) {
          // A String here must parse as a number; new BigDecimal throws NumberFormatException
          // otherwise, for example for "12a".
          bd = new BigDecimal((String)o);
        }
        if (bd != null) {
          pstmt.setBigDecimal(i, bd);
        }
        break;
      }
      case Types.BINARY: {
        pstmt.setBinaryStream(i, (InputStream)o);
        break;
      }
      case Types.BIT:
      case Types.BOOLEAN: {
        pstmt.setBoolean(i, (Boolean)o);
        break;
      }
      case Types.BLOB: {
        // A byte array is wrapped in a stream because setBlob accepts an InputStream or a Blob,
        // not raw bytes.
        if (o instanceof byte[]) {
          ByteArrayInputStream in = new ByteArrayInputStream((byte[])o);
          pstmt.setBlob(i, in);
        }
        else if (o instanceof InputStream) {
          pstmt.setBlob(i, (InputStream)o);
        }
        else if (o instanceof Blob) {
          pstmt.setBlob(i, (Blob)o);
        }
        else if (o instanceof Object[]) {
          // The two-element form is {InputStream, Long length}; any other length is rejected
          // below.
          Object[] tmp = (Object[])o;
          if (tmp.length == 2) {
            InputStream in = (InputStream)tmp[0];
            Long length = (Long)tmp[1];
            pstmt.setBlob(i, in, length);
          }
          else {
            throw new SQLException("Incorrect number of arguments for setting BLOB at index ["+i+"].  Only a 2 element array with InputStream and length is supported.");
          }
        }
        else {
          // A null value with BLOB type is not matched by any branch and reaches this line, where
          // o.getClass() throws NullPointerException.
          throw new SQLException("Unsupported type for BLOB: ["+o.getClass().getCanonicalName()+"]");
        }
        break;
      }
      case Types.CHAR: {
        // Any object is turned into text, so a Character 'x' or the String "x" both pass. A longer
        // text such as "xy" is rejected.
        String c = (o == null ? null : o.toString());
        if (c != null && c.length() != 1) {
          throw new SQLException("CHAR must be null or one character in length.");
        }
        pstmt.setString(i, c);
        break;
      }
      case Types.CLOB: {
        if (o instanceof Reader) {
          pstmt.setClob(i, (Reader)o);
        }
        else if (o instanceof Clob) {
          pstmt.setClob(i, (Clob)o);
        }
        else if (o instanceof Object[]) {
          Object[] tmp = (Object[])o;
          if (tmp.length == 2) {
            Reader in = (Reader)tmp[0];
            Long length = (Long)tmp[1];
            pstmt.setClob(i, in, length);
          }
          else {
            throw new SQLException("Incorrect number of arguments for setting CLOB at index ["+i+"].  Only a 2 element array with Reader and length is supported.");
          }
        }
        else {
          // As with BLOB, a null CLOB value reaches this line and throws NullPointerException from
          // o.getClass().
          throw new SQLException("Unsupported type for CLOB: ["+o.getClass().getCanonicalName()+"]");
        }
        break;
      }
      case Types.DATALINK: {
        pstmt.setURL(i, (URL)o);
        break;
      }
      case Types.DATE: {
        if (o instanceof java.sql.Date) {
          pstmt.setDate(i, (java.sql.Date)o);
        }
        else if (o instanceof Date) {
          // A java.util.Date is converted using its millisecond value; setDate then drops the time
          // of day as java.sql.Date does.
          java.sql.Date d = new java.sql.Date(((Date)o).getTime());
          pstmt.setDate(i, d);
        }
        else if (o instanceof Object[]) {
          Object[] tmp = (Object[])o;
          if (tmp.length == 2) {
            java.sql.Date d = (java.sql.Date)tmp[0];
            Calendar c = (Calendar)tmp[1];
            pstmt.setDate(i, d, c);
          }
          else {
            throw new SQLException(
                "Object for DATE type must be a java.sql.Date or Array containing a java.sql.Date and Calendar.");
          }
        }
        // A DATE value that is neither a date nor an array binds nothing, and this parameter is
        // left unset.
        break;
      }
      case Types.DOUBLE: {
        pstmt.setDouble(i, (Double)o);
        break;
      }
      case Types.FLOAT:
      case Types.REAL: {
        pstmt.setFloat(i, (Float)o);
        break;
      }
      case Types.INTEGER: {
        pstmt.setInt(i, (Integer)o);
        break;
      }
      case Types.JAVA_OBJECT: {
        throw new SQLException("JAVA_OBJECT is unsupported.");
      }
      case Types.NULL: {
        // For NULL the argument is the SQL type code itself, for example Types.VARCHAR, not a
        // value to store.
        if (o instanceof Integer) {
          pstmt.setNull(i, (Integer)o);
        }
        else if (o instanceof Object[]) {
          Object[] tmp = (Object[])o;
          if (tmp.length == 2) {
            Integer sqlType = (Integer)tmp[0];
            String typeName = (String)tmp[1];
            pstmt.setNull(i, sqlType, typeName);
          }
          else {
            throw new SQLException(
                "Incorrect number of arguments for NULL SQL type.  Must be a single Integer or array containing an Integer and String.");
          }
        }
        else {
          throw new SQLException(
              "Object for NULL type must be an Integer or an array containing an Integer and a String.");
        }
        break;
      }
      case Types.LONGNVARCHAR:
      case Types.NCHAR:
      case Types.NVARCHAR: {
        pstmt.setNString(i, (String)o);
        break;
      }
      case Types.NCLOB: {
        if (o instanceof Reader) {
          pstmt.setNClob(i, (Reader)o);
        }
        else if (o instanceof NClob) {
          pstmt.setNClob(i, (NClob)o);
        }
        else if (o instanceof Object[]) {
          Object[] tmp = (Object[])o;
          if (tmp.length == 2) {
            Reader in = (Reader)tmp[0];
            Long length = (Long)tmp[1];
            pstmt.setNClob(i, in, length);
          }
          else {
            throw new SQLException("Incorrect number of arguments for setting NCLOB at index ["+i+"].  Only a 2 element array with Reader and length is supported.");
          }
        }
        else {
          throw new SQLException("Unsupported type for NCLOB: ["+o.getClass().getCanonicalName()+"]");
        }
        break;
      }
      case Types.OTHER: {
        // OTHER accepts {value, targetSqlType} or {value, targetSqlType, scaleOrLength}, matching
        // the setObject overloads.
        if (o instanceof Object[]) {
          Object[] tmp = (Object[])o;
          if (tmp.length == 2) {
            pstmt.setObject(i, tmp[0], (Integer)tmp[1]);
          }
          else if (tmp.length == 3) {
            pstmt.setObject(i, tmp[0], (Integer)tmp[1], (Integer)tmp[2]);
          }
          else {
            throw new SQLException(
                "Incorrect number of arguments for OTHER SQL type.  Must be a single Object or array of size 2 or 3.");
          }
        }
        else {
          pstmt.setObject(i, o);
        }
        break;
      }
      case Types.REF: {
        pstmt.setRef(i, (Ref)o);
        break;
      }
      case Types.ROWID: {
        pstmt.setRowId(i, (RowId)o);
        break;
      }
      case Types.SMALLINT: {
        pstmt.setShort(i, (Short)o);
        break;
      }
      case Types.SQLXML: {
        pstmt.setSQLXML(i, (SQLXML)o);
        break;
      }
      case Types.STRUCT: {
        throw new SQLException("STRUCT is unsupported.");
      }
      case Types.TIME: {
        if (o instanceof java.sql.Time) {
          pstmt.setTime(i, (java.sql.Time)o);
        }
        else if (o instanceof Object[]) {
          Object[] tmp = (Object[])o;
          if (tmp.length == 2) {
            java.sql.Time time = (java.sql.Time)tmp[0];
            Calendar cal = (Calendar)tmp[1];
            pstmt.setTime(i, time, cal);
          }
          else {
            throw new SQLException(
                "Incorrect number of arguments for TIME SQL type.  Must be a Time or an array containing a Time and Calendar.");
          }
        }
        // A TIME value that is neither Time nor an array binds nothing for this parameter.
        break;
      }
      case Types.TIMESTAMP: {
        if (o instanceof Timestamp) {
          pstmt.setTimestamp(i, (java.sql.Timestamp)o);
        }
        else if (o instanceof Object[]) {
          Object[] tmp = (Object[])o;
          if (tmp.length == 2) {
            Timestamp time = (Timestamp)tmp[0];
            Calendar cal = (Calendar)tmp[1];
            pstmt.setTimestamp(i, time, cal);
          }
          else {
            throw new SQLException(
                "Incorrect number of arguments for TIMESTAMP SQL type.  Must be a Timestamp or an array containing a Timestamp and Calendar.");
          }
        }
        break;
      }
      case Types.TINYINT: {
        pstmt.setByte(i, (Byte)o);
        break;
      }
      case Types.VARBINARY: {
        // Any other VARBINARY value, including null, binds nothing for this parameter.
        if (o instanceof byte[]) {
          pstmt.setBytes(i, (byte[])o);
        }
        else if (o instanceof InputStream) {
          pstmt.setBinaryStream(i, (InputStream)o);
        }
        break;
      }
      case Types.LONGVARBINARY: {
        pstmt.setBytes(i, (byte[])o);
        break;
      }
      case Types.VARCHAR:
      case Types.LONGVARCHAR: {
        pstmt.setString(i, (String)o);
        break;
      }
      default: {
        // i was incremented when o was read, so i-1 is the zero-based position in the types and
        // args arrays.
        throw new SQLException("Unsupported type ["+type+"] at index ["+(i-1)+"]");
      }
      }
    }
    // In batch mode the bound row is queued with addBatch, and the caller runs executeBatch later.
    if (isBatch) {
      pstmt.addBatch();
    }
    return pstmt;
  }

  /**
   * Executes a stored procedure on the given connection.
   * 
   * @param con The connection.
   * @param exec The executable call to the stored procedure.
   * @throws SQLException If there was a problem executing the stored procedure.
   * @throws NullPointerException If the provided connection or exec call is null.
   */
  private static void executeStoredProcedure(Connection con, String exec) throws SQLException {
    // Turns "exec name(args)" into the JDBC escape "{call name(args)}". The first space separates
    // the keyword, and parentheses are required.
    exec = exec.trim();
    int index = exec.indexOf(" ");
    if (index == -1) {
      throw new SQLException("Expecting a space after exec: " + exec);
    }
    // For "exec p_x(1, 'a')" procedure becomes "p_x(1, 'a')"; text after the closing parenthesis
    // is kept too.
    String procedure = exec.substring(index).trim();
    int index1 = procedure.indexOf("(");
    if (index1 == -1) {
      throw new SQLException("Expecting a ( after procedure name: " + exec);
    }
    int index2 = procedure.indexOf(")", index1);
    if (index2 == -1) {
      throw new SQLException("Expecting a ) after procedure name: " + exec);
    }
    long t0 = System.currentTimeMillis();
    s_log.debug("Executing stored procedure: " + procedure);
    CallableStatement stmt = con.prepareCall("{call " + procedure + "}");
    try {
      stmt.execute();
      long t1 = System.currentTimeMillis();
      s_log.debug("Executed stored procedure in " + (t1 - t0) + "ms");
    }
    finally {
      // Close errors are dropped so they cannot replace an exception from execute.
      try {
        stmt.close();
      }
      catch (SQLException e) {
      }
    }
  }

  /**
   * Executes an update statement.
   * 
   * @param tableName The table to update.
   * @param setValuesByColumn A HashMap of column values used in the SET clause.
   * @param whereValuesByColumn A HashMap of column values used in the WHERE clause.
   * @return The number of records updated.
   */
  public static int executeUpdate(String tableName, HashMap<String, Object> setValuesByColumn,
      HashMap<String, Object> whereValuesByColumn) {
    ConnectionProvider cp = new ConnectionProvider();
    PreparedStatement stmt = null;
    try {
      StringBuffer sql = new StringBuffer();
      sql.append("UPDATE ");
      sql.append(tableName);
      sql.append(" SET ");
      Iterator<String> columnNames = setValuesByColumn.keySet().iterator();
      int index = 0;
      while (columnNames.hasNext()) {
        if (index > 0) {
          sql.append(", ");
        }
        String columnName = columnNames.next();
        sql.append(columnName);
        sql.append(" = ?");
        index++;
      }
      sql.append(" WHERE ");
      columnNames = whereValuesByColumn.keySet().iterator();
      index = 0;
      while (columnNames.hasNext()) {
        if (index > 0) {
          sql.append(" AND ");
        }
        String columnName = columnNames.next();
        sql.append(columnName);
        sql.append(" = ?");
        index++;
      }
      if (s_log.isDebugEnabled()) {
        if (s_log.isDebugEnabled()) {
          s_log.debug(sql.toString());
        }
        if (s_log.isDebugEnabled()) {
          s_log.debug("set: " + setValuesByColumn);
        }
        if (s_log.isDebugEnabled()) {
          s_log.debug("where: " + whereValuesByColumn);
        }
      }
      List<String> blobColumnNames = JDBCUtil.getBlobColumnNames(tableName);
      stmt = cp.getConnection().prepareStatement(sql.toString());
      setValues(stmt, setValuesByColumn, 1, blobColumnNames);
      // WHERE placeholders follow the SET placeholders; with 3 SET columns the first WHERE value
      // binds at parameter 4. Binding walks the same keySet order that built the SQL, so the maps
      // must not change in between.
      setValues(stmt, whereValuesByColumn, (setValuesByColumn.size() + 1), blobColumnNames);
      return stmt.executeUpdate();
    }
    catch (Exception e) {
      throw new RMRuntimeException(e);
    }
    finally {
      if (stmt != null) {
        try {
          stmt.close();
        }
        catch (SQLException e) {
          s_log.error(e);
        }
      }
      cp.returnConnection();
    }
  }

  /**
   * Executes an insert statement.
   * 
   * @param tableName the name of the table to insert
   * @param valuesByColumn A HashMap of column names and values
   */
  public static void executeInsert(String tableName, Map<String, Object> valuesByColumn) {
    ConnectionProvider cp = new ConnectionProvider();
    try {
      executeInsert(cp.getConnection(), tableName, valuesByColumn);
    }
    finally {
      cp.returnConnection();
    }
  }

  /**
   * Inserts in batch fashion. The column names of each record are discerned from the map's 
   * keyset.
   * 
   * This method will look up the table meta data from the databse to read the types.
   * That will be used to convert some types (like byte[]s) as applicable for conversion.
   * 
   * @param conn The connection on which to execute the batch.
   * @param tableName The table onwhich to insert data.
   * @param valuesByColumnMaps The map containing the column data for insertion. The data is a map
   * keyed off of column names and the value being the data element itself.
   * @param hasIdenticalColumns boolean specifying if the included maps have the same column name
   * elements. This can turn out to be an opimtization if true.
   * @throws RMRuntimeException If there is an error executing the batch.
   */
  public static void executeInserts(Connection conn,
                                           String tableName,
                                           Collection<Map<String,Object>> valuesByColumnMaps,
                                           boolean hasIdenticalColumns) {
    if (valuesByColumnMaps.size() == 0) {
      return;
    }
    Map<String, PreparedStatement> psMap = new HashMap<String, PreparedStatement>();
    String sql = null;
    String[] columnNames = null;
    // Blob column names are looked up once per table and cached, so column name matching uses
    // upper case.
    List<String> blobColumnNames = JDBCUtil.getBlobColumnNames(tableName);
    try {
      // For every entry in the collection...
      for (Map<String, Object> entry : valuesByColumnMaps) {
        // Get the entry for the map (which has the key/value pairs of the columns/values)
        Set<String> keySet = entry.keySet();
        // If there is a previous SQL statement established and we're assuming identical column
        // names between entries...
        if (hasIdenticalColumns && sql != null) {
          // Check if there are column entries to compare against..
          if (columnNames != null) {
            if (keySet.size() != columnNames.length) {
              throw new IllegalArgumentException(
                  "Column count mismatch with hasIdenticalColumns set to true");
            }
            // Compare arrays and throw exception if not equal
            if (!Arrays.equals(columnNames, keySet.toArray(new String[keySet.size()]))) {
              throw new IllegalArgumentException(
                  "Column name mismatch with hasIdenticalColumns set to true");
            }
          }
          else {
            // The second row records the column order used for the check; the first row only set
            // sql.
            columnNames = keySet.toArray(new String[keySet.size()]);
          }
        }
        else {
          // Otherwise generate it from scratch
          sql = generateInsertSQL(tableName, keySet);
        }
        // Get the statement for the SQL (which is generated by the column names)
        PreparedStatement stmt = psMap.get(sql);
        if (stmt == null) {
          psMap.put(sql, stmt = conn.prepareStatement(sql));
        }
        setValues(stmt, entry, 1, blobColumnNames);
        stmt.addBatch();
      }
      // Execute the batches
      for (PreparedStatement stmt : psMap.values()) {
        // Batches run in map order, not input order, so rows from different column sets may be
        // inserted out of sequence.
        stmt.executeBatch();
      }
      if (
          !PersistenceService.isInstanceConnected() ||
          !PersistenceService.isBatchMode()) {
        conn.commit();
      }
    }
    catch (Exception e) {
      throw new RMRuntimeException(e);
    }
    finally {
      for (PreparedStatement stmt : psMap.values()) {
        try {
          stmt.close();
        }
        catch (SQLException e) {
          s_log.error(e);
        }
      }
    }
  }

  /**
   * Column order follows the set's iteration order, and setValues must bind values in that same
   * order. Example: columns {A, B} give "INSERT INTO T(A, B) VALUES (?, ?)".
   */
  private static String generateInsertSQL(String tableName, Set<String> columnNames) {
    StringBuilder sql = new StringBuilder();
    sql.append("INSERT INTO ");
    sql.append(tableName);
    sql.append("(");
    int index = 0;
    for (String columnName : columnNames) {
      if (index > 0) {
        sql.append(", ");
      }
      sql.append(columnName);
      index++;
    }
    sql.append(") VALUES (");
    int numColumns = columnNames.size();
    for (int i = 0; i < numColumns; i++) {
      if (i > 0) {
        sql.append(", ");
      }
      sql.append("?");
    }
    sql.append(")");
    if (s_log.isDebugEnabled()) {
      if (s_log.isDebugEnabled()) {
        s_log.debug(sql.toString());
      }
      if (s_log.isDebugEnabled()) {
        s_log.debug(columnNames);
      }
    }
    return sql.toString();
  }
  
  /**
   * Executes an insert statement against the given connection. The connection will not be reset 
   * (commit/rollback) in the case of failure. As such, this should be wrapped very carefully
   * in order to ensure that once the next insert fails to occur, the connection is returned in
   * a state where pending rows do not unexpectedly show up in the db.
   * 
   * @param conn The connection on which to execute the insert.
   * @param tableName The name of the table to insert
   * @param valuesByColumn A HashMap of column names and values
   */
  public static void executeInsert(Connection conn,
                                   String tableName,
                                   Map<String, Object> valuesByColumn) {
    PreparedStatement stmt = null;
    try {
      stmt = conn.prepareStatement(generateInsertSQL(tableName, valuesByColumn.keySet()));
      // Get the blob column names
      List<String> blobColumnNames = JDBCUtil.getBlobColumnNames(tableName);
      setValues(stmt, valuesByColumn, 1, blobColumnNames);
      stmt.executeUpdate();
      if (
          !PersistenceService.isInstanceConnected() ||
          !PersistenceService.isBatchMode()) {
        conn.commit();
      }
    }
    catch (Exception e) {
      throw new RMRuntimeException(e);
    }
    finally {
      if (stmt != null) {
        try {
          stmt.close();
        }
        catch (SQLException e) {
          s_log.error(e);
        }
      }
    }
  }

  /**
   * Executes a batch insert statement.
   * 
   * @param tableName the name of the table to insert
   * @param records A List of HashMaps of column names and values
   */
  public static void executeBatchInsert(String tableName, List<HashMap<String, Object>> records) {
    if (records.isEmpty()) {
      return;
    }
    ConnectionProvider cp = new ConnectionProvider();
    PreparedStatement stmt = null;
    // The SQL and column order come from the first record only; every record must have the same
    // keys in the same iteration order.
    HashMap<String, java.lang.Object> valuesByColumn = records.get(0);
    try {
      StringBuffer sql = new StringBuffer();
      sql.append("INSERT INTO ");
      sql.append(tableName);
      sql.append("(");
      Iterator<String> columnNames = valuesByColumn.keySet().iterator();
      int index = 0;
      while (columnNames.hasNext()) {
        if (index > 0) {
          sql.append(", ");
        }
        String columnName = columnNames.next();
        sql.append(columnName);
        index++;
      }
      sql.append(") VALUES (");
      int numColumns = valuesByColumn.size();
      for (int i = 0; i < numColumns; i++) {
        if (i > 0) {
          sql.append(", ");
        }
        sql.append("?");
      }
      sql.append(")");
      // Get the blob column names
      List<String> blobColumnNames = JDBCUtil.getBlobColumnNames(tableName);
      stmt = cp.getConnection().prepareStatement(sql.toString());
      for (int idx = 0; idx < records.size(); idx++) {
        if (s_log.isDebugEnabled()) {
          s_log.debug(sql.toString());
          s_log.debug(valuesByColumn);
        }
        setValues(stmt, records.get(idx), 1, blobColumnNames);
        stmt.addBatch();
      }
      // Nothing here commits, so whether the batch persists depends on the connection's
      // auto-commit or an outer transaction.
      stmt.executeBatch();
    }
    catch (Exception e) {
      throw new RMRuntimeException(e);
    }
    finally {
      if (stmt != null) {
        try {
          stmt.close();
        }
        catch (SQLException e) {
          s_log.error(e);
        }
      }
      cp.returnConnection();
    }
  }

  /**
   * Binds map values in key iteration order starting at startingIndex and returns with the next
   * index unused. For a 2-entry map from index 1, parameters 1 and 2 are set.
   */
  private static void setValues(PreparedStatement stmt, Map<String, Object> values,
      int startingIndex, List<String> blobColumnNames) throws SQLException {
    Iterator<String> columnNames = values.keySet().iterator();
    int parameterIndex = startingIndex;
    while (columnNames.hasNext()) {
      String columnName = columnNames.next();
      Object value = values.get(columnName);
      if (value == null) {
        stmt.setObject(parameterIndex, null);
      }
      else if (blobColumnNames.contains(columnName.toUpperCase())) {
        byte[] bytes;
        if (value instanceof byte[]) {
          bytes = (byte[])value;
        }
        else {
          bytes = Utility.serialize(value);
        }
        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        stmt.setBinaryStream(parameterIndex, bais, bytes.length);
      }
      else if (value instanceof Integer) {
        stmt.setInt(parameterIndex, (Integer)value);
      }
      else if (value instanceof String) {
        // A blank or whitespace-only String is stored as NULL; any other String is stored
        // untrimmed.
        String s = value.toString().trim();
        if (s.length() == 0) {
          stmt.setNull(parameterIndex, Types.VARCHAR);
        }
        else {
          stmt.setString(parameterIndex, (String)value);
        }
      }
      else if (value instanceof Short) {
        stmt.setShort(parameterIndex, (Short)value);
      }
      else if (value instanceof Long) {
        stmt.setLong(parameterIndex, (Long)value);
      }
      else if (value instanceof Double) {
        stmt.setDouble(parameterIndex, (Double)value);
      }
      else if (value instanceof Float) {
        stmt.setFloat(parameterIndex, (Float)value);
      }
      else if (value instanceof BigDecimal) {
        stmt.setBigDecimal(parameterIndex, (BigDecimal)value);
      }
      else if (value instanceof Timestamp) {
        stmt.setTimestamp(parameterIndex, (Timestamp)value);
      }
      else if (value instanceof java.sql.Date) {
        stmt.setDate(parameterIndex, (java.sql.Date)value);
      }
      else if (value instanceof java.util.Date) {
        stmt.setTimestamp(parameterIndex, new Timestamp(((java.util.Date)value).getTime()));
      }
      else {
        stmt.setObject(parameterIndex, value);
      }
      parameterIndex++;
    }
  }

  /**
   * Executes a query which returns a column of integer.
   * 
   * @param sql The sql to execute. It must return exactly one row whose first column is an
   *          integer.
   * @return The count.
   */
  public static int executeCount(String sql) {
    ConnectionProvider cp = new ConnectionProvider();
    try {
      return executeCount(sql, cp.getConnection());
    }
    finally {
      cp.returnConnection();
    }
  }

  /**
   * Executes a query which returns a column of integer.
   * 
   * @param sql The sql to execute. It must return exactly one row whose first column is an
   *          integer.
   * @param types The type of each argument, or null. The array is treated as if it were an argument
   *          and handled as shown in {@link #executeUpdate(String, Connection, int[], Object[])}.
   * @param args The arguments. The character ? should be used in the SQL statement to specify where
   *          to insert a value. The number of args must be equal to the number of ? in the SQL.
   * @return The count.
   */
  public static int executeCount(String sql, int[] types, Object[] args) {
    ConnectionProvider cp = new ConnectionProvider();
    try {
      return executeCount(sql, cp.getConnection(), types, args);
    }
    finally {
      cp.returnConnection();
    }
  }

  /**
   * Executes a query which returns a column of integer.
   * 
   * @param sql The sql to execute. It must return exactly one row whose first column is an
   *          integer.
   * @param con Use this connection instead of requesting one from the connection pool.
   * @return The count.
   */
  public static int executeCount(String sql, Connection con) {
    return executeCount(sql, con, null, null);
  }

  /**
   * Executes a query which returns a column of integer.
   * 
   * @param sql The sql to execute. It must return exactly one row whose first column is an
   *          integer.
   * @param con Use this connection instead of requesting one from the connection pool.
   * @param types The type of each argument, or null. The array is treated as if it were an argument
   *          and handled as shown in {@link #executeUpdate(String, Connection, int[], Object[])}.
   * @param args The arguments. The character ? should be used in the SQL statement to specify where
   *          to insert a value. The number of args must be equal to the number of ? in the SQL.
   * @return The count.
   */
  public static int executeCount(String sql, Connection con, int[] types, Object[] args) {
    ResultSet rs = JDBCUtil.executeQuery(sql, con, types, args);
    // The query must return exactly one row; zero or several rows throw. The first column is read
    // as int.
    if (rs.getRowCount() == 0) {
      throw new RMRuntimeException();
    }
    if (rs.getRowCount() > 1) {
      throw new RMRuntimeException();
    }
    Row row = rs.getRow(0);
    return row.getInt(0);
  }
  
  /**
   * Wraps the SQL in a ROW_NUMBER() query returning the rows from firstRow to lastRow
   * (zero based, inclusive), ordered by the SQL's ORDER BY clause or its first column.
   */
  public static String getSQLServerPagedSQL(String userSQL, int firstRow, int lastRow) {
    return getSQLServerPagedSQL(userSQL, getOrderBy(userSQL), firstRow, lastRow);
  }
  
  /**
   * Wraps the SQL in a ROW_NUMBER() query over the given ORDER BY clause returning the rows
   * from firstRow to lastRow (zero based, inclusive).
   */
  public static String getSQLServerPagedSQL(String userSQL, String orderBy, int firstRow, int lastRow) {
    StringBuffer sql = new StringBuffer();
    sql.append("SELECT * FROM (SELECT ROW_NUMBER() OVER ( ");
    sql.append(orderBy);
    sql.append(") AS ROWNUMBER, A.* FROM (");
    // The ORDER BY is removed from the inner query and moved into the OVER clause.
    sql.append(JDBCUtil.getSQL(userSQL));
    sql.append(" ) as A) as B ");
    sql.append(" WHERE ROWNUMBER BETWEEN ");
    // ROW_NUMBER() starts at 1, so zero-based rows are shifted by one; firstRow 0 and lastRow 9
    // give BETWEEN 1 AND 10.
    sql.append(firstRow + 1);
    sql.append(" AND ");
    sql.append(lastRow + 1);
    return sql.toString();
  }
  
  /**
   * Wraps the SQL, without its ORDER BY clause, in a count query.
   */
  public static  String getSQLServerCountSQL(String userSQL) {
    StringBuffer sql = new StringBuffer();
    sql.append("SELECT count(*) FROM ( ");
    sql.append(getSQL(userSQL));
    sql.append(" ) as A ");
    return sql.toString();
  }

  
  
  private static int getIndexOfOrderBy(String sql) {
    sql = sql.toUpperCase();
    // Only the first " ORDER " is found, so an ORDER inside a subquery or literal earlier in the
    // text is taken as the clause and everything after it is cut.
    return sql.indexOf(" ORDER ");
  }
  
  private static String getOrderBy(String sql) {
    String orderBy = null;
    int indexOfOrderBy = getIndexOfOrderBy(sql);
    if (indexOfOrderBy != -1) {
      // Yay... user provided ORDER BY clause!
      orderBy = sql.substring(indexOfOrderBy);
    } 
    else {
      // Boo... no user provided ORDER BY clause!
      // Thanks Microsoft Corp., it's time to compute an ORDER BY clause... </sarcasm>
      ResultSet rs = executeQuery("SELECT * FROM ( " + sql + " ) AS A WHERE 1=2 ");
      orderBy = " ORDER BY " + rs.getColumnNames().get(0);
    }
    return orderBy;
  }
  
  private static String getSQL(String sql) {
    String sqlToUse = sql;
    int indexOfOrderBy = getIndexOfOrderBy(sql);
    if (indexOfOrderBy != -1) {
      sqlToUse = sql.substring(0, indexOfOrderBy);
    }
    return sqlToUse;
  }
  
  /**
   * Synchronized so that concurrent callers do not both read the metadata and write the shared
   * map. The result is cached per upper-cased table name and never refreshed.
   */
  private static synchronized List<String> getBlobColumnNames(String tableName) {
    List<String> blobColumnNames = s_blobColumnNamesByTable.get(tableName.toUpperCase());
    if (blobColumnNames == null) {
      blobColumnNames = new ArrayList<String>();
      ConnectionProvider cp = new ConnectionProvider();
      try {
        DatabaseMetaData dmd = cp.getConnection().getMetaData();
          // The table name is passed to getColumns in the caller's case; databases that store
          // names in another case may return no columns, and that empty list is cached.
          java.sql.ResultSet rs = dmd.getColumns(null, null, tableName, null);
        while (rs.next()) {
          int dataType = rs.getInt("DATA_TYPE");
          switch (dataType) {
            case Types.BINARY:
            case Types.BLOB:
            case Types.CLOB:
            case Types.JAVA_OBJECT:
            case Types.LONGVARBINARY:
            case Types.LONGVARCHAR:
            case Types.VARBINARY: {
              // On DB2, CLOB columns are left out of the list and so are bound as ordinary values
              // instead of binary streams.
              if (dataType == Types.CLOB && DatabaseDialect.getDialect() == DatabaseDialect.DB2) {
                // DB2 CLOB columns are not treated as binary columns.
              }
              else {
                String columnName = rs.getString("COLUMN_NAME").toUpperCase();
                if (!blobColumnNames.contains(columnName)) {
                  blobColumnNames.add(columnName);
                }
              }
              break;
            }
          }
        }
      }
      catch (Exception e) {
        throw new RMRuntimeException(e);
      }
      finally {
        cp.returnConnection();
      }
      s_blobColumnNamesByTable.put(tableName.toUpperCase(), blobColumnNames);
    }
    return blobColumnNames;
  }

  /**
   * Returns the Database Driver name.
   * 
   * @return the database driver being used.
   */
  public static String getDatabaseDriver() {
      try {
        return ConnectionPoolFactory.getInstance().getConnectionPool().getDbDriver();
      }
      catch (Exception e) {
        throw new RMRuntimeException(e);
      }
    }
 
  /**
   * Returns the Database URL.
   * 
   * @return the database driver URL.
   */
  public static String getDatabaseURL() {
    ConnectionProvider cp = new ConnectionProvider();
    try {
      DatabaseMetaData dmd = cp.getConnection().getMetaData();
      return dmd.getURL();
    }  
    catch (Exception e) {
        throw new RMRuntimeException(e);
     }
    finally {
    cp.returnConnection();
    }
   }
  
  /**
   * Returns the Database Username.
   * 
   * @return the username used for the database connection.
   */
  public static String getDatabaseUsername() {
    ConnectionProvider cp = new ConnectionProvider();
    try {
      DatabaseMetaData dmd = cp.getConnection().getMetaData();
      return dmd.getUserName();
    }  
    catch (Exception e) {
      throw new RMRuntimeException(e);
     }
    finally {
      cp.returnConnection();
      }
   }
  
  /**
   * Returns the Database Password.
   * 
   * @return the password used for the database connection.
   */
  public static String getDatabasePassword() {
      try {
        return ConnectionPoolFactory.getInstance().getConnectionPool().getPassword();
      }
      catch (Exception e) {
        throw new RMRuntimeException(e);
      }
    }
  
  public static void executeReorgTable(String tableName) {
    // The table name is put inside the ADMIN_CMD command text as given.
    JDBCUtil.executeUpdate("CALL SYSPROC.ADMIN_CMD (' REORG TABLE " + tableName + " ')");
  }
  
  public static void executeReorgs() {
    ResultSet rs = JDBCUtil.executeQuery("select TABNAME from SYSIBMADM.ADMINTABINFO "
        + "where REORG_PENDING = 'Y' and TABSCHEMA = '" + SchemaManager.getInstance().getSchemaName() + "'");
    for (int i = 0; i < rs.getRowCount(); i++) {
      Row row = rs.getRow(i);
      String tableName = row.getString(0);
      JDBCUtil.executeReorgTable(tableName);
    }
  }

  /**
   * Hands out one connection per call site and returns it only if it was borrowed from the pool. A
   * connection owned by the active PersistenceService is shared with the ORM, so returnConnection
   * leaves it open and only drops the reference.
   */
  private static class ConnectionProvider {
    private boolean doReturnConnection = false;
    private Connection con = null;
    
    public Connection getConnection() {
      if (con == null) {
        // Inside a connected persistence instance the ORM's connection is reused, so these
        // statements join whatever transaction that connection is in.
        if (PersistenceService.isInstanceConnected()) {
          con = PersistenceService.getInstance().getConnection();
        }
        else {
          // Cut out the middleman.
          con = ConnectionPoolFactory.getInstance().getConnectionPool().getConnection();
          // Only a pool connection is marked for return; the persistence service keeps ownership
          // of its own connection.
          doReturnConnection = true;
        }
      }
      return con;
    }
    
    public void returnConnection() {
      if (con != null) {
        try {
          if (doReturnConnection) {
            ConnectionPoolFactory.getInstance().getConnectionPool().returnConnection(con, true);
          }
        }
        finally {
          // Clearing the reference makes a second returnConnection a no-op, and a later
          // getConnection fetches a fresh connection.
          con = null;
        }
      }
    }
  }

}
