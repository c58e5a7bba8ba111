/*
 * Gives each name one shared Logger, held in a concurrent map, that forwards to an ILogger from
 * the current LogServiceProvider. The delegate is made on first use and remade whenever the static
 * provider differs from the one it came from. Because of this, setLogServiceProvider takes effect
 * for existing loggers without fetching them again. Every log call checks isEnabledFor on the
 * delegate before writing.
 */
package com.jalvolio.log;

import com.jalvolio.log.simple.SimpleLogServiceProvider;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The logger of the platform. Each named logger delegates to the logger that the current
 * LogServiceProvider makes for its name; when another provider is set, every logger switches to it.
 */
public class Logger
{
	private static final Map<String, Logger> s_loggers = new ConcurrentHashMap<String, Logger>();
	/**
	 * Volatile, so a provider set on one thread is seen by loggers on other threads. It is never
	 * null, because a null argument falls back to a new SimpleLogServiceProvider.
	 */
	private static volatile LogServiceProvider s_provider = new SimpleLogServiceProvider();

	private final String _name;
	private volatile ILogger _delegate;
	/**
	 * Remembers which provider made _delegate, so getDelegate can tell when the delegate is stale.
	 */
	private volatile LogServiceProvider _delegateProvider;

	protected Logger(String name)
	{
		_name = name;
	}

	public static Logger getLogger(String name)
	{
		Logger logger = s_loggers.get(name);
		if (logger == null)
		{
			logger = new Logger(name);
			// Two threads may both miss the get. putIfAbsent keeps the first logger stored and the
			// other thread returns that one, so a name always maps to one instance.
			Logger existing = ((ConcurrentHashMap<String, Logger>) s_loggers).putIfAbsent(name, logger);
			if (existing != null)
			{
				logger = existing;
			}
		}
		return logger;
	}

	public static Logger getLogger(Class<?> c)
	{
		return getLogger(c.getName());
	}

	public static void setLogServiceProvider(LogServiceProvider provider)
	{
		s_provider = provider == null ? new SimpleLogServiceProvider() : provider;
	}

	public static LogServiceProvider getLogServiceProvider()
	{
		return s_provider;
	}

	/**
	 * Rebuilds the logging configuration, e.g. after a logger level or a log property changed.
	 */
	public static void reset()
	{
		s_provider.reset();
	}

	public static void flushLoggers()
	{
		s_provider.flush();
	}

	/**
	 * The level of the root logger, as numbered by ILogger (DEBUG 0 to FATAL 4).
	 */
	public static int getRootBaseLoggerLevel()
	{
		// Looked up by the name "root" like any other logger, which also registers it in the map.
		return getLogger("root").getLevel();
	}

	private ILogger getDelegate()
	{
		// The provider is read once, so the check and the creation below use the same provider
		// even if it is replaced in the meantime.
		LogServiceProvider provider = s_provider;
		if (_delegate == null || _delegateProvider != provider)
		{
			_delegate = provider.createLogger(_name);
			_delegateProvider = provider;
		}
		return _delegate;
	}

	public String getName()
	{
		return _name;
	}

	public int getLevel()
	{
		return getDelegate().getLevel();
	}

	public boolean isDebugEnabled()
	{
		return getDelegate().isEnabledFor(ILogger.DEBUG);
	}

	public boolean isInfoEnabled()
	{
		return getDelegate().isEnabledFor(ILogger.INFO);
	}

	public boolean isEnabledFor(int level)
	{
		return getDelegate().isEnabledFor(level);
	}

	private void log(int level, Object message, Throwable t)
	{
		ILogger delegate = getDelegate();
		if (delegate.isEnabledFor(level))
		{
			delegate.log(level, message, t);
		}
	}

	public void debug(Object message)
	{
		log(ILogger.DEBUG, message, null);
	}

	public void debug(Object message, Throwable t)
	{
		log(ILogger.DEBUG, message, t);
	}

	public void info(Object message)
	{
		log(ILogger.INFO, message, null);
	}

	public void info(Object message, Throwable t)
	{
		log(ILogger.INFO, message, t);
	}

	public void warn(Object message)
	{
		log(ILogger.WARN, message, null);
	}

	public void warn(Object message, Throwable t)
	{
		log(ILogger.WARN, message, t);
	}

	/**
	 * A Throwable given alone is logged with its stack trace.
	 */
	public void error(Object message)
	{
		if (message instanceof Throwable)
		{
			// A Throwable given alone uses its getMessage() as the text, which can be null.
			log(ILogger.ERROR, ((Throwable) message).getMessage(), (Throwable) message);
		}
		else
		{
			log(ILogger.ERROR, message, null);
		}
	}

	public void error(Object message, Throwable t)
	{
		log(ILogger.ERROR, message, t);
	}

	public void fatal(Object message)
	{
		log(ILogger.FATAL, message, null);
	}

	public void fatal(Object message, Throwable t)
	{
		log(ILogger.FATAL, message, t);
	}
}
