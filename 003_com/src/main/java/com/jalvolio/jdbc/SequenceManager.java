/*
 * Builds a one-row query that advances a database sequence in the current dialect's syntax, runs
 * it through JDBCUtil and reads the first column of the first row as a long. Because the name is
 * pasted into the SQL text, it must match the identifier pattern first.
 */
package com.jalvolio.jdbc;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.jdbc.dialect.DatabaseDialect;
import com.jalvolio.util.JDBCUtil;

import java.util.regex.Pattern;

/**
 * Hands out the next values of the database sequences, in the SQL of the database in use.
 */
public class SequenceManager
{
  private static final SequenceManager s_instance = new SequenceManager();

  /** A sequence name is an identifier, possibly qualified by its schema. */
  private static final Pattern SEQUENCE_NAME = Pattern.compile("[A-Za-z_][A-Za-z0-9_$#]*(\\.[A-Za-z_][A-Za-z0-9_$#]*)?");

  private SequenceManager()
  {
  }

  public static SequenceManager getInstance()
  {
    return s_instance;
  }

  /**
   * The next value of the named sequence.
   */
  public long getNextSequence(String sequenceName)
  {
    // The trimmed name must be an identifier with an optional schema part: SEQ_AU and APP.SEQ_AU
    // pass, while null, 1SEQ or a name with a space, quote or semicolon is rejected.
    if (sequenceName == null || !SEQUENCE_NAME.matcher(sequenceName.trim()).matches())
    {
      throw new RMRuntimeException("Invalid sequence name: " + sequenceName);
    }
    String name = sequenceName.trim();
    String sql;
    DatabaseDialect dialect = DatabaseDialect.getDialect();
    if (dialect == DatabaseDialect.ORACLE)
    {
      sql = "SELECT " + name + ".NEXTVAL FROM DUAL";
    }
    else if (dialect == DatabaseDialect.DB2)
    {
      sql = "VALUES NEXTVAL FOR " + name;
    }
    else if (dialect == DatabaseDialect.MYSQL)
    {
      sql = "SELECT NEXTVAL(" + name + ")";
    }
    else if (dialect == DatabaseDialect.SQLSERVER)
    {
      sql = "SELECT NEXT VALUE FOR " + name;
    }
    else
    {
      // Also reached before any dialect is set, since getDialect then returns null.
      throw new RMRuntimeException("No database dialect to read sequence " + name + " with");
    }
    ResultSet rs = JDBCUtil.executeQuery(sql);
    if (rs.getRowCount() == 0)
    {
      throw new RMRuntimeException("Sequence " + name + " returned no value");
    }
    // Any numeric column type is accepted, and its value is narrowed to long.
    return ((Number) rs.getRow(0).getValue(0)).longValue();
  }

  /**
   * The next value of the named sequence after the prefix and a hyphen, e.g. "AU" and 42 give
   * "AU-42" (the form of the ids the code reads, e.g. "AA-12" in Configuration.getConfigurationId).
   */
  public String getNextFormattedSequence(String prefix, String sequenceName)
  {
    // A null prefix gives the bare number, e.g. "42"; any non-null prefix is followed by the
    // hyphen.
    return (prefix == null ? "" : prefix + "-") + getNextSequence(sequenceName);
  }
}
