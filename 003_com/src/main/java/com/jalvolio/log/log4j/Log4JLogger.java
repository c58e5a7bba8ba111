/*
 * Adapts a log4j logger to the ILogger interface: toLevel and fromLevel translate between
 * ILogger's int levels and log4j Level objects, and every level shortcut funnels into log, so each
 * message reaches log4j with the same caller class name.
 */
package com.jalvolio.log.log4j;

import com.jalvolio.log.ILogger;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * An ILogger over a log4j logger.
 */
public class Log4JLogger implements ILogger
{
	/**
	 * Passed to log4j as the caller class, so log4j reports the location of the code that called
	 * com.jalvolio.log.Logger rather than a frame inside the logging layer.
	 */
	private static final String FQCN = com.jalvolio.log.Logger.class.getName();

	private final Logger _logger;

	public Log4JLogger(String name)
	{
		_logger = "root".equals(name) ? Logger.getRootLogger() : Logger.getLogger(name);
	}

	public static Level toLevel(int level)
	{
		switch (level)
		{
			case DEBUG:
				return Level.DEBUG;
			case INFO:
				return Level.INFO;
			case WARN:
				return Level.WARN;
			case ERROR:
				return Level.ERROR;
			// Any int that is not one of the four other constants is logged as FATAL.
			default:
				return Level.FATAL;
		}
	}

	public static int fromLevel(Level level)
	{
		// Tests run from the highest level down, so a log4j level between two constants maps to
		// the lower one; OFF maps to FATAL, and ALL falls through to DEBUG.
		if (level.isGreaterOrEqual(Level.FATAL))
		{
			return FATAL;
		}
		if (level.isGreaterOrEqual(Level.ERROR))
		{
			return ERROR;
		}
		if (level.isGreaterOrEqual(Level.WARN))
		{
			return WARN;
		}
		if (level.isGreaterOrEqual(Level.INFO))
		{
			return INFO;
		}
		return DEBUG;
	}

	public String getName()
	{
		return _logger.getName();
	}

	public int getLevel()
	{
		// The effective level is the nearest ancestor's level when this logger has none set.
		return fromLevel(_logger.getEffectiveLevel());
	}

	public boolean isEnabledFor(int level)
	{
		return _logger.isEnabledFor(toLevel(level));
	}

	public void log(int level, Object message, Throwable t)
	{
		_logger.log(FQCN, toLevel(level), message, t);
	}

	public boolean isDebugEnabled()
	{
		return _logger.isDebugEnabled();
	}

	public void debug(Object message)
	{
		log(DEBUG, message, null);
	}

	public void debug(Object message, Throwable t)
	{
		log(DEBUG, message, t);
	}

	public void info(Object message)
	{
		log(INFO, message, null);
	}

	public void info(Object message, Throwable t)
	{
		log(INFO, message, t);
	}

	public void warn(Object message)
	{
		log(WARN, message, null);
	}

	public void warn(Object message, Throwable t)
	{
		log(WARN, message, t);
	}

	public void error(Object message)
	{
		log(ERROR, message, null);
	}

	public void error(Object message, Throwable t)
	{
		log(ERROR, message, t);
	}

	public void fatal(Object message)
	{
		log(FATAL, message, null);
	}

	public void fatal(Object message, Throwable t)
	{
		log(FATAL, message, t);
	}
}
