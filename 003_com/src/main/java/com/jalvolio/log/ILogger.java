/*
 * The logger that Logger delegates to: it reports its level, answers isEnabledFor for a level
 * number, and writes a message with an optional Throwable through log or the per-level methods.
 */
package com.jalvolio.log;

/**
 * A logger as made by a LogServiceProvider. Levels are numbered from DEBUG (0) to FATAL (4), the
 * numbering that the logger table stores.
 */
public interface ILogger
{
	/**
	 * Logger passes these numbers to isEnabledFor and log, and LoggerDataAccessHelper reads the
	 * same numbers from the database.
	 */
	public static final int DEBUG = 0;
	public static final int INFO = 1;
	public static final int WARN = 2;
	public static final int ERROR = 3;
	public static final int FATAL = 4;

	public String getName();

	public int getLevel();

	public boolean isEnabledFor(int level);

	/**
	 * Logger calls this only after isEnabledFor(level) has returned true, and t may be null.
	 */
	public void log(int level, Object message, Throwable t);

	public boolean isDebugEnabled();

	public void debug(Object message);

	public void debug(Object message, Throwable t);

	public void info(Object message);

	public void info(Object message, Throwable t);

	public void warn(Object message);

	public void warn(Object message, Throwable t);

	public void error(Object message);

	public void error(Object message, Throwable t);

	public void fatal(Object message);

	public void fatal(Object message, Throwable t);
}
