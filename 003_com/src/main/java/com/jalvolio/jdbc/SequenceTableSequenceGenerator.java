/*
 * Hands out numbers from one row per counter. NEXT_VALUE holds the number the next caller gets, so
 * a caller increments it and takes the new value minus one. All steps run on one pooled
 * connection, which goes back to the pool with a flag that is true only once a number was
 * obtained. Subclasses supply only the counter name.
 */
package com.jalvolio.jdbc;

import com.jalvolio.exception.RMRuntimeException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Numbers taken from a named counter kept in the table SEQUENCE_TABLE (SEQUENCE_NAME, NEXT_VALUE),
 * for identifiers that are not keys of one table. Each number is taken in a transaction of its
 * own, so it is never handed out twice; a counter that does not exist yet starts at 1.
 */
public abstract class SequenceTableSequenceGenerator
{
  public static final String TABLE = "SEQUENCE_TABLE";

  private final String _sequenceName;

  protected SequenceTableSequenceGenerator(String sequenceName)
  {
    _sequenceName = sequenceName;
  }

  public String getSequenceName()
  {
    return _sequenceName;
  }

  /**
   * The next number of the counter.
   */
  public long getNextSequence()
  {
    ConnectionPool pool = ConnectionPoolFactory.getInstance().getConnectionPool();
    Connection con = pool.getConnection();
    boolean commit = false;
    try
    {
      long value;
      // The increment comes before the read: with NEXT_VALUE 7 this makes it 8, and the caller
      // gets 7.
      int updated = update(con, "UPDATE " + TABLE + " SET NEXT_VALUE = NEXT_VALUE + 1 WHERE SEQUENCE_NAME = ?");
      if (updated == 0)
      {
        try
        {
          // No row yet, so the row is created holding 2, because this call takes 1.
          update(con, "INSERT INTO " + TABLE + " (SEQUENCE_NAME, NEXT_VALUE) VALUES (?, 2)");
          value = 1;
        }
        catch (SQLException e)
        {
          // another thread made the counter first
          con.rollback();
          // Once the failed insert is undone, this takes the same increment-then-read path as an
          // existing counter.
          update(con, "UPDATE " + TABLE + " SET NEXT_VALUE = NEXT_VALUE + 1 WHERE SEQUENCE_NAME = ?");
          value = readNext(con) - 1;
        }
      }
      else
      {
        value = readNext(con) - 1;
      }
      commit = true;
      return value;
    }
    catch (SQLException e)
    {
      throw new RMRuntimeException(e);
    }
    finally
    {
      // commit is still false when any step failed, including the rollback above.
      pool.returnConnection(con, commit);
    }
  }

  /**
   * Runs a statement whose only parameter is the counter name, and returns how many rows it
   * changed.
   */
  private int update(Connection con, String sql) throws SQLException
  {
    PreparedStatement ps = con.prepareStatement(sql);
    try
    {
      ps.setString(1, _sequenceName);
      return ps.executeUpdate();
    }
    finally
    {
      ps.close();
    }
  }

  private long readNext(Connection con) throws SQLException
  {
    PreparedStatement ps = con.prepareStatement("SELECT NEXT_VALUE FROM " + TABLE + " WHERE SEQUENCE_NAME = ?");
    try
    {
      ps.setString(1, _sequenceName);
      java.sql.ResultSet rs = ps.executeQuery();
      try
      {
        if (!rs.next())
        {
          // Raised as an SQLException so that getNextSequence wraps it like any other database
          // failure.
          throw new SQLException("No counter " + _sequenceName + " in " + TABLE);
        }
        return rs.getLong(1);
      }
      finally
      {
        rs.close();
      }
    }
    finally
    {
      ps.close();
    }
  }
}
