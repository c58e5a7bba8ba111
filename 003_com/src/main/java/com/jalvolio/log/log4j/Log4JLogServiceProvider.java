/*
 * Configures log4j from ApplicationProperties and keeps that configuration current. reset clears
 * the existing configuration and builds a property set with a rolling file appender R and a
 * console appender C. It attaches them to the INFO root according to the LOG_TO_FILE and
 * LOG_TO_CONSOLE flags, then applies logger levels from the database. reset runs in the
 * constructor and again on every property change. Each run records the resolved file path that
 * getLogFilePath returns. getLogFile picks that path from the shared home by server type or from
 * LOG4J_PROPERTIES, falling back to the working directory.
 */
package com.jalvolio.log.log4j;

import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.config.PropertyChangeEvent;
import com.jalvolio.config.PropertyChangeListener;
import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.file.FileManager;
import com.jalvolio.log.ILogger;
import com.jalvolio.log.LogServiceProvider;
import com.jalvolio.log.LoggerDataAccessHelper;
import com.jalvolio.system.Node;
import com.jalvolio.util.ServerType;
import com.jalvolio.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Properties;

import org.apache.log4j.LogManager;
import org.apache.log4j.PropertyConfigurator;

public class Log4JLogServiceProvider implements LogServiceProvider, PropertyChangeListener
{
	private String _logFilePath = null;

	public Log4JLogServiceProvider()
	{
		reset();
	}

	public ILogger createLogger(String name)
	{
		return new Log4JLogger(name);
	}

	public void flush()
	{
	}

	public void reset()
	{
		// Clearing first stops appenders from accumulating across repeated resets.
		org.apache.log4j.LogManager.resetConfiguration();
		Properties props = new Properties();
		// With both flags on, the root value becomes "INFO, R, C". With neither, it is just "INFO"
		// and nothing receives output.
		StringBuffer rootCategory = new StringBuffer("INFO");

		if (ApplicationProperties.LOG_TO_FILE)
		{
			rootCategory.append(", R");
		}

		if (ApplicationProperties.LOG_TO_CONSOLE)
		{
			rootCategory.append(", C");
		}

		props.put("log4j.rootCategory", rootCategory.toString());

		//turn hibernate logging on and off
		LoggerDataAccessHelper.updateLoggerLevel("org.hibernate.SQL", ApplicationProperties.LOG_SQL ? 0 : 3);

		// Separators are normalised, so C:\logs\a.log becomes C:/logs/a.log. This normalised form
		// is the value getLogFilePath returns.
		_logFilePath = StringUtil.replace(getLogFile().getAbsolutePath(), "\\", "/");
		// Both appenders are always defined, but only those named in rootCategory are attached.
		props.put("log4j.appender.R", "org.apache.log4j.RollingFileAppender");
		props.put("log4j.appender.R.layout", "org.apache.log4j.PatternLayout");
		props.put("log4j.appender.R.layout.ConversionPattern", ApplicationProperties.LOG_FORMAT);
		props.put("log4j.appender.R.File", _logFilePath);
		// LOG_FILE_SIZE is in kilobytes; for example, 1024 becomes "1024KB".
		props.put("log4j.appender.R.MaxFileSize", ApplicationProperties.LOG_FILE_SIZE + "KB");
		props.put("log4j.appender.R.MaxBackupIndex", "" + ApplicationProperties.NUM_LOG_FILES);
		props.put("log4j.appender.C", "org.apache.log4j.ConsoleAppender");
		props.put("log4j.appender.C.layout", "org.apache.log4j.PatternLayout");
		props.put("log4j.appender.C.layout.ConversionPattern", ApplicationProperties.LOG_FORMAT);

		PropertyConfigurator.configure(props);

		// Database levels are applied after configure, so they sit on top of the fresh
		// configuration.
		LoggerDataAccessHelper.initializeLoggersFromDatabase();
	}

	private static File getLogFile()
	{
		File logFile = null;
		// For example, "Host:App:8080" is lowercased, loses its last colon segment to become
		// "host:app", and then becomes "host-app.log".
		String nodeName = Node.getInstance().getName().toLowerCase();
		int index = nodeName.lastIndexOf(":");
		if(index!=-1)
		{
			nodeName=nodeName.substring(0,index);
		}
		String logFileName = StringUtil.replace(nodeName, ":", "-")+".log";
		if(ApplicationProperties.shouldUseSharedJalvolioHome())
		{
			File rmsHome = FileManager.getDefaultJalvolioHome();
			File logs = new File(rmsHome, "logs");
			File serverTypeDir = null;
			// Server types map to either the logs/app or the logs/job directory.
			switch(ServerType.getInstance())
			{
				case INTEGRATED_SERVER:
				case TELCO_INTERFACE:
				case APP_SERVER:
				case DESIGN_CONSOLE:
					serverTypeDir = new File(logs, "app");
					break;
				case JOB_SERVER:
					serverTypeDir = new File(logs, "job");
					break;
				default:
					// Any other server type has no log directory and fails.
					throw new RMRuntimeException();
			}
			logFile = new File(serverTypeDir, logFileName);
		}
		else
		{
			byte[] bytes = ApplicationProperties.LOG4J_PROPERTIES.getBytes();
			ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
			Properties props = new Properties();
			try
			{
				props.load(bais);
			}
			catch (IOException e)
			{
				throw new RMRuntimeException(e);
			}
			// The file path comes from the R appender setting in LOG4J_PROPERTIES; if that key is
			// absent, the bare log file name is used.
			logFile = new File(props.getProperty("log4j.appender.R.File", logFileName));
		}
		// A bare name such as "x.log" has no parent directory.
		if(logFile.getParentFile() == null)
		{
			//no parent directory given, so log to the current working directory
			logFile = new File(System.getProperty("user.dir"), logFileName);
		}
		// create the directory if it doesn't exist
		if (!logFile.getParentFile().exists())
		{
			logFile.getParentFile().mkdirs();
		}
		// If mkdirs failed, the same file name is used in the working directory instead.
		if(!logFile.getParentFile().exists())
		{
			System.out.println(new Date() + " : " + "<ERROR>" + " : " + "Failed to create " + logFile.getParentFile().getAbsolutePath() + "!");
			logFile = new File(System.getProperty("user.dir"), logFile.getName());
		}
		// Stdout is used because log4j is not configured yet when this runs from reset.
		System.out.println(new Date() + " : " + "<DEBUG>" + " : " + "Logging to " + logFile.getAbsolutePath());
		return logFile;
	}

	public String getLogFilePath()
	{
		return _logFilePath;
	}

	/**
	 * Any property change triggers a full reset, whichever property changed.
	 */
	public void propertyChanged(PropertyChangeEvent e)
	{
		reset();
	}

	public void validate(PropertyDefinition property, Object proposedValue) throws ValidationException
	{
		// any value is acceptable
	}
}
