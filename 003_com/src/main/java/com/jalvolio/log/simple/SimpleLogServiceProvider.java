/*
 * Hands out console SimpleLogger instances; flush and reset only flush both standard streams, and
 * getLogFilePath returns null because there is no log file.
 */
package com.jalvolio.log.simple;

import com.jalvolio.log.ILogger;
import com.jalvolio.log.LogServiceProvider;

/**
 * The log service in force until the application properties install the log4j one: console
 * loggers, nothing to configure.
 */
public class SimpleLogServiceProvider implements LogServiceProvider
{
	public ILogger createLogger(String name)
	{
		return new SimpleLogger(name);
	}

	public void flush()
	{
		System.out.flush();
		System.err.flush();
	}

	public void reset()
	{
		flush();
	}

	public String getLogFilePath()
	{
		return null;
	}
}
