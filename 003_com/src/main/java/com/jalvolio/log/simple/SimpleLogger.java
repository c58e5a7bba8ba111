/*
 * Each instance holds only its name; the threshold is one static value read from a system property
 * when the class loads, so every SimpleLogger filters alike and getLevel reports that shared
 * threshold.
 */
package com.jalvolio.log.simple;

import com.jalvolio.log.ILogger;

import java.io.PrintStream;
import java.util.Date;

/**
 * A logger that writes to the console without any configuration. It serves the classes that log
 * before the log service is set up (the connection pool, the transaction listeners) and is the
 * default service until the application properties set another.
 */
public class SimpleLogger implements ILogger
{
	/**
	 * A level number is its index here: parseLevel returns the index and getLevelName reads by it,
	 * so the order has to follow the numeric order of the ILogger level constants.
	 */
	private static final String[] LEVEL_NAMES = { "DEBUG", "INFO", "WARN", "ERROR", "FATAL" };

	/** Level from which messages are written; set with the system property jalvolio.log.level. */
	private static int s_threshold = parseLevel(System.getProperty("jalvolio.log.level"), INFO);

	private final String _name;

	public SimpleLogger(String name)
	{
		_name = name;
	}

	public static int parseLevel(String value, int defaultLevel)
	{
		if (value != null)
		{
			for (int i = 0; i < LEVEL_NAMES.length; i++)
			{
				// Matching trims the value and ignores case, so " warn " gives index 2; a null or
				// unknown name gives defaultLevel.
				if (LEVEL_NAMES[i].equalsIgnoreCase(value.trim()))
				{
					return i;
				}
			}
		}
		return defaultLevel;
	}

	public static String getLevelName(int level)
	{
		// A number outside the table is printed as the number itself rather than failing.
		return level >= 0 && level < LEVEL_NAMES.length ? LEVEL_NAMES[level] : String.valueOf(level);
	}

	public String getName()
	{
		return _name;
	}

	public int getLevel()
	{
		return s_threshold;
	}

	public boolean isEnabledFor(int level)
	{
		return level >= s_threshold;
	}

	public boolean isDebugEnabled()
	{
		return isEnabledFor(DEBUG);
	}

	public void log(int level, Object message, Throwable t)
	{
		if (!isEnabledFor(level))
		{
			return;
		}
		// ERROR and above go to standard error, lower levels to standard output.
		PrintStream out = level >= ERROR ? System.err : System.out;
		// One lock for the whole class keeps a message line and its stack trace together when
		// several threads log at once, even through different loggers.
		synchronized (SimpleLogger.class)
		{
			out.println(new Date() + " : <" + getLevelName(level) + "> : " + _name + " : " + message);
			if (t != null)
			{
				t.printStackTrace(out);
			}
		}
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
