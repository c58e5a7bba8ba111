/*
 * Reads logger names and level numbers from the database logger table and sets each level on the
 * log4j logger of the same name, converting the number with Log4JLogger.toLevel. Rows that lack a
 * name or a level are skipped.
 */
package com.jalvolio.log;

import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.jdbc.Row;
import com.jalvolio.log.log4j.Log4JLogger;
import com.jalvolio.util.JDBCUtil;

/**
 * Applies the logger levels configured in the database (the loggers table: a name and a level, as
 * numbered by ILogger) to the running log4j loggers.
 */
public final class LoggerDataAccessHelper
{
	private LoggerDataAccessHelper()
	{
	}

	/**
	 * Sets the level of the named log4j logger.
	 */
	public static void updateLoggerLevel(String name, int level)
	{
		// log4j keeps the root logger apart from the named ones, so the name "root" is mapped to
		// getRootLogger().
		org.apache.log4j.Logger logger = "root".equals(name) ? org.apache.log4j.Logger.getRootLogger()
				: org.apache.log4j.Logger.getLogger(name);
		logger.setLevel(Log4JLogger.toLevel(level));
	}

	/**
	 * Sets the levels of the loggers configured in the database; loggers without a level keep
	 * inheriting their parent's. Without a database (yet) nothing is set.
	 */
	public static void initializeLoggersFromDatabase()
	{
		ResultSet rs;
		try
		{
			com.jalvolio.metadata.BusinessObjectDefinition<com.jalvolio.log.db.Logger> bod = com.jalvolio.log.db.Logger.DEFINITION;
			// The column and table names come from the metadata mappings of the db Logger type,
			// with the name selected first and the level second, which the row indexes below rely
			// on.
			rs = JDBCUtil.executeQuery("SELECT " + com.jalvolio.log.db.Logger.NAME.getMapping() + ", "
					+ com.jalvolio.log.db.Logger.LEVEL.getMapping() + " FROM " + bod.getTableMapping());
		}
		catch (RuntimeException e)
		{
			// A failed query ends the method before any level is set, and the message goes to
			// standard output.
			System.out.println("Logger levels not read from the database: " + e);
			return;
		}
		for (int i = 0; i < rs.getRowCount(); i++)
		{
			Row row = rs.getRow(i);
			Object level = row.getValue(1);
			if (row.getString(0) != null && level != null)
			{
				// The level may come back as any Number type, so it is converted through intValue.
				updateLoggerLevel(row.getString(0), ((Number) level).intValue());
			}
		}
	}
}
