/*
 * Supplies named ILogger instances to Logger, which asks again whenever the provider set on it
 * changes, and flushes and resets them all.
 */
package com.jalvolio.log;

/**
 * Makes the loggers of the system and owns their configuration.
 */
public interface LogServiceProvider
{
	/**
	 * Logger calls this for a name when it holds no logger from the current provider.
	 */
	public ILogger createLogger(String name);

	/** Writes out whatever the loggers still buffer. */
	public void flush();

	/** Rebuilds the logging configuration. */
	public void reset();

	/** The file the logs go to, or null when they go to no file. */
	public String getLogFilePath();
}
